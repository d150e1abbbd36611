/*
 * Tests AnyPayServiceReCall through its AIDL interface under Robolectric. setUp clears the
 * AnyPaymentReCall singleton and fixes the Binder calling uid. Each test then maps that uid to one
 * or more packages and binds a freshly created service with a callingPackName extra. The tests
 * check that doTrans starts AnyPay with a fixed component, action, flags and extras. They also
 * check that the caller's package lands in default shared preferences and that only listeners
 * still registered at setResult time receive the result.
 */
package com.dorsaza.anypay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;
import com.dorsaza.anypay.service.aidl.PayHelperReCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnyPayServiceReCallTest {
    private static final int CLIENT_UID = 10123;

    private Application app;

    @Before
    public void setUp() throws Exception {
        // AnyPaymentReCall is a process-wide singleton: start each test with a fresh one
        Field payment = AnyPaymentReCall.class.getDeclaredField("payment");
        payment.setAccessible(true);
        // A static field takes null as the target object. If the field is renamed,
        // getDeclaredField fails every test with NoSuchFieldException.
        payment.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Robolectric returns this uid from Binder.getCallingUid() in service code called during
        // the test.
        ShadowBinder.setCallingUid(CLIENT_UID);
    }

    private PayHelperReCall bind(String callingPackName) {
        AnyPayServiceReCall service = Robolectric.buildService(AnyPayServiceReCall.class).create().get();
        Intent intent = new Intent().putExtra("callingPackName", callingPackName);
        // For a local binder, asInterface returns the stub itself, so helper calls run
        // synchronously on the test thread.
        return PayHelperReCall.Stub.asInterface(service.onBind(intent));
    }

    private String storedCaller() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("calling_packageName", null);
    }

    @Test
    public void doTransStartsAnyPayAndStoresTheCaller() throws RemoteException {
        shadowOf(app.getPackageManager()).setPackagesForUid(CLIENT_UID, "com.example.shop");

        // doTrans returns an empty string. The activity is started from the application, so it is
        // read from the application's shadow.
        assertEquals("", bind("com.example.shop").doTrans("app1", "trans1", "{\"amt\":\"100\"}"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorsaza.tss.mastercontrol", started.getComponent().getPackageName());
        assertEquals("com.dorsaza.anypay.AnyPay", started.getComponent().getClassName());
        assertEquals("com.dorsaza.transcontroller.call", started.getAction());
        // Exact equality: any extra flag added to the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, started.getFlags());
        assertEquals("app1", started.getStringExtra("appName"));
        assertEquals("trans1", started.getStringExtra("transId"));
        assertEquals("{\"amt\":\"100\"}", started.getStringExtra("transData"));
        assertTrue(started.getBooleanExtra("fromServiceReCall", false));
        assertEquals("com.example.shop", storedCaller());
    }

    @Test
    public void sharedUidStoresThePackageNamedOnBind() throws RemoteException {
        // Three packages share one uid, so the uid alone cannot pick the caller.
        shadowOf(app.getPackageManager()).setPackagesForUid(CLIENT_UID, "com.example.a", "com.example.b", "com.example.c");

        bind("com.example.b").doTrans("app1", "trans1", "{}");

        // The package named at bind time wins, here the middle one, neither first nor last.
        assertEquals("com.example.b", storedCaller());
    }

    @Test
    public void registeredListenersHearTheResult() throws RemoteException {
        PayHelperReCall helper = bind("com.example.shop");
        Listener kept = new Listener();
        Listener dropped = new Listener();
        helper.registerListener(kept);
        helper.registerListener(dropped);
        // dropped is removed before any result exists, so it must hear nothing.
        helper.unregisterListener(dropped);

        // Fetched with the application rather than the service, the singleton still reaches
        // listeners registered through the helper. Delivery finishes inside setResult, which is
        // why unregistering kept right after does not lose the result.
        AnyPaymentReCall.getInstance(app).setResult("{\"resultCode\":\"00\"}");
        helper.unregisterListener(kept);

        assertEquals(List.of("{\"resultCode\":\"00\"}"), kept.heard);
        assertTrue(dropped.heard.isEmpty());
    }

    /**
     * A Binder stub, so it can be passed to registerListener; it records each result in arrival
     * order.
     */
    private static class Listener extends IOnTransProcessListener.Stub {
        final List<String> heard = new ArrayList<>();

        @Override
        public void OnTransProcess(String result) {
            heard.add(result);
        }
    }
}
