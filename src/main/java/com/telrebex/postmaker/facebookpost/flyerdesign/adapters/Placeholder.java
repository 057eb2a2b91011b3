/*
 * Declares an empty final class with no members or behaviour.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.adapters;

public final class Placeholder {
}
