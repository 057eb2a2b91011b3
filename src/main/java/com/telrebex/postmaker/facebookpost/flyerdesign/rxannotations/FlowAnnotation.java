/*
 * Marker annotation without members, kept in class files but not visible at runtime.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.rxannotations;

public @interface FlowAnnotation {
}
