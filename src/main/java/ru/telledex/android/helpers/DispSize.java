/*
 * Reads the default display's size in pixels, keeps width, height and the smaller and larger side
 * in static fields, and reports the display density scale. calcAll must run before those fields
 * are read, since they hold 0 until it has.
 */
package ru.telledex.android.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DispSize  {


	
	/**
	 * Set together by calcAll, which takes the values from dWidth and dHeight.
	 */
	public static int smallestSide, w,h, bigSide;
	

	public static void calcAll(Context ctx){
		w=dWidth(ctx); h=dHeight(ctx);
		// For example, w=1080 and h=1920 give smallestSide 1080 and bigSide 1920; equal sides give
		// the same value to both.
		smallestSide=w>h? h:w;
		bigSide= w>h?w:h;
	}
	
	@SuppressLint("NewApi")
	public static int dWidth(Context ctx) {

	    WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Above API level 11 the size comes from getSize into a Point; older levels use getWidth
		// and getHeight instead.
		if (Build.VERSION.SDK_INT > 11)
		    {
		      Point size = new Point();
		      display.getSize(size);
		      return size.x;
		    }
		 else
		 {
			 return display.getWidth();
		 }
	}
	@SuppressLint("NewApi")
	public static int dHeight(Context ctx) {

	    WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (Build.VERSION.SDK_INT > 11)
		    {
		      Point size = new Point();
		      display.getSize(size);
		      return size.y;
		    }
		 else
		 {
			 return display.getHeight();
		 }
	}
	
	
	
	public static float getDestiny(Activity s)
	{
	     DisplayMetrics metrics = new DisplayMetrics();
	     s.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	     // density is the scale factor against the 160 dpi baseline, for example 2.0 on a 320 dpi
	     // screen, not a dpi count.
	     float densityDpi = metrics.density;
	     return densityDpi;
	}
}
