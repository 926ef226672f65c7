/*
 * Static helpers for the Mindbox integration. They pick Mindbox cards and coupons out of a POS
 * receipt and turn Mindbox card and coupon status strings into Node verdicts and message keys.
 * They also format and mask phone numbers, parse card dates, and build transaction and line item
 * ids. Status lookups fall back to Node.DEFAULT or "card.status.unknown", so an unlisted status is
 * never allowed to apply. Within this class, the shared SimpleDateFormat instances are used only
 * inside synchronized static methods, which all lock the class.
 */
package ru.vallera.mindbox.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

import ru.vallera.mindbox.api.customer.CustomerInfoResponse;
import ru.vallera.mindbox.data.Coupon;
import ru.vallera.pos.spi.POSInfo;
import ru.vallera.pos.spi.receipt.Card;
import ru.vallera.pos.spi.receipt.CardType;
import ru.vallera.pos.spi.receipt.LineItem;
import ru.vallera.pos.spi.receipt.Receipt;

public class MindboxUtils {

  /**
   * DATE_FORMAT and TIME_FORMAT give the leading date and time parts of generateTransactionId.
   */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
  public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");
  public static final SimpleDateFormat CARD_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  public static final String DELIMITER = "_";

  /**
   * Only Activated maps to SUCCESS, so it is the only card status allowed to apply. Every other
   * listed status carries its own reason key, and an unlisted status falls back to Node.DEFAULT.
   */
  public static final Map<String, Node> cardsMap = new HashMap<String, Node>() {{
    put("Activated", Node.SUCCESS);
    put("NotIssued", Node.NOT_ISSUED);
    put("Issued", Node.ISSUED);
    put("Inactive", Node.INACTIVE);
    put("Blocked", Node.BLOCKED);
  }};
  /**
   * CanBeUsed and CanNotBeUsedForCurrentOrder both pass as SUCCESS; needToAddMessage singles out
   * the latter instead. Four statuses share NOT_FOUND and two share DATE_NOT_VALID, so the reason
   * key does not tell them apart.
   */
  public static final Map<String, Node> couponsMap = new HashMap<String, Node>() {{
    put("CanBeUsed", Node.SUCCESS);
    put("CanNotBeUsedForCurrentOrder", Node.SUCCESS);
    put("Used", Node.WAS_APPLIED);
    put("Unavailable", Node.NOT_FOUND);
    put("NotFound", Node.NOT_FOUND);
    put("NotIssued", Node.NOT_FOUND);
    put("Blocked", Node.NOT_FOUND);
    put("YetNotActive", Node.DATE_NOT_VALID);
    put("AlreadyNotActive", Node.DATE_NOT_VALID);
  }};

  /**
   * Display keys for a card status, separate from the reason keys in cardsMap; read through
   * getStatus.
   */
  public static final Map<String, String> cardStatuses = new HashMap<String, String>() {{
    put("NotIssued", "card.status.not.issued");
    put("Blocked", "card.status.blocked");
    put("Activated", "card.status.activated");
    put("Issued", "card.status.issued");
    put("Inactive", "card.status.inactive");
  }};

  /**
   * Returns the first card whose processing id is mindbox.card.plugin and whose type is EXTERNAL,
   * or null if none matches.
   */
  public static Card getMindboxCard(Receipt receipt) {
    return receipt.getCards().stream()
            .filter(
                    c -> "mindbox.card.plugin".equals(c.getProcessingId())
                            && CardType.EXTERNAL.equals(c.getCardType())
            )
            .findFirst().orElse(null);
  }

  /**
   * Same processing id filter as getMindboxCard, but keeps every COUPON card in receipt order; the
   * list is empty when none match.
   */
  public static List<Card> getMindboxCoupons(Receipt receipt) {
    return receipt.getCards().stream()
            .filter(
                    c -> "mindbox.card.plugin".equals(c.getProcessingId())
                            && CardType.COUPON.equals(c.getCardType())
            )
            .collect(Collectors.toList());

  }

  /**
   * Returns the greatest Activated card by DiscountCard.compareTo. If no card is Activated, it
   * returns the first card of any status, or null when the list is empty. The fallback argument is
   * evaluated even when an Activated card is found.
   */
  public static CustomerInfoResponse.DiscountCard getLastActivatedCardOrAnyFirst(CustomerInfoResponse response) {
    return response.getDiscountCards().stream()
            .filter(card -> "Activated".equals(card.getStatus()))
            .max(CustomerInfoResponse.DiscountCard::compareTo)
            .orElse(response.getDiscountCards().stream()
                    .findFirst()
                    .orElse(null));
  }

  /**
   * A trailing "Z" becomes "+0000" because the pattern's Z accepts only numeric offsets.
   * SimpleDateFormat is not thread-safe, so callers of the shared formatters are synchronized.
   */
  public static synchronized Date parse(String dateTime) throws ParseException {
    return CARD_DATE_FORMAT.parse(dateTime.replaceAll("Z$", "+0000"));
  }

  /**
   * Joins seven parts with underscores: date, time, shop, POS, shift, receipt number and current
   * epoch millis. For example, shop 12, POS 3, shift 45 and receipt 678 give
   * date_time_12_3_45_678_millis.
   */
  public static synchronized String generateTransactionId(Receipt receipt, POSInfo posInfo) {
    String date = DATE_FORMAT.format(receipt.getDateCreate());
    String time = TIME_FORMAT.format(receipt.getDateCreate());
    String shopNumber = String.valueOf(posInfo.getShopNumber());
    String cashNumber = String.valueOf(posInfo.getPOSNumber());
    String shiftNumber = String.valueOf(posInfo.getShiftNumber());
    String receiptNumber = String.valueOf(receipt.getNumber());
    String timeStamp = String.valueOf(System.currentTimeMillis());
    return String.join(DELIMITER, Arrays.asList(date, time, shopNumber, cashNumber, shiftNumber, receiptNumber, timeStamp));
  }

  /**
   * A null or unlisted status gets Node.DEFAULT and returns false.
   */
  public static boolean isCardAllowedToApply(String status) {
    return cardsMap.getOrDefault(status, Node.DEFAULT).isAllowedToApply();
  }

  /**
   * Returns an empty reason for Activated and unknown.status for an unlisted status.
   */
  public static String getCardReason(String status) {
    return cardsMap.getOrDefault(status, Node.DEFAULT).getReason();
  }

  public static boolean isCouponAllowedToApply(String status) {
    return couponsMap.getOrDefault(status, Node.DEFAULT).isAllowedToApply();
  }

  /**
   * Returns an empty string for the two usable statuses and unknown.status for an unlisted status.
   */
  public static String getCouponReason(String status) {
    return couponsMap.getOrDefault(status, Node.DEFAULT).getReason();
  }

  /**
   * CanNotBeUsedForCurrentOrder passes isCouponAllowedToApply while Used does not, yet both are
   * flagged here.
   */
  public static boolean needToAddMessage(Coupon coupon) {
    String status = coupon.getStatus();
    return "CanNotBeUsedForCurrentOrder".equals(status) || "Used".equals(status);
  }

  // К 10-значному номеру спереди добавляется '7'
  public static String formatNumber(String phoneNumber) {
    // For example, 9001234567 becomes 79001234567; any other length, including 11 digits, and null
    // pass through unchanged.
    if (phoneNumber != null && phoneNumber.length() == 10) {
      return "7".concat(phoneNumber);
    }
    return phoneNumber;
  }

  // Первые 3 и последние 2 символа не маскируем, остальные скрываем за '*'
  public static String getMaskedPhoneNumber(String phoneNumber) {
    if (StringUtils.isBlank(phoneNumber)) {
      return null;
    }

    StringBuilder builder = new StringBuilder();

    // For 79001234567 (11 chars) this keeps 790, pads 11-3-2=6 stars and keeps 67, giving
    // 790******67.
    builder.append(phoneNumber, 0, 3);
    builder.append(StringUtils.leftPad("", phoneNumber.length() - 3 - 2, '*'));
    builder.append(phoneNumber.substring(phoneNumber.length() - 2));

    return builder.toString();
  }

  /**
   * Items sharing both name and barcode get the same id.
   */
  public static String generateLineItemId(LineItem item) {
    return item.getMerchandise().getName() + "_" + item.getMerchandise().getBarcode();
  }

  public static String getStatus(String status) {
    return cardStatuses.getOrDefault(status, "card.status.unknown");
  }
}
