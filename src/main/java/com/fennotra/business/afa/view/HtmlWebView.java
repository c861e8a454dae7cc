/*
 * A WebView set up to show HTML strings: every constructor runs init, which sets UTF-8 as the
 * default encoding, blocks network images, and turns on JavaScript, zoom controls and overview
 * mode. setText stores the raw string for getText, runs it through
 * HtmlCorrecter.replaceSpecialSign, then loads it as text/html with no base URL. canScrollHor
 * reports whether there is horizontal scroll room in a given direction, and fitScreen picks a
 * default zoom from the screen density.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennotra.business.afa.util.HtmlCorrecter;

import java.util.Map;

public class HtmlWebView extends WebView {
	
	
    public HtmlWebView(Context context, AttributeSet attrs, Map inflateParams) {
		super(context);
		init();
	}

	/**
	 * Holds the raw HTML last passed to setText; it is null until then, and getText turns that
	 * into an empty string.
	 */
	String text;

	public HtmlWebView(Context context) {
		super(context);
		init();
	}
	public HtmlWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HtmlWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		this.getSettings().setDefaultTextEncodingName("UTF-8");
		this.getSettings().setBlockNetworkImage(true);
		this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		this.getSettings().setBuiltInZoomControls(true);
		this.getSettings().setAppCacheEnabled(true);
		this.getSettings().setEnableSmoothTransition(true);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.getSettings().setLoadWithOverviewMode(true); 
		this.getSettings().setLightTouchEnabled(true);
	}
	/***
	 * 主要用于加载网络数据，一个待现实的html字符串
	 * @param htmlString
	 */
	public void setText(String htmlString){
		text=htmlString;
		// Only the loaded string is corrected; text keeps the argument as given, so getText
		// returns it uncorrected.
		htmlString = HtmlCorrecter.replaceSpecialSign(htmlString);
		// The base URL and history URL are null, and the content is decoded as UTF-8.
		this.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
	}
	public String getText(){
		return text==null?"":text;
	}
	/***
	 * 用于解决LinearLayout+WebView的一些时间冲突事件
	 * @param dir
	 * @return
	 */
	public boolean canScrollHor(int dir){
		    final int offset = computeHorizontalScrollOffset();  
		    final int range = computeHorizontalScrollRange()  
		            - computeHorizontalScrollExtent();  
		    // range is the scroll range minus the visible extent; zero means the content fits, so
		    // neither direction can scroll.
		    if (range == 0){
		    	return false;
		    }
		    // A negative dir asks about scrolling left, which needs an offset above 0; otherwise
		    // it asks about the right, which needs an offset below range - 1, e.g. range 300
		    // allows right scrolling up to offset 298.
		    if (dir < 0) {  
		        return offset > 0;  
		    } else {  
		        return offset < range - 1;  
		    } 
	}
	/**
	 * 网页根据手机屏幕分辨率，自适应屏幕
	 */
	public void fitScreen(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
	    // MEDIUM stays in force for any density other than the three listed, such as 320 dpi.
	    WebSettings.ZoomDensity mDefaultZoomDensity= WebSettings.ZoomDensity.MEDIUM;
		switch (mDensity) {
		case DisplayMetrics.DENSITY_HIGH:
			mDefaultZoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			mDefaultZoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:
			mDefaultZoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		}
		getSettings().setDefaultZoom(mDefaultZoomDensity);
	}
}
