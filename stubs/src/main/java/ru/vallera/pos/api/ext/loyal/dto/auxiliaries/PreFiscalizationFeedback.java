/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto.auxiliaries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.vallera.pos.api.ext.loyal.dto.BonusAccrualResult;
import ru.vallera.pos.api.ext.loyal.dto.Slip;

public class PreFiscalizationFeedback {
    private final Map<String, BonusAccrualResult> bonusAccrualResults = new HashMap<>();
    private final List<Slip> slips = new ArrayList<>();

    public Map<String, BonusAccrualResult> getBonusAccrualResults() {
        return bonusAccrualResults;
    }

    public List<Slip> getSlips() {
        return slips;
    }
}
