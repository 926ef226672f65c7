/* Stand-in for the POS host, which cannot be had here: it does the host's part and no more. It builds the
 * services, creates both plug-ins, sets their @Inject fields by type, calls their @PostConstruct method and
 * drives a receipt from typed commands, printing what each call returned. */
package ru.vallera.pos.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;

import javax.annotation.PostConstruct;

import org.slf4j.LoggerFactory;

import ru.vallera.mindbox.cards.MindboxCardPlugin;
import ru.vallera.mindbox.loyalty.MindboxLoyaltyPlugin;
import ru.vallera.pos.api.card.CardEntity;
import ru.vallera.pos.api.ext.loyal.dto.DiscountCancellationResult;
import ru.vallera.pos.api.ext.loyal.dto.LoyaltyResult;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.FiscalizationFeedback;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.LoyProviderFeedback;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.PreFiscalizationFeedback;
import ru.vallera.pos.api.plugin.card.BonusWriteOffOperationResponse;
import ru.vallera.pos.api.plugin.card.CardInfo;
import ru.vallera.pos.api.plugin.card.CardSearchResponse;
import ru.vallera.pos.api.plugin.card.CardSearchResponseStatus;
import ru.vallera.pos.spi.IntegrationProperties;
import ru.vallera.pos.spi.POSInfo;
import ru.vallera.pos.spi.PropertiesReader;
import ru.vallera.pos.spi.ResBundle;
import ru.vallera.pos.spi.annotation.Inject;
import ru.vallera.pos.spi.currency.ExtCurrencyHandler;
import ru.vallera.pos.spi.plugin.card.CardSearchEventSource;
import ru.vallera.pos.spi.plugin.card.CardSearchRequest;
import ru.vallera.pos.spi.receipt.Card;
import ru.vallera.pos.spi.receipt.CardType;
import ru.vallera.pos.spi.receipt.LineItem;
import ru.vallera.pos.spi.receipt.Merchandise;
import ru.vallera.pos.spi.receipt.Receipt;
import ru.vallera.pos.spi.receipt.ReceiptType;
import ru.vallera.pos.spi.ui.UIForms;

public class PosHost {

    private static final String HELP = "commands: add BARCODE NAME PRICE QUANTITY [MINPRICE] | card NUMBER (card or coupon)"
        + " | phone NUMBER | info NUMBER | bonus AMOUNT | total | pay | refund | send | cancel | quit";

    public final MindboxCardPlugin cardPlugin = new MindboxCardPlugin();
    public final MindboxLoyaltyPlugin loyaltyPlugin = new MindboxLoyaltyPlugin();
    public final List<LoyProviderFeedback> queue = new ArrayList<>();
    public Receipt receipt = new Receipt(1, ReceiptType.SALE, null);
    public Receipt lastSale;
    private LoyaltyResult lastResult;

    public PosHost(Properties settings, UIForms uiForms) {
        PropertiesReader reader = new PropertiesReader() {
            public String get(String key) {
                return settings.getProperty(key);
            }

            public int getInt(String key, int defaultValue) {
                String value = settings.getProperty(key);
                return value == null ? defaultValue : Integer.parseInt(value.trim());
            }
        };
        IntegrationProperties properties = new IntegrationProperties() {
            public PropertiesReader getServiceProperties() {
                return reader;
            }

            public PropertiesReader getPluginProperties() {
                return reader;
            }
        };
        ResBundle strings = ResourceBundle.getBundle("mindbox-strings")::getString;
        ExtCurrencyHandler currencyHandler = quantity -> BigDecimal.valueOf(quantity, 3);
        Object[] services = {LoggerFactory.getLogger("mindbox"), properties, strings, currencyHandler, uiForms, new POSInfo(1, 1, 1)};
        inject(cardPlugin, services);
        inject(loyaltyPlugin, services);
    }

    /** Sets the plug-in's @Inject fields by type, then calls its @PostConstruct methods. */
    public static void inject(Object plugin, Object... services) {
        try {
            for (Field field : plugin.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    field.set(plugin, Arrays.stream(services).filter(field.getType()::isInstance).findFirst().orElse(null));
                }
            }
            for (Method method : plugin.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(PostConstruct.class)) {
                    method.setAccessible(true);
                    method.invoke(plugin);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Properties settings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = PosHost.class.getResourceAsStream("/mindbox-plugin.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return settings;
    }

    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        UIForms terminalForms = () -> (caption, text, example, maxLength, listener) -> {
            System.out.print(caption + ". " + text + " (" + example + ", empty cancels): ");
            String answer = readLine(in);
            if (answer == null || answer.isEmpty()) {
                listener.eventCanceled();
            } else {
                listener.eventInputComplete(answer);
            }
        };
        PosHost host = new PosHost(settings(), terminalForms);
        System.out.println(HELP);
        String line;
        while ((line = readLine(in)) != null && !line.equals("quit")) {
            try {
                host.execute(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        System.exit(0);
    }

    private static String readLine(BufferedReader in) {
        try {
            return in.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    private void execute(String[] words) {
        switch (words[0]) {
            case "add":
                add(words[1], words[2], new BigDecimal(words[3]), new BigDecimal(words[4]),
                    words.length > 5 ? new BigDecimal(words[5]) : BigDecimal.ZERO);
                break;
            case "card":
                card(words[1]);
                break;
            case "phone":
                phone(words[1]);
                break;
            case "info":
                info(words[1]);
                break;
            case "bonus":
                writeOff(new BigDecimal(words[1]));
                break;
            case "total":
                total();
                break;
            case "pay":
                pay();
                break;
            case "refund":
                refund();
                break;
            case "send":
                send();
                break;
            case "cancel":
                cancel();
                break;
            default:
                System.out.println(HELP);
        }
    }

    /** Adds a position; the quantity is kept in thousandths. */
    public LineItem add(String barcode, String name, BigDecimal price, BigDecimal quantity, BigDecimal minPrice) {
        LineItem item = new LineItem();
        item.setNumber(receipt.getLineItems().size() + 1);
        item.setMerchandise(new Merchandise(barcode, name, barcode));
        item.setOriginalPrice(price);
        item.setQuantity(quantity.movePointRight(3).longValueExact());
        item.setMinPrice(minPrice);
        item.setSum(price.multiply(quantity).setScale(2, RoundingMode.HALF_UP));
        receipt.getLineItems().add(item);
        System.out.println("position " + item.getNumber() + ": " + name + " " + item.getSum());
        return item;
    }

    /** A card or a coupon by its number, searched as the host does, asynchronously. */
    public CardSearchResponse card(String number) {
        CompletableFuture<CardSearchResponse> found = new CompletableFuture<>();
        cardPlugin.searchCardAsync(new CardSearchRequest(number, CardSearchEventSource.NUMBER), found::complete);
        return putCard(number, found.join());
    }

    public CardSearchResponse phone(String number) {
        return putCard(number, cardPlugin.searchCard(new CardSearchRequest(number, CardSearchEventSource.PHONE_NUMBER)));
    }

    public CardInfo info(String number) {
        CardInfo info = cardPlugin.getCardInfo(new CardSearchRequest(number, CardSearchEventSource.NUMBER));
        System.out.println(info.getStatus() + " " + info.getInfo());
        info.getCommunicationMessages().forEach(m -> System.out.println("message: " + m.getText()));
        return info;
    }

    /** A found card goes on the receipt under the number the cashier entered. */
    private CardSearchResponse putCard(String entered, CardSearchResponse response) {
        System.out.println(response);
        CardEntity found = response.getCard();
        if (response.getResponseStatus() == CardSearchResponseStatus.OK && found != null) {
            Card card = new Card();
            card.setId(entered);
            card.setCardNumber(found.getCardNumber());
            card.setProcessingId(found.getProcessingId());
            card.setCardType(found.getCardType());
            card.setCardStatus(found.getCardStatus());
            card.setBonusBalance(found.getBonusBalance());
            card.setCardHolder(found.getCardHolder());
            card.getExtendedAttributes().putAll(found.getExtendedAttributes());
            receipt.getCards().add(card);
        }
        return response;
    }

    public BonusWriteOffOperationResponse writeOff(BigDecimal amount) {
        Card card = receipt.getCards().stream().filter(c -> c.getCardType() == CardType.EXTERNAL).findFirst().orElse(null);
        if (card == null) {
            System.out.println("no card on the receipt");
            return null;
        }
        CompletableFuture<BonusWriteOffOperationResponse> done = new CompletableFuture<>();
        cardPlugin.writeOffAsync(card, amount, receipt, done::complete);
        BonusWriteOffOperationResponse response = done.join();
        copyAttributes(response.getReceiptExtendedAttributesMap(), receipt);
        System.out.println("write-off " + response.getStatus() + (response.getMessage() == null ? "" : ": " + response.getMessage()));
        return response;
    }

    public LoyaltyResult total() {
        lastResult = loyaltyPlugin.doDiscount(receipt);
        copyAttributes(lastResult.getExtendedReceiptAttributesMap(), receipt);
        lastResult.getMessagesToCashier().forEach(m -> System.out.println("message: " + m));
        lastResult.getDiscounts().forEach(d -> System.out.println("discount: " + d));
        BigDecimal sum = receipt.getLineItems().stream().map(LineItem::getSum).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal discounts = lastResult.getDiscounts().stream().map(d -> d.getValue()).reduce(BigDecimal.ZERO, BigDecimal::add);
        System.out.println("write-off limits: " + lastResult.getBonusWriteOffsLimits() + ", bonuses taken: "
            + lastResult.getBonusesTakenIntoAccount() + ", mode: " + receipt.getData().get("preorderMode"));
        System.out.println("sum " + sum + ", to pay " + sum.subtract(discounts));
        return lastResult;
    }

    /** Before and on fiscalization; the paid receipt becomes the last sale and a new one is opened. */
    public PreFiscalizationFeedback pay() {
        PreFiscalizationFeedback before = loyaltyPlugin.eventBeforeReceiptFiscalized(receipt, lastResult);
        System.out.println("accruals: " + before.getBonusAccrualResults());
        before.getSlips().forEach(slip -> slip.getParagraphs().forEach(p -> System.out.println("slip| " + p.getText())));
        fiscalized(receipt);
        lastSale = receipt;
        receipt = new Receipt(receipt.getNumber() + 1, ReceiptType.SALE, null);
        lastResult = null;
        return before;
    }

    public FiscalizationFeedback refund() {
        if (lastSale == null) {
            System.out.println("no sale to refund");
            return null;
        }
        Receipt refund = new Receipt(receipt.getNumber(), ReceiptType.REFUND, lastSale);
        refund.getLineItems().addAll(lastSale.getLineItems());
        return fiscalized(refund);
    }

    private FiscalizationFeedback fiscalized(Receipt fiscalized) {
        FiscalizationFeedback feedback = loyaltyPlugin.onReceiptFiscalized(fiscalized, lastResult);
        queue.addAll(feedback.getFeedbacks());
        System.out.println(fiscalized.getType() + " fiscalized, queued: " + feedback.getFeedbacks().size() + ", queue: " + queue.size());
        return feedback;
    }

    public List<LoyProviderFeedback> send() {
        List<LoyProviderFeedback> retry = new ArrayList<>(loyaltyPlugin.onSendFeedback(new ArrayList<>(queue)));
        System.out.println("sent " + queue.size() + ", to retry " + retry.size());
        queue.clear();
        queue.addAll(retry);
        return retry;
    }

    public DiscountCancellationResult cancel() {
        DiscountCancellationResult result = loyaltyPlugin.cancelDiscount(receipt, lastResult);
        copyAttributes(result.getExtendedReceiptAttributesMap(), receipt);
        lastResult = null;
        System.out.println("discounts cancelled, receipt data: " + receipt.getData().keySet());
        return result;
    }

    /** The host copies a result's extended attributes into the receipt; a null value removes the key. */
    private static void copyAttributes(Map<String, Object> attributes, Receipt receipt) {
        attributes.forEach((key, value) -> {
            if (value == null) {
                receipt.getData().remove(key);
            } else {
                receipt.getData().put(key, value);
            }
        });
    }
}
