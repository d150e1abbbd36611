/*
 * A cash payment method that opens the master control app's cash activity with the amount taken
 * from the transaction data. pay parses transData as JSON, requires a non-empty "amt" field, and
 * passes that value as a long extra.
 */
package com.dorsaza.paystyle.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPayItem implements PayItem {

    private Bitmap icon;

    private String name;

    private String appName;

    private String transId;
    
    private Activity activity;
    public CashPayItem(Activity activity, Bitmap icon, String name, String appName, String transId) {
    	this.activity = activity;
        this.icon = icon;
        this.name = name;
        this.appName = appName;
        this.transId = transId;
    }

    @Override
    public Bitmap getIcon() {
        return this.icon;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void pay(String transData) {
        Intent intent = new Intent();

        intent.setAction("com.dorsaza.transcontroller.cashpay");
        intent.setClassName("com.dorsaza.tss.mastercontrol","com.dorsaza.launcher.ui.activity.CashPayActivity");
        
        try {
			// If transData is not JSON or has no amt field, a JSONException is thrown and pay
			// returns without starting anything or telling the user.
			JSONObject transDataJson = new JSONObject(transData);
			String amt = transDataJson.getString("amt");
			// An empty amt shows a toast and stops the payment, so no activity is started.
			if(TextUtils.isEmpty(amt)){
				Toast.makeText(activity, "金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// amt must be a whole-number string, such as "1250", to parse as a long.
			intent.putExtra("amount", Long.parseLong(amt));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
        
        activity.startActivityForResult(intent, 1000);
    }
}
