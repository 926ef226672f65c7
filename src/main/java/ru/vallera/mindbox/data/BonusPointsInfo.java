/*
 * Jackson-mapped bonus figures for one balance type in the current order, collected in
 * Order.bonusPointsInfoPerBalanceType. Unknown properties are ignored.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.vallera.mindbox.api.customer.CustomerInfoResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusPointsInfo {
    /**
     * Unlike most classes here, no getter in this class substitutes a default. Status, both
     * amounts, balance and balanceType are all null when absent, so each one needs a null check.
     */
    private String status;
    /**
     * A boxed Double, so an absent amount stays distinguishable from zero.
     */
    private Double availableAmountForCurrentOrder;
    private Double spentAmountForCurrentOrder;
    /**
     * This is the nested Balance of CustomerInfoResponse, not ru.vallera.mindbox.data.Balance, so
     * the latter's "0.0" defaults do not apply here.
     */
    private CustomerInfoResponse.Balance balance;
    private BalanceType balanceType;

    public BonusPointsInfo() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getAvailableAmountForCurrentOrder() {
        return availableAmountForCurrentOrder;
    }

    public void setAvailableAmountForCurrentOrder(Double availableAmountForCurrentOrder) {
        this.availableAmountForCurrentOrder = availableAmountForCurrentOrder;
    }

    public Double getSpentAmountForCurrentOrder() {
        return spentAmountForCurrentOrder;
    }

    public void setSpentAmountForCurrentOrder(Double spentAmountForCurrentOrder) {
        this.spentAmountForCurrentOrder = spentAmountForCurrentOrder;
    }

    public CustomerInfoResponse.Balance getBalance() {
        return balance;
    }

    public void setBalance(CustomerInfoResponse.Balance balance) {
        this.balance = balance;
    }

    public BalanceType getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(BalanceType balanceType) {
        this.balanceType = balanceType;
    }

    @Override
    public String toString() {
        return "BonusPointsInfo{" +
                "status='" + status + '\'' +
                ", availableAmountForCurrentOrder=" + availableAmountForCurrentOrder +
                ", spentAmountForCurrentOrder=" + spentAmountForCurrentOrder +
                ", balance=" + balance +
                ", balanceType=" + balanceType +
                '}';
    }
}
