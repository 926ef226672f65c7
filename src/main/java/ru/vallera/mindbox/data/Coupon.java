/*
 * Holds a coupon's ids map and the status the processing reports for it. Fields that are null or
 * empty, including a map nobody filled, are dropped when written, and unknown properties are
 * ignored on reading.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

/**
 * Купон: код в ids.code и статус, который вернул процессинг.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon {
    private Map<String, String> ids;
    private String status;

    public Map<String, String> getIds() {
        // The map is created on first read, so getIds().put works on a new coupon.
        if (ids == null) ids = new HashMap<>();
        return ids;
    }

    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "ids=" + ids +
                ", status='" + status + '\'' +
                '}';
    }
}
