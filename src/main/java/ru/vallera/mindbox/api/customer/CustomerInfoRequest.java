/*
 * Builds the body of the Offline.GetCustomerInfo call, which looks a customer up by mobile phone
 * or discount card number from a point of contact given as the shop number. The nested customer,
 * card and ids objects are created on first access, so setters and getters can reach any level
 * without null checks. Class-level NON_NULL leaves unset values out of the JSON. The reply is read
 * as a CustomerInfoResponse.
 */
package ru.vallera.mindbox.api.customer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;

/**
 * Запрос информации о клиенте по телефону или номеру карты
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerInfoRequest implements Request {

    private Customer customer;
    private String pointOfContact;

    public CustomerInfoRequest() {
    }

    /**
     * The shop number becomes the point of contact as text, so 12 gives "12". The no-arg
     * constructor leaves it null, and it is then omitted from the JSON.
     */
    public CustomerInfoRequest(int shopNumber) {
        this.pointOfContact = String.valueOf(shopNumber);
    }

    @Override
    public Response getResponse(ObjectMapper mapper, InputStream content) throws IOException {
        return mapper.readValue(content, CustomerInfoResponse.class);
    }

    /**
     * Serialized as "customer". Because Jackson calls this getter and the nested getters are lazy,
     * the body always contains a customer object with discountCard.ids, even when only a phone is
     * set, e.g. {"customer":{"discountCard":{"ids":{}},"mobilePhone":"P"}}.
     */
    @JsonProperty("customer")
    public Customer getCustomerWithPhone() {
        if (customer == null) {
            customer = new Customer();
        }
        return customer;
    }

    @Override
    public String getOperation() {
        return "Offline.GetCustomerInfo";
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getPointOfContact() {
        return pointOfContact;
    }

    public void setPointOfContact(String pointOfContact) {
        this.pointOfContact = pointOfContact;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class Customer {
        private DiscountCard discountCard;
        private String mobilePhone;

        public DiscountCard getDiscountCard() {
            if (discountCard == null) {
                discountCard = new DiscountCard();
            }
            return discountCard;
        }

        public void setDiscountCard(DiscountCard discountCard) {
            this.discountCard = discountCard;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class DiscountCard {
        private Ids ids;

        public Ids getIds() {
            if (ids == null) {
                ids = new Ids();
            }
            return ids;
        }

        public void setIds(Ids ids) {
            this.ids = ids;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class Ids {
        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * Walks customer, discountCard and ids, creating each missing level, and stores the number at
     * the innermost one.
     */
    public void setCardNumber(String cardNumber) {
        getCustomerWithPhone().getDiscountCard().getIds().setNumber(cardNumber);
    }

    public void setMobilePhone(String phoneNumber) {
        getCustomerWithPhone().setMobilePhone(phoneNumber);
    }

    @JsonIgnore
    public String getMobilePhone() {
       return getCustomerWithPhone().getMobilePhone();
    }

    @JsonIgnore
    public String getCardNumber() {
        return getCustomerWithPhone().getDiscountCard().getIds().getNumber();
    }

    @Override
    public String toString() {
        return "CustomerInfoRequest{" +
                "customer=" + customer +
                ", pointOfContact='" + pointOfContact + '\'' +
                '}';
    }

}
