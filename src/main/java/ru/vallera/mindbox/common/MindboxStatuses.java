/*
 * Defines twelve string status constants in two groups, the first for issue and activation states
 * and the second for usage and availability outcomes; interface fields are implicitly public,
 * static and final.
 */
package ru.vallera.mindbox.common;

public interface MindboxStatuses {

    String NOT_ISSUED = "NotIssued";
    String BLOCKED = "Blocked";
    String ACTIVATED = "Activated";
    String ISSUED = "Issued";
    String INACTIVE = "Inactive";

    String CAN_BE_USED = "CanBeUsed";
    String CAN_NOT_BE_USED_FOR_CURRENT_ORDER = "CanNotBeUsedForCurrentOrder";
    String USED = "Used";
    String UNAVAILABLE = "Unavailable";
    String NOT_FOUND = "NotFound";
    String YET_NOT_ACTIVE = "YetNotActive";
    String ALREADY_NOT_ACTIVE = "AlreadyNotActive";

}
