package com.dorsaza.paystyle.item;

import android.graphics.Bitmap;

public abstract interface PayItem
{
    public abstract Bitmap getIcon();

    public abstract String getName();

    public abstract void pay (String transdata);
}
