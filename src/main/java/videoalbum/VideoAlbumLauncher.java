/*
 * Opens the video album screen by starting VideoAlbumActivity from the given activity.
 */
package videoalbum;

import android.app.Activity;
import android.content.Intent;

import com.pribelio.libs.galleryvideo.VideoAlbumActivity;

public class VideoAlbumLauncher {

    public void openVideoAlbum(Activity activity) {

        activity.startActivity(new Intent(activity, VideoAlbumActivity.class));

    }
}
