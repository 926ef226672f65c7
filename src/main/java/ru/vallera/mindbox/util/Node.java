/*
 * Pairs an allowed-to-apply flag with a reason key. The shared constants are the verdicts
 * MindboxUtils returns for card and coupon statuses. Only SUCCESS allows applying, and it is the
 * only one with an empty reason. The constants are public and have setters, so changing one alters
 * every later lookup that returns it.
 */
package ru.vallera.mindbox.util;

public class Node {

  /**
   * Card verdicts come first; the coupon verdicts start at WAS_APPLIED.
   */
  public static final Node SUCCESS = new Node(true, "");
  public static final Node DEFAULT = new Node(false, "unknown.status");
  public static final Node NOT_ISSUED = new Node(false, "card.not.issued");
  public static final Node ISSUED = new Node(false, "card.issued");
  public static final Node INACTIVE = new Node(false, "card.not.active");
  public static final Node BLOCKED = new Node(false, "card.blocked");

  public static final Node WAS_APPLIED = new Node(false, "coupon.was.applied");
  public static final Node NOT_FOUND = new Node(false, "coupon.not.found");
  public static final Node DATE_NOT_VALID = new Node(false, "coupon.expiration.date.not.valid");

  private boolean allowedToApply;
  private String reason;

  public Node(boolean allowedToApply, String reason) {
    this.allowedToApply = allowedToApply;
    this.reason = reason;
  }

  public boolean isAllowedToApply() {
    return allowedToApply;
  }

  public void setAllowedToApply(boolean allowedToApply) {
    this.allowedToApply = allowedToApply;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }
}
