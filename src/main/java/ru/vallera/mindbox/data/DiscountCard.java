/*
 * Identifies a discount card by its ids map. An empty or null map is dropped from the JSON, and
 * unknown properties are ignored.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

/**
 * Дисконтная карта клиента, номер в ids.number.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscountCard {
    private Map<String, String> ids;

    public Map<String, String> getIds() {
        // Created on first read, so callers can add the number without a null check.
        if (ids == null) ids = new HashMap<>();
        return ids;
    }

    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "DiscountCard{" +
                "ids=" + ids +
                '}';
    }
}
