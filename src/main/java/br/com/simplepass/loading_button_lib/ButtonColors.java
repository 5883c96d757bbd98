/*
 * Supplies the default progress colour, the platform's black, read through whichever colour lookup
 * the running Android version offers. The lookup is a static method on the nested Companion class.
 */
package br.com.simplepass.loading_button_lib;

import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonColors {
    public static final Companion Companion = new Companion((byte) 0);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte parameter only selects this public constructor, which delegates to the private
         * one; the single shared instance is the Companion field above.
         */
        public Companion(byte marker) {
            this();
        }

        public static int defaultColor(Context context) {
            // Throws IllegalArgumentException for a null context.
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Context.getColor exists from API 23; older versions go through Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.getColor(android.R.color.black);
            }
            return context.getResources().getColor(android.R.color.black);
        }
    }
}
