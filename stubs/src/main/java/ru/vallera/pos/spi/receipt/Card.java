/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi.receipt;

import ru.vallera.pos.api.card.CardEntity;

/**
 * A card on the receipt: what the plug-in found, under the number the cashier entered as its id.
 */
public class Card extends CardEntity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
