/*
 * Implements the binder interface that starts the payment activity in the master control package
 * and relays that activity's outcome to registered listeners. doTrans finds the caller's package
 * from the binder UID, saves it to default shared preferences, and launches the activity.
 * startActivity does not wait, so doTrans usually returns the empty result it has just set. The
 * outcome arrives later through setResult, which stores it and broadcasts it to every listener in
 * the static RemoteCallbackList. A client therefore needs to register a listener before setResult
 * runs in order to receive the outcome.
 */
package com.dorsaza.anypay.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;
import com.dorsaza.anypay.service.aidl.PayHelperReCall;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AnyPaymentReCall extends PayHelperReCall.Stub {
    private static String TAG = "AnyPaymentReCall";
    
    /**
     * Process-wide singleton: the Context from the first getInstance call is kept for the life of
     * the process, and contexts passed in later calls are ignored.
     */
    private static AnyPaymentReCall payment;
    private Context context;
    private static final String PAY_ACTIVITY = "com.dorsaza.anypay.AnyPay";
    private static final String CALL_PACKAGE_NAME = "com.dorsaza.tss.mastercontrol";
    /**
     * Static, so the listeners are shared by the whole process. RemoteCallbackList drops an entry
     * when the client process that registered it dies.
     */
    private static RemoteCallbackList<IOnTransProcessListener> mListenerList = new RemoteCallbackList<IOnTransProcessListener>();


    private String result;
    /**
     * Package names reported by binding clients. They are used only to choose one package when a
     * UID maps to several, and the set is synchronized because binder calls arrive on several
     * threads.
     */
    private Set<String> callingPackNames = Collections.synchronizedSet(new HashSet<String>());
    private ConditionVariable cv;

    private AnyPaymentReCall (Context c) {
        context =  c;
    }
    public static synchronized AnyPaymentReCall getInstance(Context c) {
        Log.i(TAG, "getInstance");
        if (payment == null) {
            payment = new AnyPaymentReCall(c);
        }
        return payment;
    }

    public void setCallingPackageName(String callingPackageName ) {
        callingPackNames.add(callingPackageName);
    }

    @Override
    public  String doTrans(String appId, String transId, String transData){
        Log.i(TAG, "doTrans");

        PackageManager pm = context.getPackageManager();
        String packageName = null;

        // A UID shared by several packages yields several names, and only in that case is
        // callingPackNames consulted.
        String[] packageNames = pm.getPackagesForUid(Binder.getCallingUid());

        if(packageNames!=null && packageNames.length != 0){
            if(packageNames.length != 1){
                // When several names match, the last match wins. When none match, packageName
                // stays null and null is what gets saved.
                for(String name : packageNames){
                    Log.d(TAG, "name = "+name);
                    if(callingPackNames.contains(name))
                        packageName = name;
                }
            }else{
                Log.d(TAG, "packageNames[0] = "+packageNames[0]);
                packageName = packageNames[0];
            }
        }
        Log.i(TAG, "packageName = " + packageName);

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor edit = pref.edit();
        edit.putString("calling_packageName", packageName);
        // commit writes synchronously, so the name is stored before the activity below is started.
        edit.commit();


        // Reset before the launch. The value returned at the end is this empty string unless
        // setResult runs on another thread in the meantime.
        result = "";
        try {
            Intent intent = new Intent();

            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
            // non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setAction("com.dorsaza.transcontroller.call");
            intent.setClassName(CALL_PACKAGE_NAME, PAY_ACTIVITY);
            intent.putExtra("appName", appId);
            intent.putExtra("transId", transId);
            intent.putExtra("transData", transData);
            // Marks the launch as coming from this service. AnyPayItem.pay starts the same
            // activity without this extra.
            intent.putExtra("fromServiceReCall",true);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "third dotrans result=" + result);
        return result;
    }

    /**
     * Stores the outcome and pushes it to the listeners. A RemoteException from the broadcast is
     * only logged.
     */
    public void setResult(String result){
        Log.i(TAG, "setResult");
        this.result = result;
        try {
            onTransProcess(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void registerListener(IOnTransProcessListener listener) throws RemoteException {
        mListenerList.register(listener);
        Log.d(TAG, "registerListener-----");

    }

    @Override
    public void unregisterListener(IOnTransProcessListener listener) throws RemoteException {
        boolean success = mListenerList.unregister(listener);
        if(success){
            Log.d(TAG, "unregister success.");
        }else{
            Log.d(TAG, "not found, can not unregister.");
        }
        Log.d(TAG, "unregisterListener--------");
    }


    /**
     * beginBroadcast and finishBroadcast must always be paired, which is why finishBroadcast sits
     * in the finally block. A listener that throws is logged, and the loop goes on to the
     * remaining listeners.
     */
    private void onTransProcess(String result) throws RemoteException {
        Log.i(TAG, "onTransProcess begin");
        try{
            final int N = mListenerList.beginBroadcast();
            Log.i(TAG, "onTransProcess N="+N);
            for (int i = 0; i < N; i++) {
                Log.i(TAG, "onTransProcess i="+i);
                IOnTransProcessListener broadcastItem = mListenerList.getBroadcastItem(i);
                if (broadcastItem != null) {
                    Log.i(TAG, "onTransProcess");
                    try {
                        broadcastItem.OnTransProcess(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }finally {
            Log.i(TAG, "onTransProcess finishBroadcast");
            mListenerList.finishBroadcast();
        }
    }

}
