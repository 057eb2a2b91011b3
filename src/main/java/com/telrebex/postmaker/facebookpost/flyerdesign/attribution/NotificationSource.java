package com.telrebex.postmaker.facebookpost.flyerdesign.attribution;

import com.telrebex.postmaker.facebookpost.flyerdesign.ei.m;
import com.telrebex.postmaker.facebookpost.flyerdesign.gi.l0;
import com.telrebex.postmaker.facebookpost.flyerdesign.gi.w;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each constant carries the string used for matching and printing. toString returns that string,
 * not the constant name.
 */
public enum NotificationSource {
    IAM("iam"),
    NOTIFICATION("notification");


    @NotNull
    public static final Companion COMPANION = new Companion(null);

    @NotNull
    public final String value;

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored and only selects this overload.
         */
        public Companion(w marker) {
            this();
        }

        // Falls back to NOTIFICATION when nothing matches.
        @m
        @NotNull
        public final NotificationSource fromString(@Nullable String str) {
            Object obj;
            NotificationSource notificationSource;
            // A null input skips the search. Both null and unmatched input end in the NOTIFICATION
            // fallback.
            if (str != null) {
                NotificationSource[] values = NotificationSource.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        notificationSource = null;
                        break;
                    }
                    // Returns the first constant, in declaration order, whose matches() accepts
                    // the input.
                    notificationSource = values[i];
                    if (notificationSource.matches(str)) {
                        break;
                    }
                    i++;
                }
                obj = notificationSource;
            } else {
                obj = null;
            }
            if (obj == null) {
                obj = NotificationSource.NOTIFICATION;
            }
            return (NotificationSource) obj;
        }
    }

    /**
     * Builds a new array on each call, so callers may change it freely.
     */
    public static final NotificationSource[] all() {
        return new NotificationSource[]{IAM, NOTIFICATION};
    }

    @m
    @NotNull
    public static final NotificationSource fromString(@Nullable String str) {
        return COMPANION.fromString(str);
    }

    /**
     * Compares against value, not name(), so the lowercase strings are what a caller must pass.
     */
    public final boolean matches(@NotNull String otherName) {
        l0.p(otherName, "otherName");
        return l0.g(this.value, otherName);
    }

    @Override
    @NotNull
    public String toString() {
        return this.value;
    }

    NotificationSource(String str) {
        this.value = str;
    }
}
