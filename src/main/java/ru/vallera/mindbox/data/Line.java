/*
 * Jackson-mapped order line. It holds per-item prices, the line price, quantity, identifiers,
 * product, status, and the promotions applied to or requested for the line.
 * ObjectParser.parseToLines reads it in lists, and Order.lines holds it. Every numeric value is
 * carried as a string, so this class does no rounding or number formatting.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * NON_EMPTY omits null fields, empty strings and empty lists on output. For example, a quantity of
 * "" is dropped entirely rather than sent as an empty value.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Line {

   /**
    * There are four price fields: minimum, cost and base price per item, plus the discounted price
    * of the whole line. Nothing in this class checks how they relate to one another.
    */
   private String minPricePerItem;
   private String costPricePerItem;
   private String basePricePerItem;
   private String discountedPriceOfLine;
   private String quantity;
   private String quantityType;
   /**
    * lineId and lineNumber are independent strings, and nothing here checks that either is present
    * or unique.
    */
   private String lineId;
   private String lineNumber;
   private Product product;
   private Status status;
   private List<MindboxPromotion> appliedPromotions;
   private List<MindboxPromotion> requestedPromotions;

   public Line() {
   }

   public String getMinPricePerItem() {
      return minPricePerItem;
   }

   public void setMinPricePerItem(String minPricePerItem) {
      this.minPricePerItem = minPricePerItem;
   }

   public String getCostPricePerItem() {
      return costPricePerItem;
   }

   public void setCostPricePerItem(String costPricePerItem) {
      this.costPricePerItem = costPricePerItem;
   }

   public String getBasePricePerItem() {
      return basePricePerItem;
   }

   public void setBasePricePerItem(String basePricePerItem) {
      this.basePricePerItem = basePricePerItem;
   }

   public String getDiscountedPriceOfLine() {
      return discountedPriceOfLine;
   }

   public void setDiscountedPriceOfLine(String discountedPriceOfLine) {
      this.discountedPriceOfLine = discountedPriceOfLine;
   }

   public String getQuantity() {
      return quantity;
   }

   public void setQuantity(String quantity) {
      this.quantity = quantity;
   }

   public String getQuantityType() {
      return quantityType;
   }

   public void setQuantityType(String quantityType) {
      this.quantityType = quantityType;
   }

   public String getLineId() {
      return lineId;
   }

   public void setLineId(String lineId) {
      this.lineId = lineId;
   }

   public String getLineNumber() {
      return lineNumber;
   }

   public void setLineNumber(String lineNumber) {
      this.lineNumber = lineNumber;
   }

   public Product getProduct() {
      return product;
   }

   public void setProduct(Product product) {
      this.product = product;
   }

   public Status getStatus() {
      return status;
   }

   public void setStatus(Status status) {
      this.status = status;
   }

   /**
    * Lazily creates the list and returns the live instance, so promotions can be appended
    * directly. Because of NON_EMPTY, a list that is untouched or emptied is still left out of the
    * JSON.
    */
   public List<MindboxPromotion> getAppliedPromotions() {
      if(appliedPromotions == null) appliedPromotions = new ArrayList<>();
      return appliedPromotions;
   }

   /**
    * Stores the given list by reference, so later changes the caller makes to it show through
    * here. Passing null restores lazy creation on the next get.
    */
   public void setAppliedPromotions(List<MindboxPromotion> appliedPromotions) {
      this.appliedPromotions = appliedPromotions;
   }

   /**
    * Uses the same lazy-list pattern as appliedPromotions.
    */
   public List<MindboxPromotion> getRequestedPromotions() {
      if(requestedPromotions == null) requestedPromotions = new ArrayList<>();
      return requestedPromotions;
   }

   public void setRequestedPromotions(List<MindboxPromotion> requestedPromotions) {
      this.requestedPromotions = requestedPromotions;
   }

   /**
    * Reads the fields directly, so promotion lists that were never accessed print as null rather
    * than [].
    */
   @Override
   public String toString() {
      return "Line{" +
              "minPricePerItem='" + minPricePerItem + '\'' +
              ", costPricePerItem='" + costPricePerItem + '\'' +
              ", basePricePerItem='" + basePricePerItem + '\'' +
              ", discountedPriceOfLine='" + discountedPriceOfLine + '\'' +
              ", quantity='" + quantity + '\'' +
              ", quantityType='" + quantityType + '\'' +
              ", lineId='" + lineId + '\'' +
              ", lineNumber='" + lineNumber + '\'' +
              ", product=" + product +
              ", status=" + status +
              ", appliedPromotions=" + appliedPromotions +
              ", requestedPromotions=" + requestedPromotions +
              '}';
   }

}
