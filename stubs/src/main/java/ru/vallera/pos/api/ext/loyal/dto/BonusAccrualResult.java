/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto;

import java.math.BigDecimal;

public class BonusAccrualResult {
    private final String accountId;
    private final BigDecimal amount;

    public BonusAccrualResult(String accountId, BigDecimal amount) {
        this.accountId = accountId;
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return String.valueOf(amount);
    }
}
