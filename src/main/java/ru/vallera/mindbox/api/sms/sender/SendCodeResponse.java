/*
 * Maps the reply to the request that sends an authorization code by SMS: a status string and the
 * customer it names, both filled by Jackson through the setters. Properties not declared here are
 * skipped on parsing, and toString prints both values.
 */
package ru.vallera.mindbox.api.sms.sender;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Customer;

/**
 * Ответ на отправку SMS с кодом авторизации.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SendCodeResponse implements Response {

    private String status;
    private Customer customer;

    @Override
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public String toString() {
        return "SendCodeResponse{" +
            "status='" + status + '\'' +
            ", customer=" + customer +
            '}';
    }
}
