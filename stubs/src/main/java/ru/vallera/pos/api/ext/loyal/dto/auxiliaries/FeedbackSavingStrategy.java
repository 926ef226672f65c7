/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto.auxiliaries;

public enum FeedbackSavingStrategy {
    APPEND
}
