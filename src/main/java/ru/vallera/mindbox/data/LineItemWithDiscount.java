/*
 * Pairs a receipt line item with a discount, keeping both references exactly as passed, including
 * nulls.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.vallera.pos.api.ext.loyal.dto.Discount;
import ru.vallera.pos.spi.receipt.LineItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LineItemWithDiscount {
    private LineItem lineItem;
    private Discount discount;

    /**
     * The class has no setters, so the pairing cannot be changed after construction.
     */
    public LineItemWithDiscount(LineItem lineItem, Discount discount) {
        this.lineItem = lineItem;
        this.discount = discount;
    }

    public LineItem getLineItem() {
        return lineItem;
    }

    public Discount getDiscount() {
        return discount;
    }

    @Override
    public String toString() {
        return "LineItemWithDiscount{" +
                "lineItem=" + lineItem +
                ", discount=" + discount +
                '}';
    }
}
