/*
 * Holds a promotion's ids map and type string. Null or empty values are omitted when written, and
 * properties not declared here are ignored when read.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

/**
 * Акция процессинга: идентификаторы и тип (у акций кассы тип external).
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Promotion {
    private Map<String, String> ids;
    private String type;

    public Map<String, String> getIds() {
        // The ids map is created on first read, so it is never null for callers, and an unfilled
        // one still stays out of the JSON.
        if (ids == null) ids = new HashMap<>();
        return ids;
    }

    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Promotion{" +
                "ids=" + ids +
                ", type='" + type + '\'' +
                '}';
    }
}
