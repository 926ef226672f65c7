/*
 * Jackson-mapped order holding a processing status, total price, lines, coupons, promotions,
 * placeholders, identifiers, bonus point data and a transaction. Ten getters lazily create an
 * empty list or map and return the live collection, so callers add entries in place without null
 * checks. Only processingStatus, totalPrice and transaction can come back null. Together with
 * NON_EMPTY, this means a collection created just by reading it never appears in the serialized
 * JSON.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown properties in incoming JSON are ignored rather than causing a failure. NON_EMPTY skips
 * null values, empty strings and empty collections when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Order {
   private String processingStatus;
   /**
    * A boxed Double, so an absent total is null and is omitted from the output.
    */
   private Double totalPrice;
   private List<CouponInfo> couponsInfo;
   /**
    * Each Line applies its own NON_EMPTY rule, so empty promotion lists nested inside lines are
    * dropped as well.
    */
   private List<Line> lines;
   private List<MindboxPromotion> appliedPromotions;
   private List<Placeholder> placeholders;
   private List<Coupon> coupons;
   private Map<String, String> ids;
   /**
    * The list accepts any number of entries in any order, including several for the same balance
    * type.
    */
   private List<BonusPointsInfo> bonusPointsInfoPerBalanceType;
   private List<BonusPoint> bonusPoints;
   private Transaction transaction;
   private List<MindboxPromotion> requestedPromotions;
   private List<BonusPointsChange> bonusPointsChanges;

   public Order() {
   }

   public String getProcessingStatus() {
      return processingStatus;
   }

   public void setProcessingStatus(String processingStatus) {
      this.processingStatus = processingStatus;
   }

   public Double getTotalPrice() {
      return totalPrice;
   }

   public void setTotalPrice(Double totalPrice) {
      this.totalPrice = totalPrice;
   }

   public List<CouponInfo> getCouponsInfo() {
      if(couponsInfo == null) couponsInfo = new ArrayList<>();
      return couponsInfo;
   }

   public void setCouponsInfo(List<CouponInfo> couponsInfo) {
      this.couponsInfo = couponsInfo;
   }

   public List<Line> getLines() {
      if(lines == null) lines = new ArrayList<>();
      return lines;
   }

   /**
    * Stores the caller's list by reference. Passing null makes the next getter create a new empty
    * list. Every collection setter in this class behaves the same way.
    */
   public void setLines(List<Line> lines) {
      this.lines = lines;
   }

   public List<MindboxPromotion> getAppliedPromotions() {
      if(appliedPromotions == null) appliedPromotions = new ArrayList<>();
      return appliedPromotions;
   }

   public void setAppliedPromotions(List<MindboxPromotion> appliedPromotions) {
      this.appliedPromotions = appliedPromotions;
   }

   public List<Placeholder> getPlaceholders() {
      if(placeholders == null) placeholders = new ArrayList<>();
      return placeholders;
   }

   public void setPlaceholders(List<Placeholder> placeholders) {
      this.placeholders = placeholders;
   }

   public List<Coupon> getCoupons() {
      if(coupons == null) coupons = new ArrayList<>();
      return coupons;
   }

   public void setCoupons(List<Coupon> coupons) {
      this.coupons = coupons;
   }

   public Map<String, String> getIds() {
      if(ids == null) ids = new HashMap<>();
      return ids;
   }

   public void setIds(Map<String, String> ids) {
      this.ids = ids;
   }

   public List<BonusPointsInfo> getBonusPointsInfoPerBalanceType() {
      if(bonusPointsInfoPerBalanceType == null) bonusPointsInfoPerBalanceType = new ArrayList<>();
      return bonusPointsInfoPerBalanceType;
   }

   public void setBonusPointsInfoPerBalanceType(List<BonusPointsInfo> bonusPointsInfoPerBalanceType) {
      this.bonusPointsInfoPerBalanceType = bonusPointsInfoPerBalanceType;
   }

    public List<BonusPoint> getBonusPoints() {
        if(bonusPoints == null) bonusPoints = new ArrayList<>();
        return bonusPoints;
    }

    public void setBonusPoints(List<BonusPoint> bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    /**
     * There is no lazy default here: transaction stays null until it is set or read from JSON.
     */
    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public List<MindboxPromotion> getRequestedPromotions() {
      if(requestedPromotions == null) requestedPromotions = new ArrayList<>();
      return requestedPromotions;
   }

   public void setRequestedPromotions(List<MindboxPromotion> requestedPromotions) {
      this.requestedPromotions = requestedPromotions;
   }

    public List<BonusPointsChange> getBonusPointsChanges() {
        // Follows the same lazy pattern. Each BonusPointsChange in the list reads 0.0 for any
        // amount that is absent.
        if(bonusPointsChanges == null) bonusPointsChanges = new ArrayList<>();
        return bonusPointsChanges;
    }

    public void setBonusPointsChanges(List<BonusPointsChange> bonusPointsChanges) {
        this.bonusPointsChanges = bonusPointsChanges;
    }

    /**
     * Reads the fields directly, so collections that were never accessed print as null.
     * Collections that were accessed print as [], even though serialization omits them.
     */
    @Override
   public String toString() {
      return "Order{" +
              "processingStatus='" + processingStatus + '\'' +
              ", totalPrice=" + totalPrice +
              ", couponsInfo=" + couponsInfo +
              ", lines=" + lines +
              ", appliedPromotions=" + appliedPromotions +
              ", placeholders=" + placeholders +
              ", coupons=" + coupons +
              ", ids=" + ids +
              ", bonusPointsInfoPerBalanceType=" + bonusPointsInfoPerBalanceType +
              ", bonusPoints=" + bonusPoints +
              ", transaction=" + transaction +
              ", requestedPromotions=" + requestedPromotions +
              ", bonusPointsChanges=" + bonusPointsChanges +
              '}';
   }
}
