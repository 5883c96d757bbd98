package b.a.b;

import java.lang.reflect.Type;

/**
 * Renders a c for its toString: the function type that its class implements, or else its class
 * name.
 */
public final class d {
    private d() {
    }

    public static String a(c function) {
        Type[] interfaces = function.getClass().getGenericInterfaces();
        return interfaces.length > 0 ? interfaces[0].getTypeName() : function.getClass().getName();
    }
}
