/*
 * Supplies the pay-style grid with one cell per PayItem. setItems copies the given list, asks the
 * owning PayStyleView to pad the copy with empty items so every row is full, and then notifies the
 * grid. getView builds each cell in code as a pressed-state background around a 120dp square that
 * holds a 45dp icon and a label. Recycled cells are reused through a ViewHolder kept in the view's
 * tag.
 */
package com.dorsaza.paystyle;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.paystyle.item.PayItem;
import com.dorsaza.paystyle.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

class PayStyleAdapter extends BaseAdapter 
{

    /**
     * The adapter's own copy of the items. Padding goes into this copy and not into the view's
     * list, so repeated refreshes never pile up empty items.
     */
    private List items = new ArrayList();

    final PayStyleView parent;

    PayStyleAdapter(PayStyleView styleView) {
        super();
        parent = styleView;
    }

    void setItems(List newItems)
    {
        // Clearing first means two calls with the same list produce the same padded contents.
        this.items.clear();
        this.items.addAll(newItems);
        //在数据加载完毕后进行占位的填充
        parent.padItems(items);
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return this.items.size();
    }

    public PayItem getPayItem(int position)
    {
        return (PayItem)this.items.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup container)
    {
        PayItem payItem = getPayItem(position);
        ViewHolder viewHolder = null;
        LinearLayout linearLayout = null;

        // A null convertView means no recycled cell is available. The whole cell is then built
        // once, and its label and icon are cached in a ViewHolder.
        if (convertView == null)
        {
            viewHolder = new ViewHolder(this);
            linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackground(parent.createItemBackground());
            
            LinearLayout ll = new LinearLayout(parent.getContext());
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);
		
            ImageView imageView = new ImageView(parent.getContext());
            // FIT_XY stretches the bitmap to fill the 45dp square without keeping its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            
		
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(parent.getContext(), 45), ViewUtils.dpToPx(parent.getContext(), 45));
            ll.addView(imageView, imageLayoutParams);

            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(Color.rgb(51, 51, 51));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(0, ViewUtils.dpToPx(parent.getContext(), 6), 0, 0);
            ll.addView(textView, textParams);
            viewHolder.name = textView;
            viewHolder.icon = imageView;
            
            linearLayout.addView(ll, new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(parent.getContext(), 120), ViewUtils.dpToPx(parent.getContext(), 120)));

            // The tag lets a recycled cell skip the build and reach its icon and label directly.
            linearLayout.setTag(viewHolder);
            convertView = linearLayout;
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Bound on every call, for new and recycled cells alike, so a reused cell never shows the
        // previous item's icon or name.
        viewHolder.icon.setImageBitmap(payItem.getIcon());
        viewHolder.name.setText(payItem.getName());

        return convertView;
    }

    @Override
    public Object getItem(int position)
    {
        return getPayItem(position);
    }


}
