package ru.vallera.mindbox;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.Properties;
import java.util.function.Supplier;

import ru.vallera.pos.host.PosHost;
import ru.vallera.processing.ProcessingServer;

/**
 * The processing stand-in on a free port, and the host example joined to it with a number form that answers
 * what the test sets. The settings are shared, as the loyalty plug-in keeps its first client.
 */
class Fixture implements AutoCloseable {

    /**
     * This is static, so every test changes the same Properties object. up and down switch the
     * address inside it rather than replacing it.
     */
    private static final Properties SETTINGS = load();

    final ProcessingServer processing;
    final PosHost host;
    /** What the number form answers; null cancels it. */
    Supplier<String> answer = () -> null;
    private final HttpServer server;

    Fixture() {
        try {
            processing = new ProcessingServer(new File("stubs/processing-data.json"));
            // Port 0 lets the system pick a free port, and up reads the real one back from the
            // server address.
            server = processing.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // This points the shared settings at this server before the host is built, undoing a down
        // left by an earlier test.
        up();
        host = new PosHost(SETTINGS, () -> (caption, text, example, length, listener) -> {
            // answer is read at each prompt, not at construction, so a test may set it afterwards.
            String code = answer.get();
            if (code == null) {
                listener.eventCanceled();
            } else {
                listener.eventInputComplete(code);
            }
        });
    }

    private static Properties load() {
        try {
            return PosHost.settings();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void up() {
        SETTINGS.setProperty("processing.url.address", "http://localhost:" + server.getAddress().getPort());
    }

    /** Nothing listens on port 1: every call fails to connect. */
    void down() {
        SETTINGS.setProperty("processing.url.address", "http://localhost:1");
    }

    /** Two positions: 200.00 with a minimal price of 90 a piece, and 120.00 with none. */
    void twoPositions() {
        host.add("4601", "Bread", new BigDecimal("100"), new BigDecimal("2"), new BigDecimal("90"));
        host.add("4602", "Milk", new BigDecimal("80"), new BigDecimal("1.5"), BigDecimal.ZERO);
    }

    /** The two positions with card 2000000000017 and the given coupons, 50 bonuses written off, then the total. */
    void pricedWithBonuses(String... coupons) {
        twoPositions();
        host.card("2000000000017");
        for (String coupon : coupons) {
            host.card(coupon);
        }
        host.writeOff(new BigDecimal("50"));
        host.total();
    }

    String activeBalance(String card) {
        return host.info(card).getInfo().get("Активный баланс");
    }

    @Override
    public void close() {
        // The server stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
