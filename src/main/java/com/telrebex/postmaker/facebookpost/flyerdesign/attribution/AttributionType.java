/*
 * Defines four attribution states, lookup by name, and a predicate for each state. The companion's
 * fromString does the parsing, and the static fromString only forwards to it, so both give the
 * same answer. A null or unmatched string resolves to UNATTRIBUTED, never null. isAttributed
 * treats DIRECT and INDIRECT as one group.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.attribution;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum AttributionType {
    DIRECT,
    INDIRECT,
    UNATTRIBUTED,
    DISABLED;


    @NotNull
    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Case-insensitive match on the constant name; falls back to UNATTRIBUTED.
        @JvmStatic
        @NotNull
        public final AttributionType fromString(@Nullable String name) {
            Object result;
            AttributionType attributionType;
            // Scans values() in declaration order and stops at the first constant whose name
            // equals the input ignoring case, so "direct" and "DiReCt" both give DIRECT; running
            // off the end leaves null.
            if (name != null) {
                AttributionType[] values = AttributionType.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        attributionType = null;
                        break;
                    }
                    attributionType = values[i];
                    if (StringsKt.equals(attributionType.name(), name, true)) {
                        break;
                    }
                    i++;
                }
                result = attributionType;
            } else {
                result = null;
            }
            // A null input and a miss both end up here, e.g. "organic" becomes UNATTRIBUTED, so an
            // unknown spelling can't be told apart from a real "unattributed".
            if (result == null) {
                result = AttributionType.UNATTRIBUTED;
            }
            return (AttributionType) result;
        }
    }

    /**
     * Builds a new array on every call, listing the constants in declaration order; a constant
     * added to the enum must also be added here.
     */
    public static final AttributionType[] all() {
        return new AttributionType[]{DIRECT, INDIRECT, UNATTRIBUTED, DISABLED};
    }

    @JvmStatic
    @NotNull
    public static final AttributionType fromString(@Nullable String name) {
        return COMPANION.fromString(name);
    }

    /**
     * True only for DIRECT and INDIRECT; UNATTRIBUTED and DISABLED both give false.
     */
    public final boolean isAttributed() {
        return isDirect() || isIndirect();
    }

    public final boolean isDirect() {
        return this == DIRECT;
    }

    public final boolean isDisabled() {
        return this == DISABLED;
    }

    public final boolean isIndirect() {
        return this == INDIRECT;
    }

    public final boolean isUnattributed() {
        return this == UNATTRIBUTED;
    }
}
