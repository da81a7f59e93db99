/*
 * A bound service that reacts when the user swipes the app out of recent tasks. At that point it
 * marks the export as cancelled, suppresses and clears video-export notifications, and stops
 * itself. Binding returns a LocalBinder that gives in-process access to the service instance.
 */
package com.fentevex.photo.video.status.maker;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateVideoService;

import app.ads.DebugLog;

public class OnClearFromRecentService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        OnClearFromRecentService getService() {
            return OnClearFromRecentService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log("ClearFromRecentService", "Service Started");
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until it
        // is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        MyApplication.exportCancelled = true;
        CreateVideoService.suppressNotifications = true;
        CreateVideoService.cancelAllNotifications(this);
        DebugLog.log("ClearFromRecentService", "END");
        stopSelf();
    }
}
