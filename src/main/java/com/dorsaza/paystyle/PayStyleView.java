/*
 * Shows the payment methods offered by the master control app as a three-column grid. On
 * construction, init queries a content provider for rows of image, name, appName and transId. Each
 * row becomes either a cash item or a generic pay item, and init then builds the GridView with its
 * adapter and click listener. The host sets transData, which a tapped item receives when it pays.
 * addItems and removeItems change the list and refresh the grid. Each item is built with the
 * context cast to Activity, so this view must be created with an Activity context.
 */
package com.dorsaza.paystyle;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dorsaza.paystyle.item.AnyPayItem;
import com.dorsaza.paystyle.item.CashPayItem;
import com.dorsaza.paystyle.item.EmptyPayItem;
import com.dorsaza.paystyle.item.PayItem;
import com.dorsaza.paystyle.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PayStyleView extends RelativeLayout 
{
    private List  items;
    PayStyleAdapter adapter;

    /**
     * Stays empty until setTransData is called, so a tap before that passes an empty string to
     * pay.
     */
    String transData = "";

    public PayStyleView(Context context)
    {
        super(context);

        init();
    }

    public PayStyleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    public PayStyleView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init();
    }

    /**
     * Pads the list to full rows of three. A list of up to nine items is padded to exactly nine; a
     * longer list is rounded up to a multiple of three. For example, 4 items get 5 empty ones, 10
     * items get 2, and 12 items get none.
     */
    final void padItems(List result)
    {
        int emptyItem = 0;
        if (result.size() <= 9)
        {
            emptyItem = 9 - result.size();
        }
        else
        {
            int m = result.size() % 3;
            emptyItem = m != 0 ? 3 - m : 0;
        }
        for (int i = 0; i < emptyItem; i++)
        {
            result.add(new EmptyPayItem());
        }
    }

    /**
     * The pressed state is added first because StateListDrawable uses the first state that
     * matches. A pressed cell is also enabled, so with the order reversed the grey would never
     * show.
     */
    final Drawable createItemBackground()
    {
        StateListDrawable result = new StateListDrawable();

        ColorDrawable pressed = new ColorDrawable(0xffeeeeee);
        ColorDrawable normal = new ColorDrawable(Color.WHITE);

        result.addState(new int[] { android.R.attr.state_pressed }, pressed);
        result.addState(new int[] { android.R.attr.state_enabled }, normal);

        return result;
    }

    /**
     * Does nothing until init has created the adapter.
     */
    public void refresh()
    {
        if (adapter != null)
        {
            adapter.setItems(this.items);
            adapter.notifyDataSetChanged();
        }
    }

    private void init()     
    {
        // Items are loaded before the adapter exists, so they first appear through the refresh
        // call at the end of init.
        loadItems();

        Log.d("View", "result = " + items);
        
        GridView gridView = new GridView(getContext());
        gridView.setColumnWidth(ViewUtils.dpToPx(getContext(), 120));
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // The one-pixel gaps let the grey background show through as thin lines between the white
        // cells.
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);

        gridView.setBackgroundColor(Color.GRAY);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        addView(gridView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        adapter = new PayStyleAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener(this));
        refresh();
    }

    private void loadItems()
    {
        if(items == null)
        	items = new ArrayList();
        if(items != null && items.size() > 0){
        	items.clear();
        }
        
        Uri uri = Uri.parse("content://com.dorsaza.tss.mastercontrol.paystylelist");
        Cursor cursor = null;
        try {
			cursor = getContext().getContentResolver().query(uri, null, null, null, null);//调用主控的contentProvider，获取支付支持列表
			// A null cursor or a failing row throws and lands in the catch. The rows added before
			// the failure are kept, and the rest are skipped.
			while(cursor.moveToNext()){
				String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
				Bitmap bitmap = ViewUtils.decodeBitmap(image);//将图片数据解析成Bitmap
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				String appName = cursor.getString(cursor.getColumnIndexOrThrow("appName"));
				String transId = cursor.getString(cursor.getColumnIndexOrThrow("transId"));
				// Only a row whose name equals the cash label exactly becomes a CashPayItem. Every
				// other row opens the generic pay activity.
				if("现金".equals(name)){
					items.add(new CashPayItem((Activity) getContext(), bitmap, name, appName, transId));
				}else{
					items.add(new AnyPayItem((Activity) getContext(), bitmap, name, appName, transId));
				}
				Log.d("View", "name = " + name);
			}
		} catch (Exception e) {
			System.err.println("getBaseSysInfo exception:" + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width spec is passed for both dimensions, so the height is measured under the same
        // constraint as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setTransData(String transData)
    {
        this.transData = transData;
    }
    
    /**
     * 添加条目
     */
    public void addItems(List itemlist){
    	// Added items are not padded in items itself; the adapter pads its own copy during
    	// refresh.
    	if(itemlist != null && itemlist.size() > 0){
    		items.addAll(itemlist);
    		refresh();
    	}
    }
    
    /**
     * 删除条目
     */
    public void removeItems(List nameList){
    	if(nameList != null && nameList.size() > 0 && items != null && items.size() > 0){
    		for(int i = 0; i < nameList.size(); i++){
    			String name = (String) nameList.get(i);
    			// Empty names are skipped. For each name only the first matching item is removed,
    			// so removing two items with the same name needs that name listed twice.
    			if(!name.isEmpty()){
    				for(int j = 0; j < items.size(); j++){
    					if(name.equals(((PayItem)items.get(j)).getName())){
    						items.remove(j);
    						break;
    					}
    				}
    			}
    		}
    		refresh();
    	}
    }
}
