/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.plugin.card;

import java.util.HashMap;
import java.util.Map;

public class BonusWriteOffOperationResponse {
    private final Map<String, Object> receiptExtendedAttributesMap = new HashMap<>();
    private final BonusOperationStatus status;
    private final String transactionId;
    private final String message;

    public BonusWriteOffOperationResponse(BonusOperationStatus status, String transactionId, String message) {
        this.status = status;
        this.transactionId = transactionId;
        this.message = message;
    }

    public Map<String, Object> getReceiptExtendedAttributesMap() {
        return receiptExtendedAttributesMap;
    }

    public BonusOperationStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
