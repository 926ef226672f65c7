/*
 * Describes an order being returned: ids that point to the sale and the ReturnLine entries taken
 * back. Null or empty maps and lists stay out of the JSON, and unknown properties are ignored when
 * read.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Заказ на возврат: идентификатор продажи и возвращаемые строки.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnOrder {
    private Map<String, String> ids;
    private List<ReturnLine> lines;

    public Map<String, String> getIds() {
        // Both getters create their collection on first read, so lines can be added to a fresh
        // ReturnOrder without calling a setter.
        if (ids == null) ids = new HashMap<>();
        return ids;
    }

    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }

    public List<ReturnLine> getLines() {
        if (lines == null) lines = new ArrayList<>();
        return lines;
    }

    public void setLines(List<ReturnLine> lines) {
        this.lines = lines;
    }

    @Override
    public String toString() {
        return "ReturnOrder{" +
                "ids=" + ids +
                ", lines=" + lines +
                '}';
    }
}
