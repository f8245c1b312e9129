/*
 * Auto-advances a ViewPager one page every three seconds and pauses it while the user drags. A
 * java.util.Timer task posts message 0 to a Handler, which calls setCurrentItem(current + 1).
 * startSliding keeps at most one task alive, and stopSliding cancels that task and drops any
 * queued messages. Touch handling stops sliding on move and restarts it on release, and a release
 * at the exact press position is reported as a single touch. Sliding starts when setCurrentPager
 * sets an adapter or when the view is attached with one, and stops on detach.
 */
package com.bralalio.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility") public class MyViewPager extends ViewPager{

	/**
	 * Created by initTimer in both constructors, so startSliding can schedule on it at any point
	 * after construction.
	 */
	private Timer mTimer;
	
	/**
	 * The running auto-advance task, or null while sliding is stopped; startSliding checks it so
	 * repeated calls do not stack tasks.
	 */
	private TimerTask mTask;
	
	/**
	 * Press position (down) and latest event position (current), compared on ACTION_UP to tell a
	 * tap from a drag.
	 */
	PointF down=new PointF();  
    PointF  current=new PointF();
    /**
     * TimerTask.run executes on the Timer's background thread, so it only sends a message, and
     * this Handler changes the page on the thread that created the view.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler=new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		setCurrentItem(getCurrentItem()+1);
    	}
    };
	public MyViewPager(Context context) {
		super(context);
		initTimer();
	}

	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context,attrs);
		initTimer();
	}
	
	 @Override  
	    public boolean onTouchEvent(MotionEvent evt) {  
	            current.x = evt.getX();  
	            current.y = evt.getY();  

	            switch (evt.getAction()) { 
	            //按下事件  
	            case MotionEvent.ACTION_DOWN:  
	                    down.x = evt.getX();  
	                    down.y = evt.getY();  
	                    // 请求父组件不拦截触摸事件  
	                    getParent().requestDisallowInterceptTouchEvent(true);  
	                    break;  
	                     
	            case MotionEvent.ACTION_MOVE:  
	            	// Dragging pauses auto-advance so the timer does not move the page under the
	            	// finger.
	            	stopSliding();
                    // 请求父组件不拦截触摸事件  
                    getParent().requestDisallowInterceptTouchEvent(true);   
                    break;
	            //松开  
	            case MotionEvent.ACTION_UP:  
	            	// Every release restarts the three-second cycle, whether it was a tap or a
	            	// drag.
	            	startSliding();
	                    // Exact float equality: any movement between press and release, even a
	                    // fraction of a pixel, makes this a drag, and the event goes on to
	                    // ViewPager.
	                    if( down.x == current.x && down.y == current.y ){  
	                            onSingleTouch();  
	                            // Returning true consumes the tap, so ViewPager never sees this
	                            // ACTION_UP.
	                            return true;  
	                    }  
	                     
	            }  
	            return super.onTouchEvent(evt);  
	    }
	 
	 public void onSingleTouch() {
		 if(onSingleTouchListener != null) {
			 onSingleTouchListener.onSingleTouch();
		 }
	 }
	 
	 /**
	  * Null means taps are ignored.
	  */
	 OnSingleTouchListener onSingleTouchListener;
	 
	 interface OnSingleTouchListener{
		 void onSingleTouch();
	 }
	 
	 public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}
	
	private void initTimer(){
		mTimer=new Timer();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sliding that stopped when the view left its window starts again once it is back with
		// pages to show.
		if (getAdapter() != null) {
			startSliding();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The scheduled task holds this view and its screen, so it is cancelled with the view.
		stopSliding();
		super.onDetachedFromWindow();
	}
	
	public void startSliding(){
	        if (mTask == null){
	        	mTask = new TimerTask() {
					
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				};
				// First advance after 3000 ms, then every 3000 ms.
				mTimer.schedule(mTask, 3000, 3000);
	        }
	    }
	
	public void stopSliding(){
        // Removes advances the task has already queued, so none lands after sliding stops.
        mHandler.removeMessages(0);
        if (mTask != null){
        	mTask.cancel();
        	mTask=null;
        }
    }
	
	/**
	 * Sets the adapter, jumps to page 0 without a scroll animation, then starts auto-advance.
	 */
	public void setCurrentPager(PagerAdapter adapter){
		setAdapter(adapter);
		setCurrentItem(0,false);
		startSliding();
	}
	
}
