/*
 * Declares a final class with no fields or methods.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.holder;

public final class EmptyHolder {
}
