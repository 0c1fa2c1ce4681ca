/*
 * Provides a ScrollView with no fading edge that intercepts touch events only when the gesture is
 * mostly vertical, leaving horizontal drags to its child views.
 */
package com.lordador;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScollview extends ScrollView {

	View.OnTouchListener onTouchListener;

	public MyScollview(Context context, AttributeSet attrs ) {
		super(context, attrs);
		
		setFadingEdgeLength(0);
	}

	
	 GestureDetector gestureDetector = new GestureDetector(new Yscroll());   
		
		@Override
		public  boolean onInterceptTouchEvent(MotionEvent ev) {  
	         
	         // Both must agree: the ScrollView would intercept, and the detector reports a scroll
	         // whose vertical distance is at least the horizontal one; with distanceX 10 and
	         // distanceY 4 the result is false.
	         return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev); 
		}
		 
		 
		//判断滑动的左右滑动 ，还是上下滑动     
		class Yscroll extends GestureDetector.SimpleOnGestureListener {
			 @Override  
		       public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {  
				  
		            if (Math.abs(distanceY) >= Math.abs(distanceX)) {    
		            	 
		                return true;  
		            }  
		            return false;  
		        }
		
		}
}
