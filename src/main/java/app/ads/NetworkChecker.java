package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentevex.photo.video.status.maker.R;

import app.media2.ToastUtil;

/**
 * Tells whether the device has a working internet connection.
 */
public class NetworkChecker {
    /**
     * With showMessage set, an offline answer also shows the "connection weak" toast.
     */
    public static boolean isConnected(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showMessage) {
            ToastUtil.showToast(context, context.getString(R.string.internet_connection_weak));
        }
        return connected;
    }
}
