/*
 * Identifies an order transaction by its ids map. An empty or null map is left out of the JSON,
 * and unknown properties are ignored on reading.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

/**
 * Транзакция заказа, идентификатор в ids.externalId.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transaction {
    private Map<String, String> ids;

    public Map<String, String> getIds() {
        // Never null, so the id can be put straight into the map.
        if (ids == null) ids = new HashMap<>();
        return ids;
    }

    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "Transaction{" +
                "ids=" + ids +
                '}';
    }
}
