/*
 * A two-option toggle built from an inflated layout with a background image, a sliding thumb image
 * and two labels. Dragging moves the thumb by changing its RelativeLayout left margin, clamped
 * between 0 and the layout width minus the thumb width, and recolours the labels as the margin
 * crosses a quarter of the width. On release the thumb snaps to the right end if the margin is
 * past that quarter and to the left end otherwise, then isLeft is updated and onStatusChanged is
 * called. onStatusChanged has an empty body, so overriding it is the way to react to the new side.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;

public class SwitchView extends ViewGroup {
	private ImageView bag;
	private ImageView move;
	/**
	 * True while the thumb sits at the left end; it is set from the margin on each down and again
	 * on release.
	 */
	private boolean isLeft;
	private View view;
	private TextView tv_1,tv_2;
	/**
	 * Set once a drag that starts from the left passes 10 px; while it is true, onLayout leaves
	 * the label colours to the move handler.
	 */
	private boolean isMove;
	/**
	 * x is the down position; dx is the current finger offset from it.
	 */
	private float x;
	private float dx;
	private Context context;
	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	public SwitchView(Context context) {
		super(context); 
		this.context=context;
		initView();
	}
	/**
	 * The thumb's own layout params, changed in place; leftMargin is the thumb position, and
	 * setLayoutParams plus requestLayout apply each change.
	 */
	RelativeLayout.LayoutParams params;
	private void initView(){
		isLeft=true;
		// Inflated without attaching, so that addView below adds it as the only child.
		view=LayoutInflater.from(context).inflate(R.layout.switchview, this,false);
		bag=(ImageView)view.findViewById(R.id.bag_1);
		move=(ImageView)view.findViewById(R.id.mov);
		tv_1=(TextView)view.findViewById(R.id.tv_1);
		tv_2=(TextView)view.findViewById(R.id.tv_2);
		params=(RelativeLayout.LayoutParams)move.getLayoutParams();
		addView(view);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// UNSPECIFIED mode puts no bound on the child, so the child is measured at its own size.
		int cwidthMeasureSpec=View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
		int cheightMeasureSpec=View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
		
		view.measure(cwidthMeasureSpec, cheightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The child fills this view whatever size it measured; label colours are reset from isLeft
		// only when no drag is in progress.
		view.layout(0, 0, r - l, b - t);
		if(!isMove){
			if(!isLeft){
				tv_2.setTextColor(Color.parseColor("#FFFFFFFF"));
				tv_1.setTextColor(Color.parseColor("#FF000000"));
			}else{
				tv_1.setTextColor(Color.parseColor("#FFFFFFFF"));
				tv_2.setTextColor(Color.parseColor("#FF000000"));
			}
		}
	}
	@Override
	public boolean onTouchEvent( MotionEvent event) {
		int width=view.getMeasuredWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			
			break;
		case MotionEvent.ACTION_DOWN:
			x=event.getX();
			// A zero margin means the thumb rests at the left end.
			if(params.leftMargin==0){
				isLeft=true;
			}else{
				isLeft=false;
			}
			break;
		case MotionEvent.ACTION_UP:
			isMove=false;
			// The snap point is a quarter of the width, e.g. width 200 and thumb 80: margin 51
			// snaps right to 120, and margin 50 snaps back to 0.
			if (params.leftMargin > width / 4) {
				isLeft = false;
				params.leftMargin = width-move.getMeasuredWidth();
				move.setLayoutParams(params);
				requestLayout();
				onStatusChanged(isLeft);
			} else {
				isLeft = true;
				params.leftMargin = 0;
				move.setLayoutParams(params);
				requestLayout();
				onStatusChanged(isLeft);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isLeft){
				// From the left end the margin is the drag offset itself, so only a rightward drag
				// moves the thumb; a leftward one clamps to 0.
				dx = event.getX() - x;
				if(Math.abs(dx)>10){
					isMove=true;
					params.leftMargin = (int) dx ;
					if (params.leftMargin < 0) {
						params.leftMargin = 0;
					} 
					if (params.leftMargin > width - move.getMeasuredWidth()) {
						params.leftMargin = width- move.getMeasuredWidth();
					}
					if(params.leftMargin>view.getMeasuredWidth()/4){
						tv_2.setTextColor(Color.parseColor("#FFFFFFFF"));
						tv_1.setTextColor(Color.parseColor("#FF000000"));
					}else{
						tv_1.setTextColor(Color.parseColor("#FFFFFFFF"));
						tv_2.setTextColor(Color.parseColor("#FF000000"));
					}
					move.setLayoutParams(params);
					requestLayout();
				}
				break;
			}else{
				dx = event.getX() - x;
				if(Math.abs(dx)>10){
					// From the right end the offset is added to the right-end margin, e.g. width
					// 200, thumb 80 and dx -30 give 90.
					params.leftMargin = view.getMeasuredWidth()-move.getMeasuredWidth()+(int) dx ;
					if (params.leftMargin < 0) {
						params.leftMargin = 0;
					} 
					if (params.leftMargin > width - move.getMeasuredWidth()) {
						params.leftMargin = width - move.getMeasuredWidth();
					}
					if(params.leftMargin>view.getMeasuredWidth()/4){
						tv_1.setTextColor(Color.parseColor("#FFFFFFFF"));
						tv_2.setTextColor(Color.parseColor("#FF000000"));
					}else{
						tv_2.setTextColor(Color.parseColor("#FFFFFFFF"));
						tv_1.setTextColor(Color.parseColor("#FF000000"));
					}
					move.setLayoutParams(params);
					requestLayout();
				}
			}
			break;

		default:
			break;
		}
		return true;
	}
	public void onStatusChanged(boolean isLeft){
		
	}
}
