/*
 * Declares an empty marker interface with no methods.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.interfaces;

public interface Selectable {
}
