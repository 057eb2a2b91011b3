package com.telrebex.postmaker.facebookpost.flyerdesign.parser;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;

/**
 * Separators used by {@link TokenParser}
 * <p>
 * <ul>
 * <li>{@link #PRIVATE}
 * <li>{@link #REGISTRY}
 * </ul>
 */
@Beta
@GwtCompatible
public enum Separator {

  /**
   * ':' and ',' map to PRIVATE, '!' and '?' to REGISTRY. TokenParser also treats '?' and ',' as
   * ending a node, so each pair's secondary both tags and closes.
   */
  PRIVATE(':', ','),

  REGISTRY('!', '?');

  /**
   * Builds a new array on each call, so callers may change it.
   */
  public static Separator[] all() {
    return new Separator[] { PRIVATE, REGISTRY };
  }

  public final char primary;
  public final char secondary;

  private Separator(char primary, char secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  /**
   * Returns the primary character code associated with the receiver
   * 
   * @return ':' for {@link #PRIVATE} or '!' for {@link #REGISTRY}
   */
  public char primaryChar() {
    return this.primary;
  }

  /**
   * Returns the secondary character code associated with the receiver
   * 
   * @return ',' for {@link #PRIVATE} or '?' for {@link #REGISTRY}
   */
  public char secondaryChar() {
    return this.secondary;
  }

  /**
   * Returns the {@link Separator} identified by the given character
   * 
   * @param code - The character that identifies the {@link Separator} to be
   *          returned - either its primary or its secondary character
   * @return The {@link Separator} identified by the given character
   * @throws IllegalArgumentException if no {@link Separator} is found which matches the given character
   */
  public static Separator fromChar(char code) {
    // Declaration order, so PRIVATE is tried first; all four characters must stay distinct.
    for (Separator separator : values()) {
      if (separator.primaryChar() == code || separator.secondaryChar() == code) {
        return separator;
      }
    }
    // Reached for any other character, such as '&'.
    throw new IllegalArgumentException("No enum corresponding to given code: " + code);
  }
}
