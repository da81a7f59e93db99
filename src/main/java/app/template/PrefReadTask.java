/*
 * Body of the thread started by TemplateManager.readPrefInBackground. It opens
 * template_shared_preferences in mode 0 (private) and posts a PrefDeliveryTask to the activity's
 * UI thread, where the value is read and the callback runs.
 */
package app.template;

import android.app.Activity;
import android.content.SharedPreferences;

class PrefReadTask implements Runnable {
    final Activity activity;
    final TemplateManager.TemplateCallback callback;
    final String key;
    final TemplateManager manager;

    PrefReadTask(TemplateManager manager, Activity activity, TemplateManager.TemplateCallback templateCallback, String str) {
        this.manager = manager;
        this.activity = activity;
        this.callback = templateCallback;
        this.key = str;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("template_shared_preferences", 0);
        activity.runOnUiThread(new PrefDeliveryTask(this, sharedPreferences));
    }
}
