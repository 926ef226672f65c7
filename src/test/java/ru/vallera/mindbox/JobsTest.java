/*
 * Drives each loyalty job end to end through the host example, against the processing server that
 * Fixture starts on a free port. A test first sets up the receipt through the host with positions,
 * cards, a phone, a write-off and a total. It then checks what the host reports and, through
 * activeBalance, what the processing now holds, so the balances show whether a transaction was
 * blocked, committed, rolled back or refunded.
 */
package ru.vallera.mindbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.vallera.pos.api.ext.loyal.dto.Discount;
import ru.vallera.pos.api.ext.loyal.dto.LoyaltyResult;
import ru.vallera.pos.api.ext.loyal.dto.SlipParagraph;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.PreFiscalizationFeedback;
import ru.vallera.pos.api.plugin.card.BonusOperationStatus;
import ru.vallera.pos.api.plugin.card.BonusWriteOffOperationResponse;
import ru.vallera.pos.api.plugin.card.CardInfo;
import ru.vallera.pos.api.plugin.card.CardSearchResponse;
import ru.vallera.pos.api.plugin.card.CardSearchResponseStatus;
import ru.vallera.pos.spi.receipt.CardType;

/**
 * One test a job, each run through the host example against the processing stand-in.
 */
class JobsTest {

    /**
     * JUnit builds a new instance for each test method by default, so every test gets its own
     * server and host, and stop closes the server after each one.
     */
    private final Fixture f = new Fixture();

    @AfterEach
    void stop() {
        f.close();
    }

    @Test
    void cardIsFoundByNumber() {
        CardSearchResponse response = f.host.card("2000000000017");

        assertEquals(CardSearchResponseStatus.OK, response.getResponseStatus());
        assertEquals("Иван", response.getCard().getCardHolder().getFirstName());
        assertEquals("1001", response.getCard().getCardHolder().getId());
        // compareTo ignores scale, so both 500 and 500.00 pass where equals would fail.
        assertEquals(0, new BigDecimal("500").compareTo(response.getCard().getBonusBalance().getBalance()));
        assertEquals("Online", response.getCard().getExtendedAttributes().get("CardAddingType"));
        assertEquals("2000000000017", f.host.receipt.getCards().get(0).getId());
    }

    @Test
    void couponIsFoundOrRefusedWithItsReason() {
        CardSearchResponse usable = f.host.card("CP1001");
        CardSearchResponse used = f.host.card("CP3003");

        assertEquals(CardType.COUPON, usable.getCard().getCardType());
        assertEquals(CardSearchResponseStatus.CARD_NOT_FOUND, used.getResponseStatus());
        assertEquals(List.of("Купон уже использован"), used.getCashierMessages());
        // Only CP1001 is on the receipt, because the refused coupon is not added.
        assertEquals(1, f.host.receipt.getCards().size());
    }

    @Test
    void phoneFindsTheLastActivatedCard() {
        CardSearchResponse response = f.host.phone("9037654321");

        assertEquals(CardSearchResponseStatus.OK, response.getResponseStatus());
        assertEquals("2010000000022", response.getCard().getCardNumber());
        // The ten-digit number entered is reported with a leading 7, as 79037654321.
        assertEquals("79037654321", response.getCard().getExtendedAttributes().get("mobilePhone"));
    }

    @Test
    void cardInfoShowsStatusOwnerAndBalances() {
        CardInfo info = f.host.info("2000000000017");

        assertEquals(CardSearchResponseStatus.OK, info.getStatus());
        assertEquals("2000000000017", info.getInfo().get("Номер карты"));
        assertEquals("Активирована", info.getInfo().get("Статус"));
        assertEquals("Иван П.", info.getInfo().get("Владелец"));
        assertEquals("500", info.getInfo().get("Активный баланс"));
        assertEquals("500", info.getInfo().get("Общий баланс"));
    }

    @Test
    void writeOffAsksForTheSmsCode() {
        f.host.phone("9037654321");
        // The phone search runs first. The number form is then answered with the code the server
        // holds for 79037654321, so the SMS check succeeds.
        f.answer = () -> f.processing.codes.get("79037654321");

        BonusWriteOffOperationResponse response = f.host.writeOff(new BigDecimal("40"));

        assertEquals(BonusOperationStatus.OK, response.getStatus());
        assertEquals("40", f.host.receipt.getData().get("bonusesToWriteOff"));
    }

    @Test
    void discountsComeFromCouponAndWrittenOffBonuses() {
        f.pricedWithBonuses("CP1001");

        LoyaltyResult result = f.host.total();

        // Discounts are keyed by position and discount id. BigDecimal::add sums entries that share
        // a key instead of failing on the duplicate.
        Map<String, BigDecimal> byKind = result.getDiscounts().stream().collect(Collectors.toMap(
            d -> d.getPosNo() + ":" + d.getDiscountId(), Discount::getValue, BigDecimal::add));
        // The coupon gives 20 on the 200.00 bread and 12 on the 120.00 milk, a tenth of each, and
        // all 50 bonuses land on position 2.
        assertEquals(0, new BigDecimal("20").compareTo(byKind.get("1:coupon-CP1001")));
        assertEquals(0, new BigDecimal("12").compareTo(byKind.get("2:coupon-CP1001")));
        assertEquals(0, new BigDecimal("50").compareTo(byKind.get("2:mindboxId")));
        assertEquals(0, new BigDecimal("50").compareTo(result.getBonusesTakenIntoAccount().get("2000000000017")));
        assertEquals("Online", f.host.receipt.getData().get("beginMode"));
        assertNotNull(f.host.receipt.getData().get("offlineTransactionId"));
        // 144 is half of 288, which is the 320 total less the 32 coupon discount.
        assertTrue(result.getMessagesToCashier().contains("Бонусов на счете 500, можно списать 144"));
        // the first total's transaction was rolled back: 50 are blocked once
        assertEquals("450", f.activeBalance("2000000000017"));
    }

    @Test
    void beforeFiscalizationReportsAccrualsAndTheSlip() {
        f.pricedWithBonuses("CP1001");

        PreFiscalizationFeedback feedback = f.host.pay();

        assertEquals(0, new BigDecimal("11").compareTo(feedback.getBonusAccrualResults().get("2000000000017").getAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(feedback.getBonusAccrualResults().get("CP1001").getAmount()));
        List<String> slip = feedback.getSlips().get(0).getParagraphs().stream().map(SlipParagraph::getText).collect(Collectors.toList());
        // The blank paragraph separates the bonus movements from the balance, and 450 active plus
        // 50 blocked add up to the card's 500.
        assertEquals(List.of("Начислено бонусов: 11.0", "Списано бонусов: 50.0", " ", "Текущий баланс:",
            "450 активных бонусов", "50 заблокированных бонусов"), slip);
    }

    @Test
    void saleIsCommittedAndRefundReturned() {
        f.pricedWithBonuses();
        f.host.pay();

        // An empty queue means the commit went out at once. The balance reads 463, which is 13
        // above the 450 left after the write-off.
        assertTrue(f.host.queue.isEmpty());
        assertEquals("463", f.activeBalance("2000000000017"));

        // The refund produces no feedback and brings the balance back to 450, the value it had
        // before the commit.
        assertTrue(f.host.refund().getFeedbacks().isEmpty());
        assertEquals("450", f.activeBalance("2000000000017"));
    }

    @Test
    void queuedCommitIsSentWhenTheServiceIsBack() {
        f.pricedWithBonuses();
        // Pointing the settings at port 1 makes the call that pay sends fail to connect, so it
        // waits in the queue.
        f.down();
        f.host.pay();
        assertEquals(1, f.host.queue.size());
        f.up();

        // With the address restored, send delivers the queued commit, and the balance reaches the
        // same 463 as a direct commit.
        assertTrue(f.host.send().isEmpty());
        assertEquals("463", f.activeBalance("2000000000017"));
    }

    @Test
    void cancelRollsBackAndClearsTheAttributes() {
        f.pricedWithBonuses();
        // The total blocks 50 of the 500 bonuses, and cancel must release them.
        assertEquals("450", f.activeBalance("2000000000017"));

        f.host.cancel();

        // Cancel clears every receipt attribute, including the transaction id that the total
        // stored.
        assertTrue(f.host.receipt.getData().isEmpty());
        assertEquals("500", f.activeBalance("2000000000017"));
        assertNull(f.host.receipt.getData().get("offlineTransactionId"));
    }
}
