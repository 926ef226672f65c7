/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto.auxiliaries;

public class LoyProviderFeedback {
    private String payload;
    private int attemptsCount;
    private FeedbackSavingStrategy savingStrategy;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getAttemptsCount() {
        return attemptsCount;
    }

    public void setAttemptsCount(int attemptsCount) {
        this.attemptsCount = attemptsCount;
    }

    public void setSavingStrategy(FeedbackSavingStrategy savingStrategy) {
        this.savingStrategy = savingStrategy;
    }

    @Override
    public String toString() {
        return "Feedback{attempts=" + attemptsCount + ", payload=" + payload + "}";
    }
}
