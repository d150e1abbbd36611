/*
 * Hands the shared AnyPaymentReCall binder to every client that binds. Each bind reads the
 * optional "callingPackName" extra and records it on the singleton before returning it, so all
 * clients receive the same binder object and the recorded names build up across binds.
 */
package com.dorsaza.anypay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnyPayServiceReCall extends Service {
    private String TAG = "AnyPayServiceReCall";

    @Override
    public IBinder onBind(Intent intent) {

        Log.i(TAG,"onbind");

        String packageName = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            packageName = extras.getString("callingPackName");
        }
        AnyPaymentReCall payment = AnyPaymentReCall.getInstance(this);
        // When the extra is missing, a null name is still added to the set.
        payment.setCallingPackageName(packageName);
        return payment;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG,"onUnbind");
        return super.onUnbind(intent);
    }

    private AtomicBoolean mIsServiceDestoryed = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mIsServiceDestoryed.set(true);
        super.onDestroy();
    }
}
