/*
 * Maps the reply to opening a transaction: its status and the customer's list of balances. Jackson
 * fills both through the setters and skips unknown properties.
 */
package ru.vallera.mindbox.api.transaction.begin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Balance;

/**
 * Ответ на начало транзакции: балансы клиента.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeginTransactionResponse implements Response {

    private String status;
    private List<Balance> balances;

    @Override
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Balance> getBalances() {
        // A reply without balances yields an empty list instead of null, so callers can iterate at
        // once. toString still prints null until this getter has run.
        if (balances == null) {
            balances = new ArrayList<>();
        }
        return balances;
    }

    public void setBalances(List<Balance> balances) {
        this.balances = balances;
    }

    @Override
    public String toString() {
        return "BeginTransactionResponse{" +
            "status='" + status + '\'' +
            ", balances=" + balances +
            '}';
    }
}
