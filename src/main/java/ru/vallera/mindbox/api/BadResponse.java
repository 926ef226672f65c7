/*
 * Holds the errorMessage that Jackson reads from an error reply. Unknown properties in that body
 * are skipped rather than failing the parse.
 */
package ru.vallera.mindbox.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Тело ответа процессинга с кодом 400, 401, 403, 404 или 500.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BadResponse {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
