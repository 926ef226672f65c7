/*
 * Jackson-mapped pairing of a balance type with an amount. Unknown JSON properties are ignored.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusPoint {

    private BalanceType balanceType;
    private Double amount;

    public BonusPoint() {
    }

    /**
     * Creates the BalanceType lazily so it is never null. The amount, by contrast, stays null when
     * it is absent from the JSON.
     */
    public BalanceType getBalanceType() {
        if(balanceType == null) balanceType = new BalanceType();
        return balanceType;
    }

    public void setBalanceType(BalanceType balanceType) {
        this.balanceType = balanceType;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "BonusPoint{" +
                "balanceType=" + balanceType +
                ", amount=" + amount +
                '}';
    }
}
