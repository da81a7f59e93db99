/*
 * Passes lifecycle events from an observed owner to MyApplication: only an ON_START event on the
 * specific-event pass reaches onMoveToForeground, and a logger, when given, can approve or block
 * that call.
 */
package com.pribelio.videomaker.photowithmusic;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Lifecycle adapter for MyApplication
 * Forwards the ON_START event to MyApplication.onMoveToForeground
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    final MyApplication application;

    MyApplication_LifecycleAdapter(MyApplication application) {
        this.application = application;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = (logger != null);

        // An ON_ANY pass does nothing, so the handler runs once for ON_START rather than twice.
        if (onAny) {
            // No ON_ANY handlers
        } else if (event == Lifecycle.Event.ON_START) {
            // With no logger the handler runs unconditionally; otherwise it runs only if
            // approveCall accepts this name and type.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                application.onMoveToForeground();
            }
        }
    }
}
