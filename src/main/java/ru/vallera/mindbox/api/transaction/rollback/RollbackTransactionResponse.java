/*
 * Maps the reply to rolling back a transaction and keeps only its status string. Any other
 * property of the reply is ignored, so parsing does not fail on it.
 */
package ru.vallera.mindbox.api.transaction.rollback;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.vallera.mindbox.api.Response;

/**
 * Ответ на откат транзакции.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RollbackTransactionResponse implements Response {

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
        return "RollbackTransactionResponse{" +
            "status='" + status + '\'' +
            '}';
    }
}
