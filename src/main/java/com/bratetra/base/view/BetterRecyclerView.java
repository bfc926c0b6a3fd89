/*
 * Intercepts touches by gesture direction, leaving moves along an axis the list can't scroll to
 * its children. Down events record where the newest pointer went down. While the list is not
 * dragging, a move is taken only when its offset from that point passes touchSlop along an axis
 * the layout manager can scroll. touchSlop mirrors RecyclerView's own slop, and
 * setScrollingTouchSlop keeps the two in step.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 根据滑动方向决定是否拦截触摸事件的RecyclerView
 */
public class BetterRecyclerView extends RecyclerView {

   private static final int INVALID_POINTER_ID = -1;

   private int lastMotionX;

   private int lastMotionY;

   private int activePointerId = INVALID_POINTER_ID;

   private int touchSlop;

   public BetterRecyclerView(Context context) {
      this(context, null);
   }

   public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      final int action = ev.getActionMasked();
      final int actionIndex = ev.getActionIndex();

      switch (action) {
         case MotionEvent.ACTION_DOWN: {
            activePointerId = ev.getPointerId(0);

            // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
            // coordinates, e.g. 10.6 gives 11.
            lastMotionX = (int) (ev.getX() + 0.5F);
            lastMotionY = (int) (ev.getY() + 0.5F);

            return super.onInterceptTouchEvent(ev);
         }
         case MotionEvent.ACTION_POINTER_DOWN: {
            activePointerId = ev.getPointerId(actionIndex);

            lastMotionX = (int) (ev.getX(actionIndex) + 0.5F);
            lastMotionY = (int) (ev.getY(actionIndex) + 0.5F);

            return super.onInterceptTouchEvent(ev);
         }
         case MotionEvent.ACTION_MOVE: {
            // A negative index means the tracked pointer is absent from this event, such as after
            // it lifts, so the move is not intercepted.
            final int index = ev.findPointerIndex(activePointerId);

            if (index < 0) {
               return false;
            }

            final int x = (int) (ev.getX(index) + 0.5F);
            final int y = (int) (ev.getY(index) + 0.5F);

            if (getScrollState() != SCROLL_STATE_DRAGGING) {
               // Offsets run from the down position, since lastMotionX and lastMotionY are not
               // updated on moves.
               final int dx = x - lastMotionX;
               final int dy = y - lastMotionY;

               // 水平是否可以滑动
               final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
               // 垂直是否可以滑动
               final boolean canScrollVertically = getLayoutManager().canScrollVertically();

               // Example with slop 8 and a vertical-only layout: dx 20, dy 5 makes neither flag
               // true, so the child keeps the move. When both axes scroll, passing slop on either
               // one is enough.
               boolean startScroll = false;

               // 是否是横向滑动
               final boolean horizontal = canScrollHorizontally
                               && Math.abs(dx) > touchSlop
                               && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically);
               startScroll = horizontal;

               // 是否是纵向滑动
               final boolean vertical = canScrollVertically
                               && Math.abs(dy) > touchSlop
                               && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally);

               startScroll = startScroll || vertical;

               // RecyclerView's own check must also agree before the event is taken.
               return startScroll && super.onInterceptTouchEvent(ev);
            }
            return super.onInterceptTouchEvent(ev);
         }

      }

      return super.onInterceptTouchEvent(ev);
   }

   @Override
   public void setScrollingTouchSlop(int slopConstant) {
      super.setScrollingTouchSlop(slopConstant);

      final ViewConfiguration configuration = ViewConfiguration.get(getContext());

      // Constants other than these two leave touchSlop as it was.
      switch (slopConstant) {
         case TOUCH_SLOP_DEFAULT:
            touchSlop = configuration.getScaledTouchSlop();
            break;
         case TOUCH_SLOP_PAGING:
            touchSlop = configuration.getScaledPagingTouchSlop();
            break;
      }
   }

}
