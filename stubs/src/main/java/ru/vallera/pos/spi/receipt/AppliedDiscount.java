/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi.receipt;

import java.math.BigDecimal;

public class AppliedDiscount {
    private final BigDecimal amount;

    public AppliedDiscount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
