/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi.plugin.card;

public class CardSearchRequest {
    private final String searchString;
    private final CardSearchEventSource eventSource;

    public CardSearchRequest(String searchString, CardSearchEventSource eventSource) {
        this.searchString = searchString;
        this.eventSource = eventSource;
    }

    public String getSearchString() {
        return searchString;
    }

    public CardSearchEventSource getEventSource() {
        return eventSource;
    }

    @Override
    public String toString() {
        return eventSource + " " + searchString;
    }
}
