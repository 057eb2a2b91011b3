package com.telrebex.postmaker.facebookpost.flyerdesign.rxannotations;

/**
 * Enumeration representing the backpressure handling capability of operators and sources.
 *
 */
public enum BackpressureMode {
    /**
     * These are the values of BackpressureSupport. The constants carry no behaviour.
     */
    PASS_THROUGH,

    FULL,

    SPECIAL,

    UNBOUNDED_IN,

    ERROR,

    NONE
}
