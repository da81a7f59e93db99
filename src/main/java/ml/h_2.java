/*
 * Gathers static methods from several classes of package ml behind one class. Each method passes
 * its arguments unchanged to the same-named static method of q_2, r_2, t_2, i_2, j_2, o_2 or p_2
 * and returns that result as is. It holds no state and adds no checks, so all behavior, including
 * exceptions and handling of null, is that of the target method. Callers can reach every one of
 * these methods through h_2 alone instead of naming each target class.
 */
package ml;

import dl.z_2;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public final class h_2 extends t_2 {
    /**
     * The trailing int and Object parameters seen on many methods here are passed through
     * untouched; their meaning lies with the target methods.
     */
    public static String A(String str, String str2, String str3, boolean z, int i, Object obj) {
        return q_2.A(str, str2, str3, z, i, obj);
    }

    public static String A0(String str, String str2, String str3) {
        return r_2.A0(str, str2, str3);
    }

    public static boolean B(String str, String str2, int i, boolean z) {
        return q_2.B(str, str2, i, z);
    }

    public static String B0(String str, char c, String str2, int i, Object obj) {
        return r_2.B0(str, c, str2, i, obj);
    }

    public static boolean C(String str, String str2, boolean z) {
        return q_2.C(str, str2, z);
    }

    public static String C0(String str, String str2, String str3, int i, Object obj) {
        return r_2.C0(str, str2, str3, i, obj);
    }

    public static boolean D(String str, String str2, int i, boolean z, int i2, Object obj) {
        return q_2.D(str, str2, i, z, i2, obj);
    }

    public static String D0(String str, char c, String str2) {
        return r_2.D0(str, c, str2);
    }

    public static boolean E(String str, String str2, boolean z, int i, Object obj) {
        return q_2.E(str, str2, z, i, obj);
    }

    public static String E0(String str, char c, String str2, int i, Object obj) {
        return r_2.E0(str, c, str2, i, obj);
    }

    public static String H0(String str, char c, String str2, int i, Object obj) {
        return r_2.H0(str, c, str2, i, obj);
    }

    public static boolean I(CharSequence charSequence, char c, boolean z, int i, Object obj) {
        return r_2.I(charSequence, c, z, i, obj);
    }

    public static String I0(String str, String str2, String str3, int i, Object obj) {
        return r_2.I0(str, str2, str3, i, obj);
    }

    public static boolean J(CharSequence charSequence, CharSequence charSequence2, boolean z, int i, Object obj) {
        return r_2.J(charSequence, charSequence2, z, i, obj);
    }

    public static CharSequence J0(CharSequence charSequence) {
        return r_2.J0(charSequence);
    }

    /**
     * Since h_2 extends t_2, L0 and M0 hide t_2's static methods of the same signature. The
     * explicit t_2 qualifier is what keeps each call from resolving to this method and recursing
     * into itself.
     */
    public static char L0(CharSequence charSequence) {
        return t_2.L0(charSequence);
    }

    public static String M0(String str, int i) {
        return t_2.M0(str, i);
    }

    public static int S(CharSequence charSequence, char c, int i, boolean z, int i2, Object obj) {
        return r_2.S(charSequence, c, i, z, i2, obj);
    }

    public static int T(CharSequence charSequence, String str, int i, boolean z, int i2, Object obj) {
        return r_2.T(charSequence, str, i, z, i2, obj);
    }

    public static boolean V(CharSequence charSequence) {
        return r_2.V(charSequence);
    }

    public static int Y(CharSequence charSequence, char c, int i, boolean z, int i2, Object obj) {
        return r_2.Y(charSequence, c, i, z, i2, obj);
    }

    public static int Z(CharSequence charSequence, String str, int i, boolean z, int i2, Object obj) {
        return r_2.Z(charSequence, str, i, z, i2, obj);
    }

    /**
     * IOException is declared because the forwarded call may throw it; it is not caught here and
     * reaches the caller unchanged.
     */
    public static void a(Appendable appendable, Object obj, cl.l_2 transform) throws IOException {
        i_2.a(appendable, obj, transform);
    }

    public static String e0(String str, int i, char c) {
        return r_2.e0(str, i, c);
    }

    public static String f(String str) {
        return j_2.f(str);
    }

    public static String h(String str, String str2, int i, Object obj) {
        return j_2.h(str, str2, i, obj);
    }

    public static Double i(String str) {
        return o_2.i(str);
    }

    public static Integer j(String str) {
        return p_2.j(str);
    }

    public static String k0(String str, CharSequence charSequence) {
        return r_2.k0(str, charSequence);
    }

    public static Long l(String str) {
        return p_2.l(str);
    }

    public static String l0(String str, CharSequence charSequence) {
        return r_2.l0(str, charSequence);
    }

    public static String m0(String str, CharSequence charSequence) {
        return r_2.m0(str, charSequence);
    }

    public static String n(char[] cArr) {
        return q_2.n(cArr);
    }

    public static String o(char[] cArr, int i, int i2) {
        return q_2.o(cArr, i, i2);
    }

    public static byte[] p(String str) {
        return q_2.p(str);
    }

    public static boolean r(String str, String str2, boolean z, int i, Object obj) {
        return q_2.r(str, str2, z, i, obj);
    }

    public static boolean s(String str, String str2, boolean z) {
        return q_2.s(str, str2, z);
    }

    /**
     * The raw List return type means callers need a cast to use the elements as a specific type.
     */
    public static List s0(CharSequence charSequence, char[] cArr, boolean z, int i, int i2, Object obj) {
        return r_2.s0(charSequence, cArr, z, i, i2, obj);
    }

    /**
     * Returns a raw Comparator, so assigning it to a typed Comparator in the caller is an
     * unchecked conversion.
     */
    public static Comparator t(z_2 receiver) {
        return q_2.t(receiver);
    }

    public static List t0(CharSequence charSequence, String[] strArr, boolean z, int i, int i2, Object obj) {
        return r_2.t0(charSequence, strArr, z, i, i2, obj);
    }

    public static boolean v(String str, int i, String str2, int i2, int i3, boolean z, int i4, Object obj) {
        return q_2.v(str, i, str2, i2, i3, z, i4, obj);
    }

    public static String w(CharSequence charSequence, int i) {
        return q_2.w(charSequence, i);
    }

    public static String z(String str, char c, char c2, boolean z, int i, Object obj) {
        return q_2.z(str, c, c2, z, i, obj);
    }
}
