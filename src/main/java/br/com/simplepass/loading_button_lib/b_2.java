package br.com.simplepass.loading_button_lib;

import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class b_2 {
    public static final a_2 a = new a_2((byte) 0);

    public static final class a_2 {
        private a_2() {
        }

        public a_2(byte marker) {
            this();
        }

        public static int a(Context context) {
            // Throws IllegalArgumentException for a null context.
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Context.getColor exists from API 23; older versions go through Resources.getColor.
            if (Build.VERSION.SDK_INT >= 23) {
                return context.getColor(android.R.color.black);
            }
            return context.getResources().getColor(android.R.color.black);
        }
    }
}
