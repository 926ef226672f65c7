/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.plugin;

import java.math.BigDecimal;

import ru.vallera.pos.api.plugin.card.BonusWriteOffOperationResponse;
import ru.vallera.pos.api.plugin.card.CardInfo;
import ru.vallera.pos.api.plugin.card.CardSearchResponse;
import ru.vallera.pos.spi.plugin.card.BonusWriteOffCallback;
import ru.vallera.pos.spi.plugin.card.CardSearchRequest;
import ru.vallera.pos.spi.receipt.Card;
import ru.vallera.pos.spi.receipt.Receipt;

public interface CardPlugin {

    CardSearchResponse searchCard(CardSearchRequest request);

    CardInfo getCardInfo(CardSearchRequest request);

    BonusWriteOffOperationResponse writeOff(Card card, BigDecimal bonusesToWriteOff, Receipt receipt);

    void writeOffAsync(Card card, BigDecimal bonusesToWriteOff, Receipt receipt, BonusWriteOffCallback callback);
}
