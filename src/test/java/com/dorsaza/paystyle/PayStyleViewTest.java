/*
 * Tests PayStyleView against rows inserted into the provider. Rows become grid cells, padded with
 * fillers to at least nine. Tapping a cell starts a master control activity for result with
 * request code 1000: AnyPay for ordinary methods, a cash-pay activity with a long amount for 现金.
 * An empty amt shows a toast and starts nothing. addItems and removeItems change the padding as
 * the item count crosses nine. Every test builds the activity in setUp, optionally fills the
 * provider, then shows the view and idles the main looper before tapping or reading cells.
 */
package com.dorsaza.paystyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.dorsaza.paystyle.item.AnyPayItem;
import com.dorsaza.paystyle.item.PayItem;
import com.dorsaza.tss.mastercontrol.PayStyleListProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayStyleViewTest {
    private static final String AUTHORITY = "com.dorsaza.tss.mastercontrol.paystylelist";
    // a 4x4 green PNG
    private static final String ICON =
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAD0lEQVR4nGNgWGCDQMRxAGIDDcH0MxWIAAAAAElFTkSuQmCC";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers the provider only when called, so a test that skips this has nothing at the
     * authority. appName and transId are derived from the name so each extra can be traced back to
     * its row.
     */
    private void provide(String... names) {
        Robolectric.setupContentProvider(PayStyleListProvider.class, AUTHORITY);
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put("image", ICON);
            values.put("name", name);
            values.put("appName", "app." + name);
            values.put("transId", "trans." + name);
            activity.getContentResolver().insert(Uri.parse("content://" + AUTHORITY), values);
        }
    }

    /**
     * transData is set before the view is attached. Idling then runs pending main-thread work so
     * the grid is filled before any tap or read.
     */
    private PayStyleView show(String transData) {
        PayStyleView view = new PayStyleView(activity);
        view.setTransData(transData);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * The grid is the view's first child; position and id are both the index.
     */
    private void tap(PayStyleView view, int index) {
        GridView grid = (GridView) view.getChildAt(0);
        grid.performItemClick(grid.getChildAt(index), index, index);
    }

    /**
     * Consumes the next start for result and checks the request code, the master control package
     * and the action.
     */
    private Intent startedForResult(String className, String action) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals(new ComponentName("com.dorsaza.tss.mastercontrol", className), started.intent.getComponent());
        assertEquals(action, started.intent.getAction());
        return started.intent;
    }

    private ViewHolder cell(PayStyleView view, int index) {
        // Builds a fresh cell with no view to reuse and reads back its ViewHolder tag. This relies
        // on the package-private adapter field, hence the same package.
        return (ViewHolder) view.adapter.getView(index, null, view).getTag();
    }

    private Bitmap icon(ViewHolder cell) {
        // Filler cells still hold a BitmapDrawable whose bitmap is null, as the empty-cell loop
        // below requires.
        return ((BitmapDrawable) cell.icon.getDrawable()).getBitmap();
    }

    @Test
    public void gridShowsTheProviderMethodsPaddedToNineCells() {
        provide("微信", "现金");

        PayStyleView view = show("");

        // Two rows, padded with seven fillers to nine cells.
        assertEquals(9, view.adapter.getCount());
        assertEquals("微信", cell(view, 0).name.getText().toString());
        assertEquals("现金", cell(view, 1).name.getText().toString());
        // The icon is decoded from ICON, so it is 4 pixels wide.
        assertEquals(4, icon(cell(view, 1)).getWidth());
        for (int i = 2; i < 9; i++) {
            assertEquals("", cell(view, i).name.getText().toString());
            assertNull(icon(cell(view, i)));
        }
    }

    @Test
    public void noProviderShowsAnEmptyGrid() {
        PayStyleView view = show("");

        assertEquals(9, view.adapter.getCount());
        // Without a provider, cell 0 is a filler whose name is null.
        assertNull(view.adapter.getPayItem(0).getName());
    }

    @Test
    public void tapOnMethodStartsAnyPay() {
        provide("微信");
        PayStyleView view = show("{\"amt\":\"100\"}");

        tap(view, 0);

        Intent started = startedForResult("com.dorsaza.anypay.AnyPay", "com.dorsaza.transcontroller.call");
        assertEquals("app.微信", started.getStringExtra("appName"));
        assertEquals("trans.微信", started.getStringExtra("transId"));
        assertEquals("{\"amt\":\"100\"}", started.getStringExtra("transData"));
    }

    @Test
    public void tapOnCashStartsCashPayWithTheAmount() {
        provide("微信", "现金");
        PayStyleView view = show("{\"amt\":\"1234\"}");

        tap(view, 1);

        Intent started = startedForResult("com.dorsaza.launcher.ui.activity.CashPayActivity",
                "com.dorsaza.transcontroller.cashpay");
        // amt "1234" arrives as the long 1234 under amount.
        assertEquals(1234L, started.getLongExtra("amount", 0));
    }

    @Test
    public void emptyAmountOrEmptyCellStartsNothing() {
        provide("现金");
        // An empty amt blocks the cash start and shows the toast checked below.
        PayStyleView view = show("{\"amt\":\"\"}");

        tap(view, 0);
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        // Only one row exists, so cell 1 is a filler and its tap does nothing. The null check
        // after covers both taps.
        tap(view, 1);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void addAndRemoveItemsChangeTheGrid() {
        provide("微信", "现金");
        PayStyleView view = show("");
        List<PayItem> added = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            added.add(new AnyPayItem(activity, null, "method" + i, "app" + i, "trans" + i));
        }

        // Two rows plus eight added items make ten, which pads to 12 cells. Added items follow the
        // rows, so method7 sits at 2 + 7 = 9, and cell 10 is a filler.
        view.addItems(added);
        assertEquals(12, view.adapter.getCount());
        assertEquals("method7", cell(view, 9).name.getText().toString());
        assertNull(view.adapter.getPayItem(10).getName());

        // Removal is by name and keeps the order of what remains. Eight items fall back to the
        // nine-cell minimum, with 现金 moving to 0 and method1 to 1.
        view.removeItems(List.of("微信", "method0"));
        assertEquals(9, view.adapter.getCount());
        assertEquals("现金", view.adapter.getPayItem(0).getName());
        assertEquals("method1", view.adapter.getPayItem(1).getName());
    }
}
