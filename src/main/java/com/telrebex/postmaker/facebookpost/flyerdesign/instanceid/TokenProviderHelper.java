/*
 * Declares an empty final class with no fields or methods.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.instanceid;

public final class TokenProviderHelper {}
