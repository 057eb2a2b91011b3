/*
 * An empty final class with no members; it cannot be subclassed.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.misc;

public final class Placeholder {}
