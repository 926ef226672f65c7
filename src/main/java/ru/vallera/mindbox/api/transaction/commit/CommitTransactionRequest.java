/*
 * Confirms an order transaction by sending a point of contact and an order under
 * Offline.CommitOrderTransaction, parsing the reply as CommitTransactionResponse. The no-argument
 * constructor lets Jackson instantiate it, while the int constructor sets the point of contact
 * from a shop number. NON_NULL drops an unset point of contact from the JSON.
 */
package ru.vallera.mindbox.api.transaction.commit;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Order;

/**
 * Запрос на подтверждение транзакции.
 */
@JsonInclude(value = NON_NULL)
public class CommitTransactionRequest implements Request {

    private String pointOfContact;
    private Order order;

    public CommitTransactionRequest() {
    }

    /**
     * The shop number becomes its decimal text, e.g. 105 becomes "105".
     */
    public CommitTransactionRequest(int shopNumber) {
        pointOfContact = String.valueOf(shopNumber);
    }

    @Override
    public Response getResponse(ObjectMapper objectMapper, InputStream content) throws IOException {
        return objectMapper.readValue(content, CommitTransactionResponse.class);
    }

    @Override
    public String getOperation() {
        return "Offline.CommitOrderTransaction";
    }

    public String getPointOfContact() {
        return pointOfContact;
    }

    public void setPointOfContact(String pointOfContact) {
        this.pointOfContact = pointOfContact;
    }

    @Override
    public Order getOrder() {
        // Created on first access so callers can fill the order directly; because Jackson
        // serializes through this getter, NON_NULL never removes the order.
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
        return "CommitTransactionRequest{" +
            "pointOfContact='" + pointOfContact + '\'' +
            ", order=" + order +
            '}';
    }
}
