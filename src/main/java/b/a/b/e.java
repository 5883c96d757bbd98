package b.a.b;

/**
 * Final with no declared members; only the implicit constructor exists.
 */
public final class e {

}
