/*
 * Holds a status's identifier map for Jackson JSON binding; unknown incoming properties are
 * ignored and empty values are left out when writing.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Status {
    private Map<String, String> ids;

    public Map<String, String> getIds() {
        // Creates an empty map on first read so callers can add ids directly; while empty it is
        // still omitted from output.
        if (ids == null)
            ids = new HashMap<>();
        return ids;
    }

    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "Status{" +
                "ids=" + ids +
                '}';
    }
}
