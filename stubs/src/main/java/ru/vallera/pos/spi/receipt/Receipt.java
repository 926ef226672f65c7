/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi.receipt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Receipt {
    private final Map<String, Object> data = new HashMap<>();
    private final List<Card> cards = new ArrayList<>();
    private final List<LineItem> lineItems = new ArrayList<>();
    private final Date dateCreate = new Date();
    private final long number;
    private final ReceiptType type;
    private final Receipt saleReceipt;

    public Receipt(long number, ReceiptType type, Receipt saleReceipt) {
        this.number = number;
        this.type = type;
        this.saleReceipt = saleReceipt;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public List<Card> getCards() {
        return cards;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public long getNumber() {
        return number;
    }

    public ReceiptType getType() {
        return type;
    }

    public Receipt getSaleReceipt() {
        return saleReceipt;
    }
}
