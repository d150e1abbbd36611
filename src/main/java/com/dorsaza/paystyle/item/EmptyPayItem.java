/*
 * Filler grid item with no icon and no name whose pay does nothing; the tests show it padding the
 * grid.
 */
package com.dorsaza.paystyle.item;

import android.graphics.Bitmap;

public class EmptyPayItem implements PayItem
{
    @Override
    public Bitmap getIcon()
    {
        return null;
    }

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public void pay(String transData)
    {
    }
}
