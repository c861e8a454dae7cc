/*
 * A ListView with swipe-to-reveal delete. The list listens to its own touches, and a leftward
 * horizontal drag on a row gives the row's front view a negative left margin, uncovering the
 * delete button next to it. Down finds the touched row and closes any open one, move drags the
 * margin, and up either locks the row open at the button width or slides it back. Each row must
 * hold a ViewGroup at index 1, whose child 0 is the front view with LinearLayout params and whose
 * child 1 is the button with a fixed width.
 */
package com.fennotra.business.afa.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

public class TouchDelListView extends ListView implements View.OnTouchListener{

    /**
     * Screen width in pixels, read once in the constructor; the front view is widened to it on
     * each down.
     */
    private int screenWidth;
    private int deleteBtnWidth;
    private int downX;
    private int downY;
    /**
     * True once a row has been locked open; the next down closes it, and canClick returns false
     * while it holds.
     */
    private boolean isDeleteShown;
    private ViewGroup pointChild;
    private LinearLayout.LayoutParams layoutParams;
    
    /**
     * Delegates with defStyle 0; neither constructor works without attrs.
     */
    public TouchDelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	public TouchDelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
    }
    
    private void actionUp(){
    	if(layoutParams!=null){
	    	// The row opens if dragged at least half the button width, e.g. with a 160 px button,
	    	// margin -80 locks at -160 while margin -79 slides back to 0.
	    	if((-layoutParams.leftMargin)>=(deleteBtnWidth/2)){
	        	layoutParams.leftMargin = -deleteBtnWidth;
	        	isDeleteShown = true;
	        } else {
	        	turnToNormal();
	        }
	        if(pointChild != null){
	            pointChild.getChildAt(0).setLayoutParams(layoutParams);
	        }
        }
    }
    private void actionDown(MotionEvent event){
    	// An open row is closed on the next down anywhere, before pointChild is replaced.
    	if(isDeleteShown){
            turnToNormal();
        }
        downX = (int) event.getX();
        downY = (int) event.getY();
        pointChild = null;
        layoutParams = null;
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index; an invalid position gives a negative index, for which
        // getChildAt returns null.
        int position = pointToPosition(downX, downY);
        ViewGroup container = (ViewGroup) getChildAt(position
                - getFirstVisiblePosition());
        // Rows with fewer than two children leave pointChild and layoutParams null, so the list
        // handles those touches as usual.
        if (container != null && container.getChildCount() > 1) {
            pointChild = (ViewGroup) container.getChildAt(1);
            if(pointChild!=null){
            	if(pointChild.getChildAt(1)!=null&&pointChild.getChildAt(0)!=null){
            		// The button's declared layout width is used, so the button needs a fixed
            		// pixel width rather than a match or wrap value.
            		deleteBtnWidth = pointChild.getChildAt(1).getLayoutParams().width;
            		layoutParams = (LinearLayout.LayoutParams) pointChild
                            .getChildAt(0).getLayoutParams();
                    layoutParams.width = screenWidth;
                    pointChild.getChildAt(0).setLayoutParams(
                            layoutParams);
            	}
            }
        }
    }
    private boolean actionMove(MotionEvent event){
    	boolean onTouchEvent=true;
		int moveX = (int) event.getX();
        int moveY = (int) event.getY();
        // Only a move that is more horizontal than vertical, and leftward, drags the row.
        if(Math.abs(moveX-downX)>Math.abs(moveY - downY)) {
        	if (moveX < downX){
            	// Halving the finger distance slows the slide, e.g. 100 px left gives margin -50,
            	// capped at -deleteBtnWidth.
            	int distance = (moveX - downX)/2;
                if(-distance >= deleteBtnWidth){
                	distance = -deleteBtnWidth;
                }
                // With no sliding row, the move goes to the list as usual.
                if(layoutParams==null){
                	onTouchEvent = super.onTouchEvent(event);
                }else{
                	layoutParams.leftMargin = distance;
                	pointChild.getChildAt(0).setLayoutParams(layoutParams);
                }
            }
        }
        else if(pointChild!=null&&pointChild.getChildAt(0)!=null){
        	// A vertical move reaches the list only while the front view is not shifted left, so
        	// an open row blocks scrolling.
        	if(pointChild.getChildAt(0).getLeft()>=0){
        		onTouchEvent = super.onTouchEvent(event);
        	}
        }else {
        	onTouchEvent = super.onTouchEvent(event);
		}
		return onTouchEvent;
    }
    public void turnToNormal(){
    	if(layoutParams!=null
    			&&pointChild!=null
    			&&pointChild.getChildAt(0)!=null){
            layoutParams.leftMargin = 0;
            pointChild.getChildAt(0).setLayoutParams(layoutParams);
    	}
    }
    public boolean canClick(){
    	return isDeleteShown==false;
    }
    /**
     * Clears the open flag without moving any view; turnToNormal is what slides a row back.
     */
    public void setDeleteShown(){
    	isDeleteShown = false;
    }
	@SuppressLint({ "ClickableViewAccessibility", "DrawAllocation" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean onTouchEvent=true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDown(event);
			break;
		case MotionEvent.ACTION_UP:
				actionUp();
			break;
		case MotionEvent.ACTION_MOVE:
			// Move events return actionMove's result directly, because it has already decided
			// whether the list sees them.
			return actionMove(event);
			
		default:
			break;
		}
		if(pointChild==null||pointChild.getChildAt(0)==null){
			onTouchEvent = super.onTouchEvent(event);
		}else{
			// While the front view is shifted left, down and up are consumed without reaching the
			// list, so no item click fires.
			if(pointChild.getChildAt(0).getLeft()<0){
				onTouchEvent = true;//当滑出去一些删除时，无法响应单项点击事件，无需精确控制
			}else{
				onTouchEvent = super.onTouchEvent(event);
			}
		}
		return onTouchEvent;
	}
}
