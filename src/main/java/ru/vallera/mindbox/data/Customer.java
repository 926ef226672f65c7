/*
 * Jackson-mapped customer holding a mobile phone, processing status, identifier map and discount
 * card.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

/**
 * NON_EMPTY drops null fields, empty strings and an empty ids map when serializing, so a partly
 * filled Customer writes only the values that were set.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer {
    private String mobilePhone;
    private String processingStatus;
    private Map<String, String> ids;
    private DiscountCard discountCard;

    public Customer() {
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getProcessingStatus() {
        return processingStatus;
    }

    public void setProcessingStatus(String processingStatus) {
        this.processingStatus = processingStatus;
    }

    /**
     * Creates a HashMap on first access and returns the live map, so callers add identifiers
     * through getIds().put(...). Jackson calls this getter during serialization too, but NON_EMPTY
     * still leaves the map out while it is empty.
     */
    public Map<String, String> getIds() {
        if(ids == null) ids = new HashMap<>();
        return ids;
    }

    /**
     * Stores the given map as passed. Passing null resets the field, so the next get creates a new
     * map.
     */
    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }

    public DiscountCard getDiscountCard() {
        return discountCard;
    }

    public void setDiscountCard(DiscountCard discountCard) {
        this.discountCard = discountCard;
    }

    @Override
    public String toString() {
        return "Customer{" +
                "mobilePhone='" + mobilePhone + '\'' +
                ", processingStatus='" + processingStatus + '\'' +
                ", ids=" + ids +
                ", discountCard=" + discountCard +
                '}';
    }
}
