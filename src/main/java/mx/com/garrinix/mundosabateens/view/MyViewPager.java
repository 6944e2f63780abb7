/*
 * A ViewPager that calls its listener's onSave when, on the last page, a touch ends further left
 * than it began, which is a forward swipe past the end. Every event still goes on to the normal
 * paging handling.
 */
package mx.com.garrinix.mundosabateens.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import mx.com.garrinix.mundosabateens.ConfigItemsListener;

public class MyViewPager extends ViewPager{
   private float x1,x2;
   ConfigItemsListener mListener;
   public MyViewPager(Context context) {
      super(context);
   }
   public MyViewPager(Context context, AttributeSet attrs){
      super(context, attrs);
   }
   /**
    * Must be set before such a swipe can happen, since onSave is called without a null check.
    */
   public void setOnLastOutListener(ConfigItemsListener listener) {
	   mListener = listener;
   }
   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
         x1 = ev.getX();
         break; 
      case MotionEvent.ACTION_UP:
         // swiping forward on the last page saves
         if(getCurrentItem() == getAdapter().getCount()-1) {
	         x2 = ev.getX();
	         // x1 > x2 means the finger moved left.
	         if(x1 > x2) {
	        	 mListener.onSave();
	         }
         }
         break; 
      }
      return super.onTouchEvent(ev);
   }
}
