/*
 * Detects right-to-left fling gestures in the touch events it is given and reports them through
 * SwipeListener.onSwipeLeft. init builds a GestureDetector with thresholds taken from the screen
 * width. The no-argument constructor leaves the detector unset, so init must run before
 * onTouchEvent. In right-to-left locales every fling goes to the default handler and no swipe is
 * reported.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class SwipeDetector {
	
	  private SwipeListener listener;
	  private GestureDetector gestureDetector;
	  private int minSwipeDistance;
	  private int maxVerticalDrift;
	  private Context context;

	  public SwipeDetector(Context context) {
		  init(context);
	  }
	  
	  public SwipeDetector() {
		  
	  }
	  
	  public void init(Context context){
		  this.context = context;
		  
	// get the screen width to calculate the minimum swipe distance
		    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		    int width = wm.getDefaultDisplay().getWidth();
		    // On a screen 1080 pixels wide, a swipe must travel more than 360 pixels horizontally
		    // while drifting less than 270 pixels vertically.
		    minSwipeDistance = width / 3;
		    maxVerticalDrift = width / 4;
	    
	    // initialize the gesture detector
	    gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
	      @Override
	      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    	  if (LocaleUtil.isRtl(context)) {
	    		  return super.onFling(e1, e2, velocityX, velocityY);
	    	  } else {
	    		    if(listener!=null&&e1!=null&&e2!=null){
	    		    	if (Math.abs(e2.getRawY() - e1.getRawY()) < maxVerticalDrift ) {
					        // left to right swipe: not handled
					        if (e2.getRawX() - e1.getRawX() > minSwipeDistance) {
					        	return super.onFling(e1, e2, velocityX, velocityY);
					        }
					        // right to left swipe
					        else if (e2.getRawX() - e1.getRawX() < -minSwipeDistance) {
					          listener.onSwipeLeft();
					          // Returning true consumes the fling only when a left swipe was
					          // reported; all other cases fall back to the default handler.
					          return true;
					        } else return super.onFling(e1, e2, velocityX, velocityY); 
					      }
					        
		    		    }
		    		    return super.onFling(e1, e2, velocityX, velocityY);
	    	  }
	    	  
	    	      
	      }
	    });
	  }

	public boolean onTouchEvent(MotionEvent event) {
	    return gestureDetector.onTouchEvent(event);
	  }

	  public void setListener(SwipeListener listener) {
	    this.listener = listener;
	  }

	  public interface SwipeListener {
	    // called when a right-to-left swipe is recognized
	    public void onSwipeLeft();
	  }
	}
