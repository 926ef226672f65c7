/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.plugin;

import java.util.Collection;

import ru.vallera.pos.api.ext.loyal.dto.DiscountCancellationResult;
import ru.vallera.pos.api.ext.loyal.dto.LoyaltyResult;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.FiscalizationFeedback;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.LoyProviderFeedback;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.PreFiscalizationFeedback;
import ru.vallera.pos.spi.receipt.Receipt;

public interface LoyaltyPlugin {

    LoyaltyResult doDiscount(Receipt receipt);

    PreFiscalizationFeedback eventBeforeReceiptFiscalized(Receipt receipt, LoyaltyResult loyaltyResult);

    FiscalizationFeedback onReceiptFiscalized(Receipt receipt, LoyaltyResult loyaltyResult);

    Collection<LoyProviderFeedback> onSendFeedback(Collection<LoyProviderFeedback> feedbacks);

    DiscountCancellationResult cancelDiscount(Receipt receipt, LoyaltyResult loyaltyResult);
}
