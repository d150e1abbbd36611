/*
 * Two view helpers. The first converts dp to pixels by density and rounds to nearest, so 10 dp at
 * density 1.5 gives 15.5, cast to 15. The second decodes a Base64 image string into a Bitmap,
 * giving null for a null or empty string.
 */
package com.dorsaza.paystyle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

public class ViewUtils
{
    public static int dpToPx(Context context, int dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static Bitmap decodeBitmap(String image)
    {
        if (TextUtils.isEmpty(image))
        {
            return null;
        }
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
