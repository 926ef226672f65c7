/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto;

import java.util.HashMap;
import java.util.Map;

public class DiscountCancellationResult {
    private final Map<String, Object> extendedReceiptAttributesMap = new HashMap<>();

    public Map<String, Object> getExtendedReceiptAttributesMap() {
        return extendedReceiptAttributesMap;
    }
}
