/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.plugin.card;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.vallera.pos.api.comm.CommunicationMessage;

public class CardInfo {
    private final List<CommunicationMessage> communicationMessages = new ArrayList<>();
    private final CardSearchResponseStatus status;
    private final Map<String, String> info;

    public CardInfo(CardSearchResponseStatus status, Map<String, String> info) {
        this.status = status;
        this.info = info;
    }

    public CardSearchResponseStatus getStatus() {
        return status;
    }

    public Map<String, String> getInfo() {
        return info;
    }

    public List<CommunicationMessage> getCommunicationMessages() {
        return communicationMessages;
    }
}
