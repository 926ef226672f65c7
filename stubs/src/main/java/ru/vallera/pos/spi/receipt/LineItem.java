/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi.receipt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A receipt position; the quantity is kept in thousandths, the sum is what the host computed.
 */
public class LineItem {
    private final List<AppliedDiscount> appliedDiscounts = new ArrayList<>();
    private int number;
    private Merchandise merchandise;
    private BigDecimal originalPrice;
    private BigDecimal minPrice = BigDecimal.ZERO;
    private long quantity;
    private BigDecimal sum;
    private final boolean discountable = true;
    private boolean payBonusAllowed = true;

    public List<AppliedDiscount> getAppliedDiscounts() {
        return appliedDiscounts;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }

    public void setMerchandise(Merchandise merchandise) {
        this.merchandise = merchandise;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public void setSum(BigDecimal sum) {
        this.sum = sum;
    }

    public boolean isDiscountable() {
        return discountable;
    }

    public boolean isPayBonusAllowed() {
        return payBonusAllowed;
    }

    public void setPayBonusAllowed(boolean payBonusAllowed) {
        this.payBonusAllowed = payBonusAllowed;
    }
}
