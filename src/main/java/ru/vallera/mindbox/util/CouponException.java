/*
 * Unchecked exception that carries only a message, so methods throwing it need not declare it.
 */
package ru.vallera.mindbox.util;

public class CouponException extends RuntimeException {

  public CouponException(String exception) {
    super(exception);
  }
}
