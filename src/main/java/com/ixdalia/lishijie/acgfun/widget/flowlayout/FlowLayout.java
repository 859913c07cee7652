/*
 * Measures its children into rows that wrap at the available width, then places them with the same
 * wrapping rule in onLayout. The two passes have to agree: both put spacing only between
 * neighbours, wrap only when a row already holds a child, and skip GONE children. Every child's
 * layout params are kept as MarginLayoutParams, which both passes cast to.
 */
package com.ixdalia.lishijie.acgfun.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child would not fit.
 * Children keep their own size and margins; rows are horizontalSpacing / verticalSpacing apart.
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both gaps start at 8dp converted to px, e.g. 16px at a density of 2.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        horizontalSpacing = spacing;
        verticalSpacing = spacing;
    }

    /** Gaps between children in a row and between rows, in px. */
    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing ever wraps, so all children go in a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole width, so one child can be as wide as a
            // row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: width 300, spacing 8, three children 100 wide: the row grows to 100, then
            // 208; the third would need 316, so it wraps, and the height becomes the first row's
            // height plus 8 plus the second row's.
            int needed = rowEmpty ? childWidth : rowWidth + horizontalSpacing + childWidth;
            // A child wider than the row is never wrapped away from an empty row, so it sits alone
            // on its own row.
            if (!rowEmpty && needed > maxWidth) {
                // next row
                widest = Math.max(widest, rowWidth);
                height += rowHeight + verticalSpacing;
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            rowEmpty = false;
        }
        // The last row adds its height without a trailing vertical gap.
        if (!rowEmpty) {
            widest = Math.max(widest, rowWidth);
            height += rowHeight;
        }
        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize caps the content size to an AT_MOST limit and takes the spec size for
        // EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping here is done against the width actually given, which can differ from the one
        // used in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int left = rowEmpty ? x : x + horizontalSpacing;
            if (!rowEmpty && left + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
                left = x;
            }
            child.layout(left + lp.leftMargin, y + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            // x moves past the child and its margins, so the next gap is measured from the outer
            // margin edge.
            x = left + childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            rowEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type are turned into MarginLayoutParams by generateLayoutParams(p)
        // when a child is added, so the casts in measuring and layout hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        // Params without margins keep their width and height and get zero margins.
        return new MarginLayoutParams(p);
    }
}
