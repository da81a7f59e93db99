/*
 * Static pass-through methods: each forwards its arguments unchanged to the same-named static
 * method and returns that result, adding no logic. b, c, d, e and f go to i0_2; the rest go to
 * j0_2. Raw Map and HashMap types leave key and value types unchecked at compile time.
 */
package pk;

import java.util.HashMap;
import java.util.Map;

public final class g0_2 extends l0_2 {
    public static Map b(Map map) {
        return i0_2.b(map);
    }

    public static Map c() {
        return i0_2.c();
    }

    public static int e(int size) {
        return i0_2.e(size);
    }

    public static Map f(ok.k_2 pair) {
        return i0_2.f(pair);
    }

    public static Object i(Map map, Object key) {
        return j0_2.i(map, key);
    }

    /**
     * j is declared to return HashMap, while k and l take the same varargs and return plain Map.
     */
    public static HashMap j(ok.k_2... pairs) {
        return j0_2.j(pairs);
    }

    public static Map k(ok.k_2... pairs) {
        return j0_2.k(pairs);
    }

    public static Map l(ok.k_2... pairs) {
        return j0_2.l(pairs);
    }

    public static Map n(Map map, ok.k_2 pair) {
        return j0_2.n(map, pair);
    }

    public static Map q(Iterable iterable) {
        return j0_2.q(iterable);
    }

    public static Map s(Map map) {
        return j0_2.s(map);
    }

    public static Map u(Map map) {
        return j0_2.u(map);
    }

    public static Map d(int size) {
        return i0_2.d(size);
    }

    public static Map h() {
        return j0_2.h();
    }
}
