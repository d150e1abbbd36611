/*
 * A payment method that hands the transaction to the master control app's payment activity. It
 * holds the icon and label shown in the grid, plus the appName and transId from the provider row.
 * pay starts the activity for a result and passes those two values along with the caller's
 * transData.
 */
package com.dorsaza.paystyle.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

public class AnyPayItem implements PayItem
{
    private Bitmap icon;

    private String name;
    
    private String appName;
    
    private String transId;
    
    private Activity activity;
    public AnyPayItem(Activity activity, Bitmap icon, String name, String appName, String transId)
    {
    	this.activity = activity;
        this.icon = icon;
        this.name = name;
        this.appName = appName;
        this.transId = transId;
    }

    @Override
    public Bitmap getIcon()
    {
        return this.icon;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void pay(String transData)
    {
        Intent intent = new Intent();

        intent.setAction("com.dorsaza.transcontroller.call");
        intent.setClassName("com.dorsaza.tss.mastercontrol","com.dorsaza.anypay.AnyPay");
        intent.putExtra("appName", appName);
        intent.putExtra("transId", transId);
        intent.putExtra("transData", transData);
        // CashPayItem uses the same request code, 1000, so the host activity cannot tell the two
        // kinds of result apart by request code.
        activity.startActivityForResult(intent,1000);
    }
}
