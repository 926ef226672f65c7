/*
 * Builds the body of the offline-order save call from a point of contact, a customer and an order,
 * and null fields are left out of the JSON. getOperation names the call. getResponse parses the
 * reply body into a SaveOfflineResponse with the caller's ObjectMapper, so each request type
 * decides how its own reply is read.
 */
package ru.vallera.mindbox.api.save;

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
 * Запрос на сохранение заказа, проведенного офлайн.
 */
@JsonInclude(value = NON_NULL)
public class SaveOfflineRequest implements Request {

    private String pointOfContact;
    private Customer customer;
    private Order order;

    public SaveOfflineRequest() {
    }

    /**
     * The shop number becomes the point of contact as its decimal string, so 12 is sent as "12".
     */
    public SaveOfflineRequest(int shopNumber) {
        pointOfContact = String.valueOf(shopNumber);
    }

    @Override
    public Response getResponse(ObjectMapper objectMapper, InputStream content) throws IOException {
        return objectMapper.readValue(content, SaveOfflineResponse.class);
    }

    @Override
    public String getOperation() {
        return "Offline.SaveOfflineOrder";
    }

    public String getPointOfContact() {
        return pointOfContact;
    }

    public void setPointOfContact(String pointOfContact) {
        this.pointOfContact = pointOfContact;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public Order getOrder() {
        // Creating the order on first read lets callers fill it without setting one first. Later
        // calls return that same instance until setOrder replaces it.
        if (order == null) {
            order = new Order();
        }
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "SaveOfflineRequest{" +
            "pointOfContact='" + pointOfContact + '\'' +
            ", customer=" + customer +
            ", order=" + order +
            '}';
    }
}
