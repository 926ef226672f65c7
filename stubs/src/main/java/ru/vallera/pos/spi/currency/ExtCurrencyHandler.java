/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi.currency;

import java.math.BigDecimal;

public interface ExtCurrencyHandler {

    BigDecimal convertQuantity(long quantity);
}
