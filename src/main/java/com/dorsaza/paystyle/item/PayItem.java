/*
 * One payment method in the grid: its icon, its label and how to start it.
 */
package com.dorsaza.paystyle.item;

import android.graphics.Bitmap;

public interface PayItem
{
    public Bitmap getIcon();

    public String getName();

    public void pay (String transData);
}
