/*
 * Static pass-through methods over arrays: each forwards all its arguments, in the same order, to
 * the same-named static method and returns that result, adding no logic. e, f, g, i, j, k, l, d, m
 * and n go to l_2, c goes to k_2, and the rest go to the parent m_2.
 */
package pk;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

public final class i_2 extends m_2 {


    public static String J(int[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, cl.l_2 transform, int mask, Object marker) {
        // The class name on the call is required, here and in every method below. This class
        // declares J with exactly these parameter types, so an unqualified J(...) would bind to
        // this method and call itself until the stack overflows.
        return m_2.J(array, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }


    public static String K(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, cl.l_2 transform, int mask, Object marker) throws IOException {
        // K declares IOException, so, unlike J, its callers must catch or declare it.
        return m_2.K(array, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }


    public static HashSet O(Object[] array) {
        return m_2.O(array);
    }


    public static byte[] e(byte[] source, byte[] destination, int offset, int start, int end) {
        return l_2.e(source, destination, offset, start, end);
    }


    public static Object[] f(Object[] source, Object[] destination, int offset, int start, int end) {
        return l_2.f(source, destination, offset, start, end);
    }


    /**
     * g takes the same five arguments as e plus mask and marker; both go to l_2.
     */
    public static byte[] g(byte[] source, byte[] destination, int offset, int start, int end, int mask, Object marker) {
        return l_2.g(source, destination, offset, start, end, mask, marker);
    }


    public static byte[] i(byte[] array, int from, int to) {
        return l_2.i(array, from, to);
    }


    public static Object[] j(Object[] array, int from, int to) {
        return l_2.j(array, from, to);
    }


    public static void k(int[] array, int value, int from, int to) {
        l_2.k(array, value, from, to);
    }


    public static void l(Object[] array, Object value, int from, int to) {
        l_2.l(array, value, from, to);
    }


    public static ll.g_2 p(Object[] array) {
        return m_2.p(array);
    }


    public static int y(Object[] array) {
        return m_2.y(array);
    }


    /**
     * q, r, s, t and u each pair an array with one value of its element type, using one name per
     * array type instead of overloads.
     */
    public static boolean q(byte[] array, byte value) {
        return m_2.q(array, value);
    }

    public static boolean r(int[] array, int value) {
        return m_2.r(array, value);
    }


    public static boolean s(long[] array, long value) {
        return m_2.s(array, value);
    }

    public static boolean t(Object[] array, Object element) {
        return m_2.t(array, element);
    }

    public static boolean u(short[] array, short value) {
        return m_2.u(array, value);
    }


    public static Object M(Object[] array) {
        return m_2.M(array);
    }

    public static List P(Object[] array) {
        return m_2.P(array);
    }


    public static List Q(Object[] array) {
        return m_2.Q(array);
    }

    /**
     * The only method routed to k_2; it takes two Object arrays.
     */
    public static boolean c(Object[] array, Object[] other) {
        return k_2.c(array, other);
    }

    public static int x(int[] array) {
        return m_2.x(array);
    }

    public static char L(char[] array) {
        return m_2.L(array);
    }

    public static List d(Object[] array) {
        return l_2.d(array);
    }

    public static void m(Object[] array, Object value, int from, int to, int mask, Object marker) {
        l_2.m(array, value, from, to, mask, marker);
    }

    public static void n(Object[] array) {
        l_2.n(array);
    }

    public static List v(Object[] array) {
        return m_2.v(array);
    }

    public static Object z(Object[] array, int index) {
        return m_2.z(array, index);
    }
}
