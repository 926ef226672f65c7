/*
 * Asks for an authorization code to be sent by SMS to the customer's mobile phone, naming the
 * point of contact and an optional execution time, and parses the reply as SendCodeResponse. It
 * carries no order: getOrder returns null and is hidden from the JSON. Only the int constructor
 * exists, so the point of contact is set whenever an instance is built.
 */
package ru.vallera.mindbox.api.sms.sender;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.data.Order;

/**
 * Запрос на отправку SMS с кодом авторизации.
 */
public class SendCodeRequest implements Request {

    private Customer customer;
    private String pointOfContact;
    private String executionDateTimeUtc;

    /**
     * The number is stored as its decimal text, e.g. 7 becomes "7".
     */
    public SendCodeRequest(int pointOfContact) {
        this.pointOfContact = String.valueOf(pointOfContact);
    }

    @JsonIgnore
    @Override
    public Order getOrder() {
        // This operation has no order; JsonIgnore keeps the null out of the body.
        return null;
    }

    @Override
    public Response getResponse(ObjectMapper objectMapper, InputStream content) throws IOException {
        return objectMapper.readValue(content, SendCodeResponse.class);
    }

    @Override
    public String getOperation() {
        return "Offline.SendMobilePhoneAuthorizationCode";
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getPointOfContact() {
        return pointOfContact;
    }

    public void setPointOfContact(String pointOfContact) {
        this.pointOfContact = pointOfContact;
    }

    public String getExecutionDateTimeUtc() {
        return executionDateTimeUtc;
    }

    /**
     * Stored exactly as given; no format check is done here.
     */
    public void setExecutionDateTimeUtc(String executionDateTimeUtc) {
        this.executionDateTimeUtc = executionDateTimeUtc;
    }

    @Override
    public String toString() {
        // Includes the customer's own toString output, so customer details appear wherever this is
        // logged.
        final StringBuilder sb = new StringBuilder("SendCodeRequest{");
        sb.append("customer=").append(customer);
        sb.append(", pointOfContact='").append(pointOfContact).append('\'');
        sb.append(", executionDateTimeUtc='").append(executionDateTimeUtc).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
