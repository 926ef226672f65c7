/*
 * Wraps one coupon as the processing reports it for an order. A null coupon is left out when
 * written, and unknown properties are skipped when read.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Информация процессинга о купоне заказа.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponInfo {
    private Coupon coupon;

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public String toString() {
        return "CouponInfo{" +
                "coupon=" + coupon +
                '}';
    }
}
