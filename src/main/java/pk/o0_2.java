/*
 * Static pass-through methods returning sets: a, b, c and d forward to p0_2, and e, f, g and i to
 * q0_2, each passing its arguments unchanged. Only f is typed HashSet; the rest return raw Set.
 */
package pk;

import java.util.HashSet;
import java.util.Set;

public final class o0_2 extends r0_2 {
    public static Set a(Set set) {
        return p0_2.a(set);
    }

    public static Set b() {
        return p0_2.b();
    }

    public static HashSet f(Object... elements) {
        return q0_2.f(elements);
    }

    public static Set e() {
        return q0_2.e();
    }

    public static Set g(Object... elements) {
        return q0_2.g(elements);
    }

    public static Set d(Object element) {
        return p0_2.d(element);
    }

    public static Set c(int size) {
        return p0_2.c(size);
    }

    public static Set i(Object... elements) {
        return q0_2.i(elements);
    }
}
