package app.media2;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context mContext, String message) {
        // Canceling the previous toast makes a new message replace it instead of queuing behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Plain text of a message resource that may hold markup or entities, e.g. a share text. */
    public static String cleanText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
