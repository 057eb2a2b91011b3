package com.telrebex.postmaker.facebookpost.flyerdesign.attribution;

import com.telrebex.postmaker.facebookpost.flyerdesign.ei.m;
import com.telrebex.postmaker.facebookpost.flyerdesign.gi.w;
import com.telrebex.postmaker.facebookpost.flyerdesign.ui.b0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Four states. Only DIRECT and INDIRECT count as attributed.
 */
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

        /**
         * The marker argument is ignored and only selects this overload.
         */
        public Companion(w marker) {
            this();
        }

        // Case-insensitive match on the constant name; falls back to UNATTRIBUTED.
        @m
        @NotNull
        public final AttributionType fromString(@Nullable String str) {
            Object obj;
            AttributionType attributionType;
            // Null input and unmatched input both end in UNATTRIBUTED. DISABLED is returned only
            // when the string names it.
            if (str != null) {
                AttributionType[] values = AttributionType.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        attributionType = null;
                        break;
                    }
                    attributionType = values[i];
                    if (b0.L1(attributionType.name(), str, true)) {
                        break;
                    }
                    i++;
                }
                obj = attributionType;
            } else {
                obj = null;
            }
            if (obj == null) {
                obj = AttributionType.UNATTRIBUTED;
            }
            return (AttributionType) obj;
        }
    }

    /**
     * Builds a new array in declaration order on each call.
     */
    public static final AttributionType[] all() {
        return new AttributionType[]{DIRECT, INDIRECT, UNATTRIBUTED, DISABLED};
    }

    @m
    @NotNull
    public static final AttributionType fromString(@Nullable String str) {
        return COMPANION.fromString(str);
    }

    /**
     * UNATTRIBUTED and DISABLED both return false.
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
