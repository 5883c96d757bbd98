package b;

/**
 * The private constructor leaves a as the only instance.
 */
public final class Unit {
    public static final Unit a = new Unit();

    public final String toString() {
        return "kotlin.Unit";
    }

    private Unit() {
    }
}
