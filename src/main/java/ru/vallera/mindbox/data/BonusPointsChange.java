/*
 * Jackson-mapped record of the bonus points earned and spent for one balance type. It is produced
 * by ObjectParser.parseToBonusChange and collected in Order.bonusPointsChanges.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusPointsChange {
    private BalanceType balanceType;
    /**
     * These are primitive doubles, so an amount missing from the JSON reads as 0.0 rather than
     * null.
     */
    private double earnedAmount;
    private double spentAmount;

    public BonusPointsChange() {
    }

    /**
     * Creates an empty BalanceType on first access and keeps it for later calls.
     */
    public BalanceType getBalanceType() {
        if(balanceType == null) balanceType = new BalanceType();
        return balanceType;
    }

    public void setBalanceType(BalanceType balanceType) {
        this.balanceType = balanceType;
    }

    public double getEarnedAmount() {
        return earnedAmount;
    }

    public void setEarnedAmount(double earnedAmount) {
        this.earnedAmount = earnedAmount;
    }

    public double getSpentAmount() {
        return spentAmount;
    }

    public void setSpentAmount(double spentAmount) {
        this.spentAmount = spentAmount;
    }

    @Override
    public String toString() {
        return "BonusPointsChange{" +
                "balanceType=" + balanceType +
                ", earnedAmount=" + earnedAmount +
                ", spentAmount=" + spentAmount +
                '}';
    }
}
