/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.card;

import java.util.HashMap;
import java.util.Map;

import ru.vallera.pos.spi.receipt.CardStatus;
import ru.vallera.pos.spi.receipt.CardType;

public class CardEntity {
    private final Map<String, Object> extendedAttributes = new HashMap<>();
    private String cardNumber;
    private String processingId;
    private CardType cardType;
    private CardStatus cardStatus;
    private BonusBalanceEntity bonusBalance;
    private CardHolderEntity cardHolder;

    public Map<String, Object> getExtendedAttributes() {
        return extendedAttributes;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getProcessingId() {
        return processingId;
    }

    public void setProcessingId(String processingId) {
        this.processingId = processingId;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public CardStatus getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(CardStatus cardStatus) {
        this.cardStatus = cardStatus;
    }

    public BonusBalanceEntity getBonusBalance() {
        return bonusBalance;
    }

    public void setBonusBalance(BonusBalanceEntity bonusBalance) {
        this.bonusBalance = bonusBalance;
    }

    public CardHolderEntity getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(CardHolderEntity cardHolder) {
        this.cardHolder = cardHolder;
    }

    @Override
    public String toString() {
        return "Card{number=" + cardNumber + ", type=" + cardType + ", balance=" + bonusBalance
            + ", attributes=" + extendedAttributes + "}";
    }
}
