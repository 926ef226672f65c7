/*
 * Carries only the status string of a return reply. Jackson fills it through setStatus and ignores
 * every other property the reply holds, and toString shows the status for logs.
 */
package ru.vallera.mindbox.api.refund;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.vallera.mindbox.api.Response;

/**
 * Ответ на возврат.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnResponse implements Response {

    private String status;

    @Override
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ReturnResponse{" +
            "status='" + status + '\'' +
            '}';
    }
}
