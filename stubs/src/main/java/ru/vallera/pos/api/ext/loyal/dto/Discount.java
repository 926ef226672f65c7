/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto;

import java.math.BigDecimal;

public class Discount {
    private final int posNo;
    private final String cardNumber;
    private final BigDecimal value;
    private final String discountId;
    private DiscountType discountType;

    public Discount(int posNo, String cardNumber, BigDecimal value, String discountId) {
        this.posNo = posNo;
        this.cardNumber = cardNumber;
        this.value = value;
        this.discountId = discountId;
    }

    public int getPosNo() {
        return posNo;
    }

    public BigDecimal getValue() {
        return value;
    }

    public String getDiscountId() {
        return discountId;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    @Override
    public String toString() {
        return "Discount{pos=" + posNo + ", value=" + value + ", id=" + discountId + ", type=" + discountType + "}";
    }
}
