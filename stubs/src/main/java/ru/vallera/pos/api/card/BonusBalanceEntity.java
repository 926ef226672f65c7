/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.card;

import java.math.BigDecimal;

public class BonusBalanceEntity {
    private final BigDecimal balance;

    public BonusBalanceEntity(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    @Override
    public String toString() {
        return String.valueOf(balance);
    }
}
