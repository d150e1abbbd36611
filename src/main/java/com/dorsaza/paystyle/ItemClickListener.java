/*
 * Handles taps on the pay-style grid: it looks up the tapped PayItem in the view's adapter and
 * starts its payment with the view's current transaction data.
 */
package com.dorsaza.paystyle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dorsaza.paystyle.item.PayItem;

class ItemClickListener implements OnItemClickListener
{
    final PayStyleView parent;

    ItemClickListener(PayStyleView styleView) {
        parent = styleView;
    }

    public void onItemClick(AdapterView<?> adapter, View sourceView, int index, long id)
    {
        PayItem item = parent.adapter.getPayItem(index);
        item.pay(parent.transData);
    }
}
