/*
 * Reads and writes string values in one private SharedPreferences file under the public key
 * constants, and parses stored user data into a creator id pair. readPrefAsync reads on a new
 * thread and delivers the value on the activity's UI thread. getPref, putPref and storePref work
 * synchronously on the caller's thread.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import app.network.model.UserProfile;
import app.ads.AdsConfigApi;
import app.ads.DebugLog;

import selmetro.Constants;

public class SharedPrefs {

    // ---------------- SHARED PREFS HELPERS ----------------
    private final String prefsName = "shared_preferences";

    public final String stickerKey = "sticker";
    public final String userDataKey = "userData";
    public final String adsBlockKey = "ads_block";
    public final String subscriptionKey = "subscriptionReceipt";
    public final String moreAppKey = "moreAppDownloadScreen";


    public SharedPrefs() {

    }

    /**
     * Returns (0, "") unless the text parses to a profile with a positive user id and the creator
     * role. In that case it returns the user id and the part of the email before the first at
     * sign; an email starting with the at sign gives an empty name.
     */
    public Pair<Integer,String> parseSubscription(String arrayStr) {
        String userId="";
        int numId = 0;
        if(arrayStr!=null) {
            AdsConfigApi adsConfigApi = new AdsConfigApi();
            UserProfile profile = adsConfigApi.parseAdsMeta(arrayStr);
            if(profile!=null) {
                DebugLog.log("postCreator -22 :-  "+arrayStr);
                DebugLog.log("postCreator 2 :-  "+profile.getUserId());
                if(profile.getUserId() > 0 && Constants.CreatorKeys.creatorTag.equalsIgnoreCase(profile.getRole())){
                    String[] arr = profile.getEmail().split("@");
                    if(arr.length > 0){
                        userId = arr[0];
                    }
                    numId = profile.getUserId();
                }
            }
        }
        return new Pair<>(numId, userId);
    }

    public String getPref(Context context, String keyword) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, 0);
        // A missing key reads as an empty string rather than null.
        return pref.getString(keyword, "");
    }
    /**
     * The read happens on a new thread, and the callback is posted back through runOnUiThread, so
     * callers such as ContentDownloader continue on the UI thread.
     */
    public void readPrefAsync(Activity activity, String keyword, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences pref = activity.getSharedPreferences(prefsName, 0);
                String value =  pref.getString(keyword, "");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(value);
                    }
                });
            }
        }).start();


    }
    public interface ResultCallback {
        void onResult(String result);
    }
    public void putPref(Context context, String keyword, String value) {
        if (context != null) {
            SharedPreferences stickerPref = context.getSharedPreferences(prefsName, 0);
            SharedPreferences.Editor editor = stickerPref.edit();
            editor.putString(keyword, value);
            // commit writes synchronously and blocks the caller until the value is stored.
            editor.commit();
        }

    }
    /**
     * Behaves exactly like putPref: a null context is ignored and the write is committed
     * synchronously.
     */
    public void storePref(Context context, String keyword, String value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(prefsName, 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(keyword, value);
            editor.commit();
        }
    }
}
