package com.miterix.twincouplephoto.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miterix.twincouplephoto.receiver.KeywordReceiver;

/**
 * Started by MainActivity: asks KeywordReceiver to fetch and apply the keywords. The receiver
 * stops this service once keywords are applied.
 */
public class KeywordService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent(this, KeywordReceiver.class));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
