package b.a.b;

/**
 * Abstract serializable base holding a single int.
 */
public abstract class c implements a_2 {
    private final int a;

    public c(int a) {
        this.a = a;
    }

    public String toString() {
        return d.a(this);
    }
}
