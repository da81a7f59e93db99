package tools;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Makes one audio file the phone's ringtone. Without the "modify system settings" grant it opens
 * that setting for the app instead, and the user taps the file again afterwards.
 */
public class RingtoneSaver {
    private final Activity activity;
    private final String path;

    public RingtoneSaver(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void open() {
        if (!Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        // The scan gives the file its media-store Uri, which is what the ringtone setting holds.
        MediaScannerConnection.scanFile(activity, new String[]{path}, new String[]{"audio/mpeg"}, (scannedPath, uri) -> activity.runOnUiThread(() -> {
            if (uri == null) {
                Toast.makeText(activity, "Error: " + scannedPath, Toast.LENGTH_SHORT).show();
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(activity, "Ringtone set", Toast.LENGTH_SHORT).show();
        }));
    }
}
