/*
 * Maps the reply to committing a transaction and keeps only its status string. Any other property
 * of the reply is ignored, so parsing does not fail on it.
 */
package ru.vallera.mindbox.api.transaction.commit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.vallera.mindbox.api.Response;

/**
 * Ответ на подтверждение транзакции.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommitTransactionResponse implements Response {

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
        return "CommitTransactionResponse{" +
            "status='" + status + '\'' +
            '}';
    }
}
