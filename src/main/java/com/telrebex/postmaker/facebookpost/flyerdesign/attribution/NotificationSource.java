/*
 * Names two notification origins, each carrying a lowercase string value. toString prints that
 * value and fromString parses it back. The companion's fromString tests each constant with
 * matches, and the static fromString only forwards to it. A null or unknown string resolves to
 * NOTIFICATION rather than null.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.attribution;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum NotificationSource {
    IAM("iam"),
    NOTIFICATION("notification");


    @NotNull
    public static final Companion COMPANION = new Companion(null);

    /**
     * This is the string form used both for printing and for parsing; fromString compares against
     * it, not against the constant name.
     */
    @NotNull
    public final String value;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Falls back to NOTIFICATION when nothing matches.
        @JvmStatic
        @NotNull
        public final NotificationSource fromString(@Nullable String value) {
            Object result;
            NotificationSource notificationSource;
            // Unlike AttributionType, matching here is exact and case-sensitive on value: "iam"
            // gives IAM, but "IAM" or "Iam" matches nothing and falls back to NOTIFICATION.
            if (value != null) {
                NotificationSource[] values = NotificationSource.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        notificationSource = null;
                        break;
                    }
                    notificationSource = values[i];
                    if (notificationSource.matches(value)) {
                        break;
                    }
                    i++;
                }
                result = notificationSource;
            } else {
                result = null;
            }
            if (result == null) {
                result = NotificationSource.NOTIFICATION;
            }
            return (NotificationSource) result;
        }
    }

    /**
     * Returns a new array on each call, listing the constants in declaration order.
     */
    public static final NotificationSource[] all() {
        return new NotificationSource[]{IAM, NOTIFICATION};
    }

    @JvmStatic
    @NotNull
    public static final NotificationSource fromString(@Nullable String value) {
        return COMPANION.fromString(value);
    }

    /**
     * A null argument is rejected by the parameter check before any comparison; areEqual then
     * compares the two strings by equals.
     */
    public final boolean matches(@NotNull String otherName) {
        Intrinsics.checkNotNullParameter(otherName, "otherName");
        return Intrinsics.areEqual(this.value, otherName);
    }

    /**
     * Printing a constant gives its value, e.g. IAM prints as "iam", so the output of toString
     * parses back to the same constant.
     */
    @Override
    @NotNull
    public String toString() {
        return this.value;
    }

    NotificationSource(String value) {
        this.value = value;
    }
}
