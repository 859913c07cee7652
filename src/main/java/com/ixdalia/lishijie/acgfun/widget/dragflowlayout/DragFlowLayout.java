/*
 * Adds drag-to-reorder on top of FlowLayout's row layout. A down on an item posts a delayed
 * long-press runnable; when it fires, startDrag snapshots the item into a bitmap, dims the real
 * view and sets dragView, which makes onInterceptTouchEvent take the rest of the gesture away from
 * the item. Each move draws the bitmap under the finger and moves the real child to the hovered
 * index, so the layout reflows around it. Every state change rebinds all items through the adapter
 * and tells the state listener; item taps reach one shared click listener.
 */
package com.ixdalia.lishijie.acgfun.widget.dragflowlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.ixdalia.lishijie.acgfun.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow layout of items (from a DragAdapter) that can be reordered: with DRAG_MODE_LONG_PRESS a
 * long press on an item switches the layout to the edit state and picks the item up; it follows
 * the finger and takes the place of the item it is moved over; letting go puts it there. In the
 * edit state items show their edit marks and a tap on an item is reported as an edit tap; a tap
 * on the free space returns to the idle state.
 */
public class DragFlowLayout extends FlowLayout {

    /** Items cannot be dragged. */
    public static final int DRAG_MODE_NONE = 0;
    /** A long press on an item starts dragging it. */
    public static final int DRAG_MODE_LONG_PRESS = 16;

    /**
     * Idle is the starting state; dragging lasts from the long press until the finger lifts or the
     * gesture is cancelled.
     */
    public static final int DRAG_STATE_IDLE = 1;
    public static final int DRAG_STATE_DRAGGING = 2;
    /** The edit state: not dragging, but items show their edit marks. */
    public static final int DRAG_STATE_DRAGGABLE = 3;

    public interface OnDragStateChangeListener {
        void onDragStateChanged(DragFlowLayout dragFlowLayout, int state);
    }

    private final DragItemManager itemManager = new DragItemManager();
    private DragAdapter adapter;
    private DragItemClickListener itemClickListener;
    private DragItemListener dragItemListener;
    private OnDragStateChangeListener stateListener;
    private int dragMode = DRAG_MODE_NONE;
    /**
     * setDragState ignores a change to the current state, so items are rebound only when this
     * value really changes.
     */
    private int dragState = DRAG_STATE_IDLE;

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The child under the last ACTION_DOWN, null when the down landed on free space.
     */
    private View pressedChild;
    private boolean longPressPending;

    /**
     * Non-null exactly while an item is being dragged; onInterceptTouchEvent and onTouchEvent
     * branch on it.
     */
    private View dragView;
    private Bitmap dragShadow;
    private float shadowX;
    private float shadowY;
    /**
     * Offset of the finger inside the item at the down, so the shadow does not jump to the finger.
     * Example: down at (130, 40) on an item at left 100, top 20 gives (30, 20); a move to (200,
     * 90) puts the shadow at (170, 70).
     */
    private float grabX;
    private float grabY;
    private final Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect hitRect = new Rect();

    /**
     * Posted from onDown; the item is checked to still be a child because it may have been removed
     * during the long-press timeout.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressPending = false;
            if (pressedChild != null && pressedChild.getParent() == DragFlowLayout.this) {
                startDrag(pressedChild);
            }
        }
    };

    /**
     * One listener shared by every item; findItemView maps a tap on an inner view back to the
     * direct child. When there is no adapter, the edit-state call passes a null item.
     */
    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            View item = findItemView(v);
            if (item == null || itemClickListener == null) {
                return;
            }
            if (dragState == DRAG_STATE_IDLE) {
                itemClickListener.onItemClick(indexOfChild(item));
            } else {
                itemClickListener.onItemClick(DragFlowLayout.this, item, adapter == null ? null : adapter.getItem(item));
            }
        }
    };

    public DragFlowLayout(Context context) {
        this(context, null);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        shadowPaint.setAlpha(220);
    }

    /**
     * Sets the adapter and returns to the idle state.
     */
    public void setDragAdapter(DragAdapter adapter) {
        // If the layout is already idle, setDragState does nothing, so existing children are not
        // rebound to the new adapter here.
        this.adapter = adapter;
        setDragState(DRAG_STATE_IDLE);
    }

    public void setDragMode(int mode) {
        dragMode = mode;
    }

    /**
     * Existing children get the shared click listener on the target view for the new listener's
     * id; items added later get it in addItem.
     */
    public void setOnItemClickListener(DragItemClickListener listener) {
        itemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            attachClick(getChildAt(i));
        }
    }

    public void setDragItemListener(DragItemListener listener) {
        dragItemListener = listener;
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        stateListener = listener;
    }

    public DragItemManager getDragItemManager() {
        return itemManager;
    }

    /**
     * Adds, and reads back, the items shown (in their current order).
     */
    public class DragItemManager {

        /** Adds an item view for item at the end. */
        public void addItem(Object item) {
            if (adapter == null) {
                throw new IllegalStateException("setDragAdapter must come first");
            }
            // Inflating against this layout without attaching lets FlowLayout build
            // MarginLayoutParams from the item's XML, which the layout code casts to.
            View view = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), DragFlowLayout.this, false);
            // Bound with the current state, so an item added while editing shows its edit marks at
            // once.
            adapter.bindItem(view, dragState, item);
            attachClick(view);
            addView(view);
        }

        public void addItems(List<?> items) {
            if (items == null) {
                return;
            }
            for (Object item : items) {
                addItem(item);
            }
        }

        /** The items of the item views, in layout order. */
        @SuppressWarnings("unchecked")
        public <T> List<T> getItems() {
            List<T> items = new ArrayList<>();
            if (adapter == null) {
                return items;
            }
            // Child order changes as items are dragged, so this reflects the current arrangement;
            // with no adapter the list is empty.
            for (int i = 0; i < getChildCount(); i++) {
                items.add((T) adapter.getItem(getChildAt(i)));
            }
            return items;
        }
    }

    private void attachClick(View item) {
        View target = null;
        // A view id of 0 means the whole item takes the tap; an id not found inside the item also
        // falls back to the item.
        if (itemClickListener != null && itemClickListener.getViewId() != 0) {
            target = item.findViewById(itemClickListener.getViewId());
        }
        if (target == null) {
            target = item;
        }
        target.setOnClickListener(itemClick);
    }

    /**
     * Walks up the view tree until the parent is this layout; returns null for a view that is not
     * inside it.
     */
    private View findItemView(View view) {
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (parent == this) {
                return current;
            }
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private void setDragState(int state) {
        if (dragState == state) {
            return;
        }
        dragState = state;
        if (adapter != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                adapter.bindItem(child, state, adapter.getItem(child));
            }
        }
        if (stateListener != null) {
            stateListener.onDragStateChanged(this, state);
        }
    }

    /**
     * Searched from the last child down, so the child drawn on top wins where hit rectangles
     * overlap.
     */
    private View childAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(hitRect);
            if (hitRect.contains((int) x, (int) y)) {
                return child;
            }
        }
        return null;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        pressedChild = childAt(downX, downY);
        // onDown runs from onInterceptTouchEvent and again from onTouchEvent when no child takes
        // the down; removing first keeps at most one long press posted.
        removeCallbacks(longPress);
        longPressPending = false;
        if (dragMode == DRAG_MODE_LONG_PRESS && pressedChild != null && adapter != null) {
            longPressPending = true;
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        }
    }

    private void cancelLongPress(MotionEvent ev) {
        // Example: with a slop of 8 and a down at (100, 100), a move to (109, 100) cancels the
        // pending long press.
        if (longPressPending && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
            removeCallbacks(longPress);
            longPressPending = false;
        }
    }

    /**
     * Downs are never intercepted, so items still get their taps; once the long press has set
     * dragView, the next move returns true and the rest of the gesture comes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    return true;
                }
                cancelLongPress(ev);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                longPressPending = false;
                if (dragView != null) {
                    // the item under the finger gets a cancel, not a click
                    finishDrag();
                    return true;
                }
                return false;
            default:
                // Pointer events during a drag are also taken from the children.
                return dragView != null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Returning true on a free-space down keeps the gesture coming here, which the
                // free-space tap check on ACTION_UP needs.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    moveDrag(ev.getX(), ev.getY());
                } else {
                    cancelLongPress(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragView != null) {
                    finishDrag();
                } else if (pressedChild == null && dragState == DRAG_STATE_DRAGGABLE
                        && Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
                    // a tap on the free space ends editing
                    setDragState(DRAG_STATE_IDLE);
                }
                longPressPending = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                longPressPending = false;
                if (dragView != null) {
                    finishDrag();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The state is switched before the snapshot, so the shadow shows the item as it is bound for
     * the dragging state.
     */
    private void startDrag(View child) {
        int index = indexOfChild(child);
        if (index < 0) {
            return;
        }
        setDragState(DRAG_STATE_DRAGGING);
        dragView = child;
        grabX = downX - child.getLeft();
        grabY = downY - child.getTop();
        shadowX = child.getLeft();
        shadowY = child.getTop();
        // A zero-sized item gets no shadow bitmap; the drag still reorders, and dispatchDraw just
        // draws nothing.
        if (child.getWidth() > 0 && child.getHeight() > 0) {
            dragShadow = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(dragShadow));
        }
        // The dimmed real view stays in the layout as the placeholder that moves to the target
        // slot.
        child.setAlpha(0.3f);
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps ancestors such as a scrolling parent from taking the gesture during the drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (dragItemListener != null) {
            dragItemListener.onDragStart(child, index);
        }
        invalidate();
    }

    /**
     * The target index is read before removal. Example: with A B C D, dragging B over D (index 3)
     * gives A C D B; dragging B over A (index 0) gives B A C D.
     */
    private void moveDrag(float x, float y) {
        shadowX = x - grabX;
        shadowY = y - grabY;
        View over = childAt(x, y);
        if (over != null && over != dragView) {
            int target = indexOfChild(over);
            View moving = dragView;
            removeView(moving);
            addView(moving, target);
        }
        invalidate();
    }

    /**
     * dragView is cleared before the shadow is recycled, so dispatchDraw no longer draws it; the
     * layout stays in the edit state rather than going back to idle.
     */
    private void finishDrag() {
        View dropped = dragView;
        dragView = null;
        if (dragShadow != null) {
            dragShadow.recycle();
            dragShadow = null;
        }
        dropped.setAlpha(1f);
        setDragState(DRAG_STATE_DRAGGABLE);
        if (dragItemListener != null) {
            // The index is read after all reordering, so it is the item's final place.
            dragItemListener.onDragEnd(dropped, indexOfChild(dropped));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after the children so it appears above all of them.
        super.dispatchDraw(canvas);
        if (dragView != null && dragShadow != null) {
            canvas.drawBitmap(dragShadow, shadowX, shadowY, shadowPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending long press from starting a drag after the view has left the window.
        removeCallbacks(longPress);
        super.onDetachedFromWindow();
    }
}
