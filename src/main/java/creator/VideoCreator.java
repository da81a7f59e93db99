package creator;

import android.app.Activity;
import android.media.MediaScannerConnection;

import app.ads.DebugLog;
import app.media2.AppCache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Saves a made video into the app's Movies folder (AppCache.storageDir), registers it with the
 * media store and tells the listener when done. The copy runs on its own thread.
 */
public class VideoCreator {

    public interface Listener {
        void onCreationComplete();
    }

    private Activity activity;
    private Listener listener;

    public VideoCreator(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Moves source to AppCache.storageDir/name. The listener is told once the file is in place;
     * after release() it is not told.
     */
    public void saveVideo(File source, String name) {
        new Thread(() -> {
            File target = new File(AppCache.storageDir, name);
            try {
                target.getParentFile().mkdirs();
                if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    source.delete();
                }
            } catch (IOException e) {
                DebugLog.log("saveVideo failed: " + e);
                return;
            }
            Activity context = activity;
            if (context != null) {
                MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{"video/mp4"}, null);
            }
            Listener done = listener;
            if (done != null) {
                done.onCreationComplete();
            }
        }, "VideoCreator").start();
    }

    /**
     * Forgets the activity and the listener; a save still running finishes without telling anyone.
     */
    public void release() {
        activity = null;
        listener = null;
    }
}
