/*
 * Runs the whole flow once and prints what happens instead of asserting it. Rows are inserted
 * through the content resolver and reach a PayStyleView. The main looper is idled, then the view's
 * grid is read, tapped cell by cell and edited. Afterwards a bound AnyPayServiceReCall takes a
 * payment, and the AnyPaymentReCall singleton hands a result to the registered listener. The steps
 * run in the same order the tests use: the provider is registered and filled before the view is
 * built, and the calling uid and its package are set before the service is bound and called.
 */
package com.dorsaza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dorsaza.anypay.service.AnyPayServiceReCall;
import com.dorsaza.anypay.service.AnyPaymentReCall;
import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;
import com.dorsaza.anypay.service.aidl.PayHelperReCall;
import com.dorsaza.paystyle.PayStyleView;
import com.dorsaza.paystyle.item.AnyPayItem;
import com.dorsaza.paystyle.item.PayItem;
import com.dorsaza.paystyle.util.ViewUtils;
import com.dorsaza.tss.mastercontrol.PayStyleListProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBinder;

import java.util.List;

/**
 * The README's example. Under Robolectric, the stand-in for the master control's pay-style list
 * (stubs/) feeds a PayStyleView in a plain Activity, each method is tapped and the list is changed;
 * then a client app binds AnyPayServiceReCall, starts a payment and hears the result that the master
 * control reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PayStyleExample {
    private static final String AUTHORITY = "com.dorsaza.tss.mastercontrol.paystylelist";
    // a 4x4 green PNG
    private static final String ICON =
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAD0lEQVR4nGNgWGCDQMRxAGIDDcH0MxWIAAAAAElFTkSuQmCC";

    @Test
    public void run() throws RemoteException {
        // Registers the provider at the authority the view reads. Without it the view finds no
        // rows and every cell is a filler, as noProviderShowsAnEmptyGrid shows.
        Robolectric.setupContentProvider(PayStyleListProvider.class, AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row is name, appName, transId, in that order, matching the index used in each put
        // below.
        String[][] methods = {{"现金", "cash", "T001"}, {"微信支付", "wechat", "T002"}, {"银行卡", "bankcard", "T003"}};
        for (String[] method : methods) {
            ContentValues values = new ContentValues();
            values.put("image", ICON);
            values.put("name", method[0]);
            values.put("appName", method[1]);
            values.put("transId", method[2]);
            activity.getContentResolver().insert(Uri.parse("content://" + AUTHORITY), values);
        }

        PayStyleView view = new PayStyleView(activity);
        // The amt value goes unchanged into the transData extra for AnyPay. For the cash cell,
        // PayStyleViewTest shows it parsed into a long amount extra.
        view.setTransData("{\"amt\":\"1500\"}");
        activity.setContentView(view);
        // Runs pending main-thread work so the grid has its adapter data and children before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) view.getChildAt(0);
        printGrid("Pay-style grid", grid);
        for (int i = 0; i < methods.length; i++) {
            // Position and id are both i. Each tap is expected to start an activity for result,
            // and the tests assert request code 1000.
            grid.performItemClick(grid.getChildAt(i), i, i);
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            System.out.println("Tap on " + methods[i][0] + ": started " + describe(started.intent)
                    + " for result " + started.requestCode);
        }
        // addItems appends after the provider rows and removeItems drops by name. That leaves 现金,
        // 微信支付 and 支付宝, so the grid stays at its nine-cell minimum.
        view.addItems(List.of(new AnyPayItem(activity, ViewUtils.decodeBitmap(ICON), "支付宝", "alipay", "T004")));
        view.removeItems(List.of("银行卡"));
        printGrid("After addItems(支付宝) and removeItems(银行卡)", grid);

        Application app = activity.getApplication();
        int clientUid = 10123;
        shadowOf(app.getPackageManager()).setPackagesForUid(clientUid, "com.example.shop");
        // Robolectric then returns this uid from Binder.getCallingUid() in the service, and the
        // package manager mapping above ties it to com.example.shop.
        ShadowBinder.setCallingUid(clientUid);
        AnyPayServiceReCall service = Robolectric.buildService(AnyPayServiceReCall.class).create().get();
        PayHelperReCall payHelper = PayHelperReCall.Stub.asInterface(
                service.onBind(new Intent().putExtra("callingPackName", "com.example.shop")));
        payHelper.registerListener(new IOnTransProcessListener.Stub() {
            @Override
            public void OnTransProcess(String result) {
                System.out.println("Listener heard: " + result);
            }
        });
        // Returns an empty string and starts AnyPay from the application context, hence
        // getNextStartedActivity on the application rather than the activity.
        String returned = payHelper.doTrans("shop", "T002", "{\"amt\":\"1500\"}");
        System.out.println("doTrans returned \"" + returned + "\" and started "
                + describe(shadowOf(app).getNextStartedActivity()));
        System.out.println("calling_packageName = "
                + PreferenceManager.getDefaultSharedPreferences(app).getString("calling_packageName", null));
        // getInstance returns the same singleton the service uses. setResult reaches the listener
        // above before returning, so its line prints here.
        AnyPaymentReCall.getInstance(service).setResult("{\"resultCode\":\"00\",\"transId\":\"T002\"}");
    }

    /**
     * Filler cells have a null name and print as (empty). Only named cells have their icon
     * measured, and in this run they all carry the decoded 4x4 image.
     */
    private static void printGrid(String title, GridView grid) {
        ListAdapter cells = grid.getAdapter();
        System.out.println(title + ", " + cells.getCount() + " cells in " + grid.getNumColumns() + " columns:");
        for (int i = 0; i < cells.getCount(); i++) {
            PayItem item = (PayItem) cells.getItem(i);
            System.out.println("  cell " + i + ": " + (item.getName() == null ? "(empty)"
                    : item.getName() + ", icon " + item.getIcon().getWidth() + "x" + item.getIcon().getHeight()));
        }
    }

    /**
     * flattenToShortString gives package/class, with the class shortened to a leading dot when it
     * lies inside the package. Every extra is appended as key=value.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent().flattenToShortString())
                .append(" (").append(intent.getAction()).append(")");
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            text.append(" ").append(key).append("=").append(extras.get(key));
        }
        return text.toString();
    }
}
