/*
 * Carries a refund as a single ReturnOrder sent under the fixed operation Offline.Return, with the
 * reply parsed as ReturnResponse. The order reaches the JSON under the key "order" through
 * getReturnOrder, which creates it on first access.
 */
package ru.vallera.mindbox.api.refund;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.data.ReturnOrder;

/**
 * Request объект для возврата.
 */
public class ReturnRequest implements Request {

    private ReturnOrder order;

    /**
     * Renames the property so the JSON key is "order", matching setOrder, rather than
     * "returnOrder".
     */
    @JsonProperty("order")
    public ReturnOrder getReturnOrder() {
        if (order == null) {
            order = new ReturnOrder();
        }
        return order;
    }

    public void setOrder(ReturnOrder order) {
        this.order = order;
    }

    @Override
    public Response getResponse(ObjectMapper objectMapper, InputStream content) throws IOException {
        return objectMapper.readValue(content, ReturnResponse.class);
    }

    @Override
    public String getOperation() {
        return "Offline.Return";
    }

    @Override
    @JsonIgnore
    public Customer getCustomer() {
        // A return sends no customer; JsonIgnore keeps this null out of the body.
        return null;
    }

    @Override
    public String toString() {
        return "ReturnRequest{" +
            "order=" + order +
            '}';
    }

}
