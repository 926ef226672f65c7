/*
 * Maps the reply to the offline-order save call and keeps only its status string. Other properties
 * are ignored, so extra fields in the reply don't break parsing.
 */
package ru.vallera.mindbox.api.save;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.vallera.mindbox.api.Response;

/**
 * Ответ на сохранение офлайн-заказа.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveOfflineResponse implements Response {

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
        return "SaveOfflineResponse{" +
            "status='" + status + '\'' +
            '}';
    }
}
