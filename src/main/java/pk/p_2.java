/*
 * Static pass-through methods over lists, collections and iterables: each forwards its arguments
 * unchanged to a same-named static method and returns that result. Most go to the parent z_2. d,
 * a, c, e and f go to q_2; g, j, k, m, n, s, l and o to r_2; w, A, B, x and C to w_2; G and H to
 * x_2; u and v to v_2; and t to s_2. Parameters and results are raw types, so the compiler checks
 * no element types and callers must cast what they get back.
 */
package pk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class p_2 extends z_2 {
    public static Appendable a0(Iterable iterable, Appendable appendable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, cl.l_2 transform, int mask, Object marker) {
        // Naming z_2 on the call keeps it from binding back to this method, which has exactly
        // these parameter types; the same holds for every method here.
        return z_2.a0(iterable, appendable, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    /**
     * a0 takes and returns an Appendable, while c0 takes the same other arguments and returns a
     * String.
     */
    public static String c0(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, cl.l_2 transform, int mask, Object marker) {
        return z_2.c0(iterable, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }


    public static List n0(List list, jl.f_2 generator) {
        return z_2.n0(list, generator);
    }

    public static double N(Iterable iterable) {
        return z_2.N(iterable);
    }

    public static List P(Iterable iterable, int count) {
        return z_2.P(iterable, count);
    }

    public static List d(int size) {
        return q_2.d(size);
    }


    public static boolean w(Collection collection, Iterable elements) {
        return w_2.w(collection, elements);
    }


    public static List i0(Collection collection, Object element) {
        return z_2.i0(collection, element);
    }


    public static List G(List list) {
        return x_2.G(list);
    }


    public static boolean A(List list, cl.l_2 predicate) {
        return w_2.A(list, predicate);
    }

    public static Object B(List list) {
        return w_2.B(list);
    }

    public static ll.g_2 M(Iterable iterable) {
        return z_2.M(iterable);
    }


    public static List T(Iterable iterable) {
        return z_2.T(iterable);
    }


    public static boolean O(Iterable iterable, Object element) {
        return z_2.O(iterable, element);
    }

    public static List Q(List list, int count) {
        return z_2.Q(list, count);
    }

    public static Object X(List list) {
        return z_2.X(list);
    }

    public static List a(List list) {
        return q_2.a(list);
    }

    public static List c() {
        return q_2.c();
    }


    public static boolean x(Collection collection, Object[] elements) {
        return w_2.x(collection, elements);
    }

    public static List e(Object element) {
        return q_2.e(element);
    }


    public static List H(List list) {
        return x_2.H(list);
    }

    /**
     * Declared to return ArrayList, while m, n and o, also varargs routed to r_2, return plain
     * List.
     */
    public static ArrayList g(Object... elements) {
        return r_2.g(elements);

    }


    public static int j(List list, Comparable value, int from, int to, int mask, Object marker) {
        return r_2.j(list, value, from, to, mask, marker);
    }

    public static List k() {
        return r_2.k();
    }

    public static List m(Object... elements) {
        return r_2.m(elements);
    }
    public static List n(Object... elements) {
        return r_2.n(elements);
    }

    /**
     * Takes and returns nothing; it only triggers r_2.s.
     */
    public static void s() {
        r_2.s();
    }

    public static Object j0(Collection collection, hl.c_2 supplier) {
        return z_2.j0(collection, supplier);
    }

    public static Object[] f(int size, Object[] array) {
        return q_2.f(size, array);
    }

    public static List o0(Iterable iterable) {
        return z_2.o0(iterable);
    }

    public static List p0(Iterable iterable, Comparator comparator) {
        return z_2.p0(iterable, comparator);
    }


    /**
     * u and v return void and forward to v_2; v also passes a Comparator.
     */
    public static void u(List list) {
        v_2.u(list);
    }

    public static void v(List list, Comparator comparator) {
        v_2.v(list, comparator);
    }

    /**
     * t0 and s0 are the only methods here returning primitive arrays, int[] and float[]
     * respectively.
     */
    public static int[] t0(Collection collection) {
        return z_2.t0(collection);
    }

    public static List u0(Iterable iterable) {
        return z_2.u0(iterable);
    }

    /**
     * x0 and y0 both take an Iterable and return a Set; they differ only in the z_2 method they
     * reach.
     */
    public static Set x0(Iterable iterable) {
        return z_2.x0(iterable);
    }
    public static Set y0(Iterable iterable) {
        return z_2.y0(iterable);
    }

    public static boolean C(Iterable iterable, cl.l_2 predicate) {
        return w_2.C(iterable, predicate);
    }

    public static Object W(List list) {
        return z_2.W(list);
    }

    public static Object e0(List list) {
        return z_2.e0(list);
    }

    public static Comparable f0(Iterable iterable) {
        return z_2.f0(iterable);
    }

    public static List g0(Iterable iterable, Iterable other) {
        return z_2.g0(iterable, other);
    }

    public static List h0(Collection collection, Iterable elements) {
        return z_2.h0(collection, elements);
    }

    public static List k0(Iterable iterable) {
        return z_2.k0(iterable);
    }

    public static int l(List list) {
        return r_2.l(list);
    }

    public static Object l0(Iterable iterable) {
        return z_2.l0(iterable);
    }

    public static List o(Object... elements) {
        return r_2.o(elements);
    }

    public static float[] s0(Collection collection) {
        return z_2.s0(collection);
    }

    /**
     * The only method routed to s_2.
     */
    public static int t(Iterable iterable, int size) {
        return s_2.t(iterable, size);
    }

    public static List w0(Collection collection) {
        return z_2.w0(collection);
    }

    public static List z0(Iterable iterable, Iterable other) {
        return z_2.z0(iterable, other);
    }

}
