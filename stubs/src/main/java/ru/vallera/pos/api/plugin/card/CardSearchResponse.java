/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.plugin.card;

import java.util.ArrayList;
import java.util.List;

import ru.vallera.pos.api.card.CardEntity;

public class CardSearchResponse {
    private final List<String> cashierMessages = new ArrayList<>();
    private final CardSearchResponseStatus responseStatus;
    private CardEntity card;

    public CardSearchResponse(CardSearchResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public CardSearchResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public CardEntity getCard() {
        return card;
    }

    public void setCard(CardEntity card) {
        this.card = card;
    }

    public List<String> getCashierMessages() {
        return cashierMessages;
    }

    public void addCashierMessage(String message) {
        cashierMessages.add(message);
    }

    @Override
    public String toString() {
        return "CardSearchResponse{status=" + responseStatus + ", card=" + card + ", messages=" + cashierMessages + "}";
    }
}
