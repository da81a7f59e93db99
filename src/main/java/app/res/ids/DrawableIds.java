/*
 * Groups three fixed int identifiers under logo names.
 */
package app.res.ids;

public final class DrawableIds {
    public static final int back_logo = 0x7f0700f4;
    public static final int back_logo1 = 0x7f0700f7;
    public static final int back_logo2 = 0x7f0700fc;
}
