package b.a.b;

import java.io.Serializable;

/**
 * Marker interface; implementers only gain Serializable.
 */
public interface a_2 extends Serializable {
}
