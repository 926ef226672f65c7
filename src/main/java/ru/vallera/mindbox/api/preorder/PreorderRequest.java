/*
 * Builds the body of a preorder call and chooses the operation from whether a customer is set:
 * with no customer it is the anonymous preorder, otherwise the authorized one. The order is
 * created lazily by getOrder, so the coupon helpers and the defaultCouponRequest factory can write
 * into it without null checks. The reply is parsed as a PreorderResponse, and NON_NULL keeps unset
 * fields such as a missing customer out of the JSON.
 */
package ru.vallera.mindbox.api.preorder;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.data.Coupon;
import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.data.Line;
import ru.vallera.mindbox.data.Order;
import ru.vallera.mindbox.data.Product;
import ru.vallera.mindbox.data.Status;

/**
 * Запрос {@code preorder}.
 */
@JsonInclude(value = NON_NULL)
public class PreorderRequest implements Request {

    private String pointOfContact;
    private Customer customer;
    private Order order;

    public PreorderRequest() {
    }

    /**
     * The shop number is stored as its decimal text, e.g. 42 becomes "42".
     */
    public PreorderRequest(int number) {
        pointOfContact = String.valueOf(number);
    }

    public String getPointOfContact() {
        return pointOfContact;
    }

    public void setPointOfContact(String pointOfContact) {
        this.pointOfContact = pointOfContact;
    }

    @Override
    public Response getResponse(ObjectMapper objectMapper, InputStream content) throws IOException {
        return objectMapper.readValue(content, PreorderResponse.class);
    }

    @Override
    public boolean isAnonymous() {
        // Anonymity and the operation name both depend only on the customer, so clearing the
        // customer switches both at once.
        return getCustomer() == null;
    }

    @Override
    public String getOperation() {
        return getCustomer() == null ? "Offline.AnonymousPreorder" : "Offline.AuthorizedPreorder";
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
        // Created on first access, so callers can chain into the order; because Jackson reads
        // through getters, an order object is always serialized even when none was set.
        if (order == null) {
            order = new Order();
        }
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @JsonIgnore
    public String getCouponCode() {
        // Reads only the first coupon's "code" id and returns null when there are no coupons;
        // JsonIgnore keeps this derived value out of the JSON.
        List<Coupon> coupons = getOrder().getCoupons();
        return coupons.isEmpty() ? null : coupons.get(0).getIds().get("code");
    }

    /**
     * Replaces any existing coupons with exactly one, keyed by "code"; the singleton list is
     * immutable, so coupons cannot be appended to it afterwards.
     */
    public void setCoupon(String coupon) {
        Coupon item = new Coupon();
        item.getIds().put("code", coupon);
        getOrder().setCoupons(Collections.singletonList(item));
    }

    /**
     * Returns a request with one line of quantity "1" at base price "1", a product id "default"
     * and a status externalId "Sr10Paid", ready for a coupon to be set with setCoupon.
     */
    public static PreorderRequest defaultCouponRequest(int pointOfContact) {
        PreorderRequest request = new PreorderRequest(pointOfContact);
        Line line = new Line();
        line.setProduct(new Product());
        line.setStatus(new Status());
        line.setBasePricePerItem("1");
        line.setQuantity("1");
        line.getProduct().getIds().put("default", "default");
        line.getStatus().getIds().put("externalId", "Sr10Paid");
        request.getOrder().setLines(Collections.singletonList(line));
        return request;
    }

    @Override
    public String toString() {
        return "PreorderRequest{" +
            "pointOfContact='" + pointOfContact + '\'' +
            ", customer=" + customer +
            ", order=" + order +
            '}';
    }
}
