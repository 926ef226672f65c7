/*
 * Holds a parsed preorder reply with its order and status, skipping unknown JSON fields on read.
 * getStatusForCoupon searches the order's coupon info for the first entry whose "code" matches and
 * returns that coupon's status.
 */
package ru.vallera.mindbox.api.preorder;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Order;

/**
 * Ответ на {@code preorder} запрос.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = NON_NULL)
public class PreorderResponse implements Response {

    private Order order;
    private String status;

    @Override
    public Order getOrder() {
        // Created on first access so the coupon lookup never meets a null order.
        if (order == null) {
            order = new Order();
        }
        return order;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getStatusForCoupon(String coupon) {
        // Returns null when nothing matches; a null coupon argument throws NullPointerException
        // because equals is called on it.
        return getOrder().getCouponsInfo().stream()
            .filter(c -> coupon.equals(c.getCoupon().getIds().get("code")))
            .findFirst()
            .map(c -> c.getCoupon().getStatus())
            .orElse(null);
    }
}
