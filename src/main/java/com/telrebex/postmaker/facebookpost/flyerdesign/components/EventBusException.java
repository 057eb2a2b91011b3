/*
 * Unchecked exception that carries a message and, optionally, the throwable that caused it.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.components;

public class EventBusException extends RuntimeException {
  public EventBusException(String message) {
    super(message);
  }

  public EventBusException(String message, Throwable cause) {
    super(message, cause);
  }
}
