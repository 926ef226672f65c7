/*
 * Holds the parsed reply of the customer info call and answers what callers ask of it: the card
 * owner's display name, a card's status and a bonus account balance. Jackson fills the flat fields
 * from the nested customer object through unpackCustomer. The card number and card status are
 * filled through DiscountCard's private unpack methods. Unknown JSON properties are ignored. The
 * collection and map getters create empty containers on first access, so they never return null.
 */
package ru.vallera.mindbox.api.customer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.util.MindboxUtils;

/**
 * Ответ на запрос информации о клиенте
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerInfoResponse implements Response {

    /**
     * Top-level call status, which the client checks for InternalServerError.
     */
    private String status;

    private String firstName;
    private String middleName;
    private String processingStatus;
    private Long mobilePhone;
    private Map<String, Object> ids;
    private List<DiscountCard> discountCards;
    private List<Balance> balances;

    /**
     * Jackson uses this private method as the setter for the "customer" object. It copies the
     * names, processing status, phone and ids into flat fields, and drops any other keys of that
     * object.
     */
    @JsonProperty(value = "customer")
    private void unpackCustomer(Map<String, Object> customer) {
        this.setFirstName((String) customer.get("firstName"));
        this.setMiddleName((String) customer.get("middleName"));
        this.setProcessingStatus((String) customer.get("processingStatus"));
        this.setMobilePhone((Long) customer.get("mobilePhone"));
        this.setIds((Map<String, Object>) customer.get("ids"));
    }


    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }



    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getProcessingStatus() {
        return processingStatus;
    }

    public void setProcessingStatus(String processingStatus) {
        this.processingStatus = processingStatus;
    }

    public Long getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(Long mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public Map<String, Object> getIds() {
        if (ids == null) {
            ids = new HashMap<>();
        }
        return ids;
    }

    public void setIds(Map<String, Object> ids) {
        this.ids = ids;
    }

    public List<DiscountCard> getDiscountCards() {
        if (discountCards == null) {
            discountCards = new ArrayList<>();
        }
        return discountCards;
    }

    public void setDiscountCards(List<DiscountCard> discountCards) {
        this.discountCards = discountCards;
    }

    public List<Balance> getBalances() {
        if (balances == null) {
            balances = new ArrayList<>();
        }
        return balances;
    }

    public void setBalances(List<Balance> balances) {
        this.balances = balances;
    }

    /**
     * Заполняем владельца карты
     * @return String
     */
    public String getOwner() {
        // An empty first name gives null. Otherwise the middle name is cut to its upper-cased
        // first letter, so first name "A" and middle name "bc" give "A B.". With no middle name,
        // the first name alone is returned.
        if (!StringUtils.isEmpty(this.getFirstName())) {
            String middleName = StringUtils.isEmpty(getMiddleName()) ? "" : " " + getMiddleName().substring(0, 1).toUpperCase() + ".";
            return getFirstName() + middleName;
        }
        return null;
    }

    /**
     * Получаем статус для карты
     * @param cardNumber
     * @return String
     */
    public String getStatusForCard(String cardNumber){
        // A blocked processing status overrides every card's own status.
        if ("DiscountCardIsBlocked".equals(getProcessingStatus())) {
            return "Blocked";
        }
        // Otherwise returns the status of the first card whose number equals cardNumber, or null
        // when no card matches.
        return getDiscountCards().stream()
                .filter(card -> card.getNumber().equals(cardNumber))
                .findFirst()
                .map(DiscountCard::getStatus)
                .orElse(null);
    }

    /**
     * With an account name, returns the first balance whose systemName matches. If none matches,
     * it returns a new zero balance under that name, which is not added to balances.
     */
    public Balance getBalance(String bonusAccount) {
        if (bonusAccount != null) {
            return getBalances().stream()
                .filter(balance -> bonusAccount.equals(balance.getSystemName()))
                .findFirst()
                .orElse(createNewBalance(bonusAccount));
        } else { // Если имя бонусного счета не задано, возвращаем первый счет в массиве balances.
            return getBalances().stream().findFirst().orElse(null);
        }
    }

    /**
     * Every amount is the string "0", matching the string form in which amounts are kept.
     */
    private Balance createNewBalance(String bonusAccount) {
        Balance balance = new Balance();
        balance.setTotal("0");
        balance.setAvailable("0");
        balance.setBlocked("0");
        balance.setSystemName(bonusAccount);
        return balance;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class DiscountCard implements Comparable<DiscountCard> {

        @JsonIgnore
        private static final Logger log = LoggerFactory.getLogger(CustomerInfoResponse.class);

        private String number;
        private String status;
        private String dateTime;

        /**
         * Orders cards by their parsed dateTime, earliest first. A date that fails to parse is
         * logged and treated as the earliest possible instant. As a result, two unparseable cards
         * compare equal, and both sort before parsed ones.
         */
        @Override
        public int compareTo(DiscountCard other) {
            Date thisDate, otherDate;
            try {
                thisDate = MindboxUtils.parse(this.getDateTime());
            } catch (ParseException e) {
                log.error("Can not parse date from string {}", this.getDateTime());
                thisDate = new Date(Long.MIN_VALUE);
            }
            try {
                otherDate = MindboxUtils.parse(other.getDateTime());
            } catch (ParseException e) {
                log.error("Can not parse date from string {}", other.getDateTime());
                otherDate = new Date(Long.MIN_VALUE);
            }
            if (thisDate.before(otherDate)) {
                return -1;
            } else if (thisDate.after(otherDate)) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * The card's "ids" object is read only for its number.
         */
        @JsonProperty(value = "ids")
        private void unpackIds(Map<String, String> ids) {
            this.setNumber(ids.get("number"));
        }

        /**
         * "status" arrives as an object. Its ids.systemName becomes the status string, and its
         * dateTimeUtc becomes the dateTime used by compareTo.
         */
        @JsonProperty(value = "status")
        private void unpackStatus(Map<String, Object> status) {
            Map<String, String> ids = (Map<String, String>) status.get("ids");
            this.setStatus(ids.get("systemName"));
            this.setDateTime((String) status.get("dateTimeUtc"));
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

    }

    /**
     * One bonus account; its amounts stay strings exactly as received.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Balance {
        private String total;
        private String available;
        private String blocked;
        private String systemName;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getAvailable() {
            return available;
        }

        public void setAvailable(String available) {
            this.available = available;
        }

        public String getBlocked() {
            return blocked;
        }

        public void setBlocked(String blocked) {
            this.blocked = blocked;
        }

        public String getSystemName() {
            return systemName;
        }

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

    }
}
