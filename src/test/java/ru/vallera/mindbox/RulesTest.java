/*
 * Drives both Mindbox plug-ins through the PosHost example built by a Fixture, covering card and
 * coupon lookup by number, refusal messages, coupon and bonus discounts, write-off by phone and
 * confirmation code, and the feedback queue when the service is down. Tests act on f.host's
 * receipt, whose data map carries attributes such as preorderMode from one call to the next, and
 * on f.host.queue, which holds the feedback returned on fiscalization until send hands it back to
 * the plug-in.
 */
package ru.vallera.mindbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.vallera.mindbox.common.ObjectParser;
import ru.vallera.pos.api.ext.loyal.dto.Discount;
import ru.vallera.pos.api.ext.loyal.dto.DiscountType;
import ru.vallera.pos.api.ext.loyal.dto.LoyaltyResult;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.LoyProviderFeedback;
import ru.vallera.pos.api.plugin.card.BonusOperationStatus;
import ru.vallera.pos.api.plugin.card.CardInfo;
import ru.vallera.pos.api.plugin.card.CardSearchResponse;
import ru.vallera.pos.api.plugin.card.CardSearchResponseStatus;

/**
 * The rules and error paths the jobs rest on, through the host example.
 */
class RulesTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with its own
     * Fixture and host, and stop closes it afterwards.
     */
    private final Fixture f = new Fixture();

    @AfterEach
    void stop() {
        f.close();
    }

    /**
     * Goes through the host's asynchronous card search and checks the status together with the
     * exact cashier messages in order; passing no messages demands an empty list. The number
     * doubles as the failure message, so a failing case names itself.
     */
    private void assertSearch(String number, CardSearchResponseStatus status, String... messages) {
        CardSearchResponse response = f.host.card(number);
        assertEquals(status, response.getResponseStatus(), number);
        assertEquals(List.of(messages), response.getCashierMessages(), number);
    }

    /**
     * Maps queued feedback to the operation named in each payload, keeping queue order, so tests
     * can check both what was queued and in which sequence.
     */
    private static List<String> operations(List<LoyProviderFeedback> feedbacks) {
        return feedbacks.stream()
            .map(feedback -> ObjectParser.parseToRequestWithOperation(feedback.getPayload()).getOperation())
            .collect(Collectors.toList());
    }

    @Test
    void numbersAreResolvedByLengthAndPrefix() {
        // UNKNOWN_CARD comes back for a number no rule claims (one digit short at 7700000, another
        // prefix at 2020000000000, a longer code at CP10011), while CARD_NOT_FOUND is a recognised
        // number the lookup did not find, with a cashier message.
        assertSearch("77000001", CardSearchResponseStatus.OK);
        assertSearch("2000000000099", CardSearchResponseStatus.CARD_NOT_FOUND, "Карта не найдена");
        assertSearch("2020000000000", CardSearchResponseStatus.UNKNOWN_CARD);
        assertSearch("7700000", CardSearchResponseStatus.UNKNOWN_CARD);
        assertSearch("CP10011", CardSearchResponseStatus.UNKNOWN_CARD);
        assertSearch("CP9999", CardSearchResponseStatus.CARD_NOT_FOUND, "Купон не найден");
    }

    @Test
    void cardsAndCouponsOfOtherStatusesAreRefusedWithTheirReason() {
        // Blocked and issued-but-inactive cards give ERROR, a coupon outside its validity dates
        // gives CARD_NOT_FOUND, and CP2002 gives OK even though the next test shows it cannot be
        // used for the order.
        assertSearch("2000000000024", CardSearchResponseStatus.ERROR, "Карта заблокирована");
        assertSearch("2010000000015", CardSearchResponseStatus.ERROR, "Карта выдана, но не активирована");
        assertSearch("CP4004", CardSearchResponseStatus.CARD_NOT_FOUND, "Срок действия купона не наступил или истек");
        assertSearch("CP2002", CardSearchResponseStatus.OK);
        // A phone number with no holder gives CARD_NOT_FOUND; its messages are not checked here.
        assertEquals(CardSearchResponseStatus.CARD_NOT_FOUND, f.host.phone("9990000000").getResponseStatus());
    }

    @Test
    void couponNotForThisOrderGetsAMessageAndNoDiscount() {
        f.twoPositions();
        f.host.card("CP2002");

        LoyaltyResult result = f.host.total();

        // The coupon stays on the receipt, but the total answers only with a message naming it,
        // and with no discounts or write-off limits.
        assertEquals(List.of("Скидки по купону CP2002 не применены"), result.getMessagesToCashier());
        assertTrue(result.getDiscounts().isEmpty());
        assertTrue(result.getBonusWriteOffsLimits().isEmpty());
    }

    @Test
    void writtenOffBonusesStopAtTheMinimalPriceAndPassTheRestOn() {
        f.twoPositions();
        // This third line forbids bonus payment, so it must receive none of the 50 bonuses written
        // off.
        f.host.add("4603", "Tobacco", new BigDecimal("100"), BigDecimal.ONE, BigDecimal.ZERO).setPayBonusAllowed(false);
        f.host.card("2000000000017");
        f.host.writeOff(new BigDecimal("50"));

        LoyaltyResult result = f.host.total();

        Map<Integer, BigDecimal> bonuses = result.getDiscounts().stream()
            .filter(discount -> discount.getDiscountType() == DiscountType.BONUSES)
            .collect(Collectors.toMap(Discount::getPosNo, Discount::getValue));
        // compareTo ignores scale, so 20 matches 20.00. Position 1 takes 20 and the other 30
        // passes on to position 2; the map holding exactly two entries shows position 3 got
        // nothing.
        assertEquals(0, new BigDecimal("20").compareTo(bonuses.get(1)));
        assertEquals(0, new BigDecimal("30").compareTo(bonuses.get(2)));
        assertEquals(2, bonuses.size());

        // the last line stops at its minimal price, then no line can take bonuses: the receipt stays Online
        f.host.pay();
        // On a fresh receipt one line of 100 with a minimal price of 90 has room for only 10 of
        // the 50 bonuses.
        f.host.add("4601", "Bread", new BigDecimal("100"), BigDecimal.ONE, new BigDecimal("90"));
        f.host.card("2000000000017");
        f.host.writeOff(new BigDecimal("50"));
        assertEquals(0, BigDecimal.TEN.compareTo(f.host.total().getDiscounts().get(0).getValue()));
        f.host.receipt.getLineItems().get(0).setMinPrice(new BigDecimal("100"));
        assertTrue(f.host.total().getDiscounts().isEmpty());
        assertEquals("Online", f.host.receipt.getData().get("preorderMode"));
    }

    @Test
    void writeOffAnswersByPhoneAndCode() {
        f.host.card("2000000000017");
        // A card found by number writes off at once, and the amount is recorded on the receipt
        // under bonusesToWriteOff.
        assertEquals(BonusOperationStatus.OK, f.host.writeOff(BigDecimal.TEN).getStatus());
        assertEquals("10", f.host.receipt.getData().get("bonusesToWriteOff"));
        // Clearing the cards and the data removes the first card and its recorded write-off before
        // the phone case.
        f.host.receipt.getCards().clear();
        f.host.receipt.getData().clear();

        f.host.phone("9037654321");
        // f.answer supplies what is typed for the confirmation code; both the answer 12 and a null
        // answer give TRY_AGAIN.
        f.answer = () -> "12";
        assertEquals(BonusOperationStatus.TRY_AGAIN, f.host.writeOff(BigDecimal.TEN).getStatus());
        f.answer = () -> null;
        assertEquals(BonusOperationStatus.TRY_AGAIN, f.host.writeOff(BigDecimal.TEN).getStatus());
        // This answer always differs from the code held for 79037654321, the phone number with its
        // leading 7, so the write-off reports a wrong code and leaves no attribute on the receipt.
        f.answer = () -> f.processing.codes.get("79037654321").equals("0000") ? "1111" : "0000";
        assertEquals("Неверный код", f.host.writeOff(BigDecimal.TEN).getMessage());
        assertTrue(f.host.receipt.getData().isEmpty());
    }

    @Test
    void withTheServiceDownCardsGoOfflineAndRequestsAreQueued() {
        f.twoPositions();
        f.down();

        // While the service is down, the card is still accepted, marked with CardAddingType
        // Offline and carrying a service-unavailable message, whereas getCardInfo reports ERROR
        // with the same text.
        CardSearchResponse card = f.host.card("2000000000017");
        assertEquals(CardSearchResponseStatus.OK, card.getResponseStatus());
        assertEquals("Offline", card.getCard().getExtendedAttributes().get("CardAddingType"));
        assertEquals(List.of("Сервис Mindbox недоступен"), card.getCashierMessages());
        CardInfo info = f.host.info("2000000000017");
        assertEquals(CardSearchResponseStatus.ERROR, info.getStatus());
        assertEquals("Сервис Mindbox недоступен", info.getCommunicationMessages().get(0).getText());

        LoyaltyResult result = f.host.total();
        // The total switches the receipt to Offline and gives no discounts; paying then queues
        // exactly one SaveOfflineOrder.
        assertEquals("Offline", f.host.receipt.getData().get("preorderMode"));
        assertTrue(result.getDiscounts().isEmpty());
        f.host.pay();
        assertEquals(List.of("Offline.SaveOfflineOrder"), operations(f.host.queue));

        // After a line is added to the new receipt, the next total fails with the
        // discount-calculation error message.
        f.host.add("4601", "Bread", BigDecimal.TEN, BigDecimal.ONE, BigDecimal.ZERO);
        assertEquals(List.of("Ошибка при расчете скидок Mindbox"), f.host.total().getMessagesToCashier());
    }

    @Test
    void failedBeginCommitAndReturnAreQueued() {
        f.host.add("4601", "Bread", BigDecimal.TEN, BigDecimal.ONE, BigDecimal.ZERO);
        f.host.receipt.getData().put("preorderMode", "Online");
        f.host.receipt.getData().put("offlineTransactionId", "begin-failed");
        f.host.pay();
        // An Online receipt whose transaction id is begin-failed queues a rollback and then an
        // offline save, in that order.
        assertEquals(List.of("Offline.RollbackOrderTransaction", "Offline.SaveOfflineOrder"), operations(f.host.queue));
        // Emptying the queue confines the next check to the two entries of the second scenario.
        f.host.queue.clear();

        f.host.receipt.getData().put("preorderMode", "Online");
        f.host.receipt.getData().put("beginMode", "Online");
        f.host.receipt.getData().put("offlineTransactionId", "unknown");
        f.host.pay();
        f.host.refund();
        // With beginMode also Online and an unknown transaction id, paying queues a commit, and
        // refunding that sale queues a Return after it.
        assertEquals(List.of("Offline.CommitOrderTransaction", "Offline.Return"), operations(f.host.queue));
    }

    @Test
    void feedbackIsReturnedOnceForAnotherTryThenDropped() {
        f.host.add("4601", "Bread", BigDecimal.TEN, BigDecimal.ONE, BigDecimal.ZERO);
        f.host.total();
        f.down();
        f.host.pay();

        List<LoyProviderFeedback> retry = f.host.send();
        // The first send returns the single failed feedback for another try with attemptsCount 2;
        // sending again returns nothing, so it is dropped.
        assertEquals(1, retry.size());
        assertEquals(2, retry.get(0).getAttemptsCount());
        assertTrue(f.host.send().isEmpty());
    }
}
