/*
 * Per-cell holder of name and icon views, kept as the cell view's tag.
 */
package com.dorsaza.paystyle;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
    final PayStyleAdapter parent;

    TextView name;

    ImageView icon;

    ViewHolder(PayStyleAdapter adapter) {
        parent = adapter;
    }
}
