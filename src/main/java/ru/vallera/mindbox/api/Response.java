/*
 * Parsed reply of a processing call. The client rejects a status of InternalServerError, and
 * getOrder defaults to an empty Order rather than null.
 */
package ru.vallera.mindbox.api;

import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.data.Order;

public interface Response {

    String getStatus();

    default Customer getCustomer() {
        return null;
    }

    default Order getOrder() {
        return new Order();
    }
}
