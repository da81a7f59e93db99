/*
 * Scans a folder on an AsyncTask worker, collects matching files into a list shared through
 * MyApplication, then opens a screen to show them or reports that nothing was found. Each load
 * clears its list on the calling thread, fills it in doInBackground and reads it in onPostExecute
 * on the UI thread. The given layout is shown while the scan runs. Audio results go through the
 * launcher's showInterstitial with the target class, and image results start the photo viewer
 * directly.
 */
package app.media2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pribelio.libs.selectdata.activity.ViewPhotoActivity;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ViewAllAudioCutterActivity;

import java.io.File;
import java.util.ArrayList;

import app.ads.AdBannerHelper;
import app.ads.DebugLog;
import app.ads.KeyValueItem;
import app.resources.ids.StringIds;

import model.MediaItem;

public class MediaLoader {
    private Activity activity;
    private AdBannerHelper launcher;
    private MyApplication app;

    public MediaLoader(Activity act, AdBannerHelper launcher) {
        this.activity = act;
        this.launcher = launcher;
        app = MyApplication.getInstance();
    }

    /**
     * Passes the target class and one key/value pair, key speedVideo with value "value", to the
     * launcher's showInterstitial.
     */
    private void openActivity(Class cls){
        ArrayList<KeyValueItem> intentData = new ArrayList<>();
                                    KeyValueItem keyValueItem = new KeyValueItem();
                                    keyValueItem.setValue("value");
                                    keyValueItem.setKey("speedVideo");
                                    intentData.add(keyValueItem);
        launcher.showInterstitial(activity,
                cls,
                intentData,
                null);
    }

    public void loadAudioFiles(RelativeLayout relativeLayout) {
        // Cleared before the task starts so results from an earlier scan are not mixed in.
        MyApplication.getMusicTracks().clear();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                String str_location = AppCache.cropAudioDir.getAbsolutePath();
                File file_location = new File(str_location);
                if (!file_location.exists()) {
                    // mkdir creates only the last folder, so this succeeds only when tempDir
                    // already exists.
                    file_location.mkdir();
                }
                if (file_location.listFiles() != null) {
                    // Walks the listing from its last index down to zero and keeps only names
                    // ending in .mp3.
                    for (int i = file_location.listFiles().length - 1; i >= 0; i--) {
                        File f2 = file_location.listFiles()[i];
                        app.media.MediaItem mediaItem = new app.media.MediaItem();
                        String str2 = f2.getAbsolutePath();
                        // In this item, artist holds the absolute path and album holds the file
                        // name.
                        mediaItem.artist = str2;
                        mediaItem.album = f2.getName();
                        if (str2 != null && str2.endsWith(".mp3")) {
                            MyApplication.getMusicTracks().add(mediaItem);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                relativeLayout.setVisibility(View.GONE);
                // Runs on the UI thread. It hides the layout, then opens the audio cutter when at
                // least one track was found, or shows the no-files message.
                if (MyApplication.getMusicTracks().size() > 0) {
                    DebugLog.log("size: " + MyApplication.getMusicTracks().size());
                    openActivity(ViewAllAudioCutterActivity.class);
                } else {
                    Toast.makeText(activity,
                            activity.getString(StringIds.noFilesFound),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }

    public void loadImageFolder(File folder, RelativeLayout relativeLayout) {
        DebugLog.log("viewImageFolder: " + folder.getAbsolutePath());
        MyApplication.getClips().clear();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                String str_location = folder.getAbsolutePath();
                File file_location = new File(str_location);
                if (file_location.exists()) {
                    file_location.mkdir();
                }
                if (file_location.listFiles() != null) {
                    for (int i = file_location.listFiles().length - 1; i >= 0; i--) {
                        File f2 = file_location.listFiles()[i];
                        // Each image starts unselected and carries its absolute path. Names ending
                        // in .png or .jpg are kept.
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setSelected(false);
                        String uri = f2.getAbsolutePath();
                        mediaItem.setPath(uri);
                        if (uri != null && uri.endsWith(".png") || uri.endsWith(".jpg")){
                            MyApplication.getClips().add(mediaItem);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                relativeLayout.setVisibility(View.GONE);
                if (MyApplication.getClips().size() > 0) {
                    // The viewer gets the marker v1 under "class" and the first clip's path under
                    // "data". The full list stays in MyApplication.getClips.
                    Intent intent = new Intent(activity, ViewPhotoActivity.class);
                    intent.putExtra("class", "v1");
                    intent.putExtra("data", MyApplication.getClips().get(0).getPath());
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity,
                            activity.getString(StringIds.noFilesFound),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }
}
