/*
 * Gathers, for one card, its balance and the change in bonus points. Only reading is configured:
 * unknown properties are skipped on parsing, while nothing here drops nulls on writing.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.vallera.pos.spi.receipt.Card;

/**
 * Бонусы по карте для слипа: баланс и изменение за чек.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusesResult {
    /**
     * The card type comes from the receipt model, not from the processing data classes.
     */
    private Card card;
    private Balance balance;
    private BonusPointsChange change;

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public BonusPointsChange getChange() {
        return change;
    }

    public void setChange(BonusPointsChange change) {
        this.change = change;
    }

    @Override
    public String toString() {
        return "BonusesResult{" +
                "card=" + card +
                ", balance=" + balance +
                ", change=" + change +
                '}';
    }
}
