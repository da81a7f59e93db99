/*
 * Holds one int set in a static block, so it is not a compile-time constant.
 */
package app.res.ids;

public final class MiscIds {
    public static final int status_bar_notification_info_overflow;

    static {
        status_bar_notification_info_overflow = 2131689473;
    }
}
