/*
 * Builds the call that checks an SMS authorization code from the customer, the point of contact
 * and the code entered. getOperation names the call, and getResponse parses the reply into a
 * ValidateCodeResponse with the caller's ObjectMapper.
 */
package ru.vallera.mindbox.api.sms.validator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.data.Order;

/**
 * Запрос на проверку кода авторизации из SMS.
 */
public class ValidateCodeRequest implements Request {

    private Customer customer;
    private String pointOfContact;
    private String authCode;

    /**
     * The point of contact is fixed here as the decimal string of the number, and no setter can
     * change it later.
     */
    public ValidateCodeRequest(int pointOfContact) {
        this.pointOfContact = String.valueOf(pointOfContact);
    }

    /**
     * This call carries no order: the getter returns null and JsonIgnore keeps an order property
     * out of the JSON.
     */
    @JsonIgnore
    @Override
    public Order getOrder() {
        return null;
    }

    @Override
    public Response getResponse(ObjectMapper objectMapper, InputStream content) throws IOException {
        return objectMapper.readValue(content, ValidateCodeResponse.class);
    }

    @Override
    public String getOperation() {
        return "Offline.CheckMobilePhoneAuthorizationCode";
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

    public String getAuthCode() {
        return authCode;
    }

    /**
     * The code is kept as a string, so a leading zero in it survives.
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public String toString() {
        return "ValidateCodeRequest{" +
            "customer=" + customer +
            ", pointOfContact='" + pointOfContact + '\'' +
            ", authCode='" + authCode + '\'' +
            '}';
    }
}
