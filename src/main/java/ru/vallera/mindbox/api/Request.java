/*
 * Contract that every processing call implements: the client serializes the object as the JSON
 * body, puts getOperation into the URL, and asks getResponse to parse a 200 reply.
 */
package ru.vallera.mindbox.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.data.Order;

public interface Request {

    default Customer getCustomer() {
        return null;
    }

    default Order getOrder() {
        return null;
    }

    @JsonIgnore
    default String getOperation() {
        return "UnknownOperation";
    }

    Response getResponse(ObjectMapper mapper, InputStream content) throws IOException;

    @JsonIgnore
    default boolean isAnonymous() {
        return false;
    }

}
