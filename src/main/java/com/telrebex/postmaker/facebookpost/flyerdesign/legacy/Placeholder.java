/*
 * Declares an empty final class with no fields, methods or nested types.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.legacy;

public final class Placeholder {
}
