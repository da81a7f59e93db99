/*
 * Passes the string stored under the read task's key to its callback's onRawValue, or "" if the
 * key is absent. PrefReadTask posts this task to the UI thread.
 */
package app.template;

import android.content.SharedPreferences;

class PrefDeliveryTask implements Runnable {
    final SharedPreferences preferences;
    final PrefReadTask readTask;
    PrefDeliveryTask(PrefReadTask readTask, SharedPreferences sharedPreferences) {
        this.readTask = readTask;
        this.preferences = sharedPreferences;
    }

    @Override
    public void run() {
        PrefReadTask readTask = this.readTask;
        readTask.callback.onRawValue(this.preferences.getString(readTask.key, ""));
    }
}
