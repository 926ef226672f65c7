/*
 * Describes one line of a return: the line id, the quantity returned and a status. All three are
 * strings, so the quantity is passed on as text, such as "1.5", without numeric parsing. Null or
 * empty values are omitted when written, and unknown properties are skipped when read.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Возвращаемая строка: идентификатор, количество и статус.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnLine {
    private String lineId;
    private String quantity;
    private String status;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ReturnLine{" +
                "lineId='" + lineId + '\'' +
                ", quantity='" + quantity + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
