/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto.auxiliaries;

import java.util.ArrayList;
import java.util.List;

public class FiscalizationFeedback {
    private final List<LoyProviderFeedback> feedbacks = new ArrayList<>();

    public List<LoyProviderFeedback> getFeedbacks() {
        return feedbacks;
    }
}
