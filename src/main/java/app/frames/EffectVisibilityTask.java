/*
 * Sets a layout to GONE when its flag is true and to VISIBLE when false. EffectAdapter posts it on
 * the main thread with "file exists" as the flag, so the loading overlay appears only for effects
 * not yet on disk. Exceptions are swallowed.
 */
package app.frames;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.widget.LinearLayout;

class EffectVisibilityTask implements java.lang.Runnable {
    final EffectAdapter adapter;
    final boolean visible;
    final LinearLayout layout;

    EffectVisibilityTask(EffectAdapter effectAdapter, boolean z, LinearLayout linearLayout) {
        this.adapter = effectAdapter;
        this.visible = z;
        this.layout = linearLayout;
    }

    @Override
    public void run() {
        try {
            if (this.visible) {
                this.layout.setVisibility(GONE);
            } else {
                this.layout.setVisibility(VISIBLE);
            }
        } catch (Exception unused) {
        }
    }
}
