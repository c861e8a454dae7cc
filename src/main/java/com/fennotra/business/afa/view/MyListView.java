/*
 * A ListView that measures itself to the full height of all its rows and turns a short tap into an
 * item click on the row under the finger. It consumes every touch event, so the list never scrolls
 * by touch.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView{

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
	}
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
    	 super.onMeasure(widthMeasureSpec,heightMeasureSpec);  
        //重新计算ListView的高度  
        int expandSpec = MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); 
        // The second pass uses AT_MOST with a very large height, so the list takes the height its
        // rows need instead of being cut to the parent's height.
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
    private long downTime,upTime;
    private int dy,uy;
    private int height;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// With no children, the row height below would divide by zero.
    	if(getChildCount()==0){
    		return true;
    	}
    	 // Rows are taken as equal in height, e.g. 600 px over 5 children gives 120, so a touch at
    	 // y 250 maps to child 2.
    	 height=getMeasuredHeight()/getChildCount();
    	int y=(int)ev.getY();
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime=System.currentTimeMillis();
			dy=(int)ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			upTime=System.currentTimeMillis();
			uy=(int)ev.getY();
			// A click needs under 1000 ms between down and up, and the up y must be less than 20
			// px below the down y.
			if(upTime-downTime<1000 && uy-dy<20){//所谓的up和down距离不能够那么远
				performItemClick(getChildAt(y/height), y/height, y/height);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
    	return true;
    }
}
