/*
 * Describes one promotion entry: its type, an amount, and optionally the promotion, coupon and
 * balance type it refers to. Null or empty fields are omitted when written and unknown properties
 * are ignored when read, so the same class serves both what is sent and what comes back.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Примененная или запрашиваемая акция на строке или на заказе.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MindboxPromotion {
    private String type;
    /**
     * A boxed Double, so a missing amount stays null and is dropped from the JSON rather than sent
     * as a number.
     */
    private Double amount;
    private Promotion promotion;
    private Coupon coupon;
    private BalanceType balanceType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public BalanceType getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(BalanceType balanceType) {
        this.balanceType = balanceType;
    }

    @Override
    public String toString() {
        return "MindboxPromotion{" +
                "type='" + type + '\'' +
                ", amount=" + amount +
                ", promotion=" + promotion +
                ", coupon=" + coupon +
                ", balanceType=" + balanceType +
                '}';
    }
}
