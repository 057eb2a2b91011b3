package com.telrebex.postmaker.facebookpost.flyerdesign.annotations2;

/**
 * An empty marker interface.
 */
public interface Marker {
}
