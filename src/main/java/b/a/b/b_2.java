package b.a.b;

import java.util.Arrays;
import java.util.List;

public class b_2 {
    private b_2() {
    }

    // Drops every stack frame up to and including the last one belonging to the given class
    private static <T extends Throwable> T a(T throwable, String trimToClassName) {
        StackTraceElement[] fullTrace = throwable.getStackTrace();
        int finalElementIndex = -1;
        // Scans to the end so the last matching frame wins, not the first.
        for (int i = 0; i < fullTrace.length; i++) {
            if (trimToClassName.equals(fullTrace[i].getClassName())) {
                finalElementIndex = i;
            }
        }
        // With no match the index stays -1 and the whole trace is kept.
        List<StackTraceElement> finalTraceList = Arrays.asList(fullTrace).subList(finalElementIndex + 1, fullTrace.length);
        throwable.setStackTrace((StackTraceElement[]) finalTraceList.toArray(new StackTraceElement[finalTraceList.size()]));
        return throwable;
    }

    private static <T extends Throwable> T a(T throwable) {
        // Strips this helper's own frames so the trace starts at the code that called it.
        return a(throwable, b_2.class.getName());
    }

    public static void a() {
        throw a(new kotlin.KotlinNullPointerException());
    }

    public static void a(Object object, String paramName) {
        if (object == null) {
            // Fixed index 2, the method that passed the null: wrapping this call in another method
            // shifts which frame gets reported.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
            String callerClassName = caller.getClassName();
            String callerMethodName = caller.getMethodName();

            String message = "Parameter specified as non-null is null: method " + callerClassName + "." + callerMethodName + ", parameter " + paramName;
            throw a(new IllegalArgumentException(message));
        }
    }

    /**
     * Two nulls are equal; otherwise first.equals decides.
     */
    public static boolean a(Object first, Object second) {
        if (first == null) {
            return second == null;
        } else {
            return first.equals(second);
        }
    }
}
