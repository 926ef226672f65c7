/*
 * Rolls back an order transaction by sending a point of contact and an order under
 * Offline.RollbackOrderTransaction, parsing the reply as RollbackTransactionResponse. The order is
 * created lazily, and getCustomer always returns null, so no customer is ever part of the body.
 * The no-argument constructor lets Jackson instantiate it; the int one sets the point of contact
 * from a shop code.
 */
package ru.vallera.mindbox.api.transaction.rollback;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.data.Order;

/**
 * Запрос на откат транзакции.
 */
@JsonInclude(NON_NULL)
public class RollbackTransactionRequest implements Request {

    private String pointOfContact;
    private Order order;

    public RollbackTransactionRequest() {
    }

    /**
     * The shop code becomes its decimal text, e.g. 12 becomes "12".
     */
    public RollbackTransactionRequest(int shopCode) {
        pointOfContact = String.valueOf(shopCode);
    }

    @Override
    public Order getOrder() {
        // Created on first access, so the serialized body always contains an order object.
        if (order == null) {
            order = new Order();
        }
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getPointOfContact() {
        return pointOfContact;
    }

    public void setPointOfContact(String pointOfContact) {
        this.pointOfContact = pointOfContact;
    }

    @Override
    public String getOperation() {
        return "Offline.RollbackOrderTransaction";
    }

    @Override
    public Customer getCustomer() {
        // No customer is sent; with no JsonIgnore here, the class-level NON_NULL is what keeps
        // this null out of the JSON.
        return null;
    }

    @Override
    public Response getResponse(ObjectMapper objectMapper, InputStream content) throws IOException {
        return objectMapper.readValue(content, RollbackTransactionResponse.class);
    }

    @Override
    public String toString() {
        return "RollbackTransactionRequest{" +
            "pointOfContact='" + pointOfContact + '\'' +
            ", order=" + order +
            '}';
    }

}
