/*
 * Empty marker annotation with default retention, so reflection cannot see it.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.rxannotations;

public @interface FlowMarker { }
