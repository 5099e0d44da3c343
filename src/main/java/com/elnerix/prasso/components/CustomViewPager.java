/*
 * A ViewPager that ignores swipe gestures until setPagingEnabled(true) is called; pages can still
 * be changed from code.
 */
package com.elnerix.prasso.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {


  private boolean pagingEnabled = false;

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    /* return false to still allow descendants to receive touch events */
    return this.pagingEnabled && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // While paging is disabled this returns false without calling super, so the pager never
    // consumes a touch itself.
    return this.pagingEnabled && super.onTouchEvent(ev);
  }

  public void setPagingEnabled(boolean pagingEnabled) {
    this.pagingEnabled = pagingEnabled;
  }
}
