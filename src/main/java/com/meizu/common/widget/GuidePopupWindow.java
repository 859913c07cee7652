/*
 * Shows a guide bubble: a popup holding a message and a close button over a three-piece background
 * (start piece, arrow piece, end piece), placed next to an anchor view inside a bounding
 * rectangle. The showAt overloads store the anchor and the caller's offsets and build that
 * rectangle as {left, top, right, bottom} in screen pixels. Then layoutPopup works out the
 * drop-down offsets, and showAsDropDown displays the popup. layoutPopup measures the inner
 * GuideView, keeps the popup inside the rectangle, picks above or below, and hands GuideView the
 * width of the start piece so that its onMeasure puts the arrow under the anchor's centre. The
 * layout direction is read once, in the constructor; it swaps the start and end drawables and
 * mirrors every horizontal formula.
 */
package com.meizu.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meizu.common.R;

public class GuidePopupWindow extends PopupWindow {

    /**
     * 与anchor居中对齐
     */
    public static final int ALIGN_CENTER_HORIZONTAL = 1;
    
    /**
     * The values 1, 2 and 3, given through setPosition, make layoutPopup recentre the popup in the
     * bounding rectangle horizontally, vertically or both, after the above-or-below choice has run
     * through the switch default.
     */
    public static final int ALIGN_CENTER_VERTICAL = 1 << 1;
    
    public static final int ALIGN_CENTER = ALIGN_CENTER_HORIZONTAL | ALIGN_CENTER_VERTICAL;
    
    /**
     * The above position puts the popup over the anchor with a down arrow, and the below position
     * puts it under with an up arrow; the default position picks by free space.
     */
    public static final int POSITION_ABOVE = 4;
    
    public static final int POSITION_BELOW = 5;
    
    public static final int POSITION_DEFAULT = 6;
    
    /**
     * A position of 0 matches no switch case and no centring test, so it behaves like the default
     * position.
     */
    public static final int ALIGN_NONE = 0;

    public static final int ARROW_RIGHT = 1 << 1;

    public static final int ARROW_LEFT = 1 << 0;

    public static final int ARROW_MIDDLE = 3;

    public static final int ARROW_MIDDLE_UP = 4;


    /**
     * Read only inside layoutPopup, so a change takes effect at the next show or updatePosition.
     */
    private int position = POSITION_DEFAULT;

    /**
     * Extra offsets from the caller, added after all clamping; they are kept so that a later show
     * or updatePosition reuses them.
     */
    private int yOffset;
    private int xOffset;

    /**
     * Results of layoutPopup, relative to the anchor's bottom-left corner as showAsDropDown
     * expects.
     */
    private int offsetY;
    private int offsetX;
    /**
     * Extra shift of the arrow, added before the arrow is clamped to the popup's width.
     */
    private int arrowOffset;
    private Context context;
    private GuideView contentView;
    /**
     * Bounding view reused by updatePosition; while it is null the whole display is the bound.
     */
    private View parentView;
    private View anchorView;
    /**
     * Set in the constructor from the configuration; both the outer window and GuideView use it.
     */
    protected boolean isRtl = false;

    public GuidePopupWindow(Context context) {
        this(context, null);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Makes a wrap-content, touchable window that needs no input method, and builds its content
     * view from the four styled background drawables.
     */
    public GuidePopupWindow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        setTouchable(true);
        setOutsideTouchable(true);
        // Lets the popup extend past the screen edges when the offsets push it there.
        setClippingEnabled(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        // A transparent background, so that only the GuideView's own pieces are visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.GuidePopupWindow,
                R.style.MeizuCommon_GuidePopupWindow, defStyleRes);
        Drawable leftD = a.getDrawable(R.styleable.GuidePopupWindow_mcGPWBackGroundLeft);
        Drawable midrightD = a.getDrawable(R.styleable.GuidePopupWindow_mcGPWBackGroundMidArrowDown);
        Drawable midleftD = a.getDrawable(R.styleable.GuidePopupWindow_mcGPWBackGroundMidArrowUp);
        Drawable rightD = a.getDrawable(R.styleable.GuidePopupWindow_mcGPWBackGroundRight);
        a.recycle();
        // If even one styled drawable is missing, all four are replaced by the library defaults,
        // which keeps the set matched.
        if (leftD == null || midrightD == null || midleftD == null || rightD == null) {
            leftD = context.getResources().getDrawable(R.drawable.mc_guide_left);
            midrightD = context.getResources().getDrawable(R.drawable.mc_guide_middle);
            midleftD = context.getResources().getDrawable(R.drawable.mc_guide_middle_up);
            rightD = context.getResources().getDrawable(R.drawable.mc_guide_right);
        }
        isRtl = context.getResources().getConfiguration()
                .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // In RTL the start and end drawables swap places, while both arrow drawables stay as they
        // are.
        if (isRtl) {
            contentView = new GuideView(this.context, rightD, midrightD, midleftD, leftD);
        } else {
            contentView = new GuideView(this.context, leftD, midrightD, midleftD, rightD);
        }

        setContentView(contentView);
    }

    /**
     * 在anchor附近显示，以整个屏幕为范围
     */
    public void showAt(View anchor) {
        // A null anchor is ignored and leaves every stored field unchanged.
        if (anchor == null) {
            return;
        }
        // The bound is the whole display, but the stored xOffset, yOffset and parentView are left
        // from any earlier call, so earlier offsets still apply.
        anchorView = anchor;
        final int[] displayRect = new int[4];
        contentView.getLocation(null, displayRect);
        layoutPopup(displayRect, anchor);
        showAsDropDown(anchor, offsetX, offsetY);
    }

    /**
     * 在anchor附近显示，通过parent来限定范围
     */
    public void showAt(View parent, View anchor) {
        if (anchor == null) {
            return;
        }
        anchorView = anchor;
        parentView = parent;
        // Passes the stored offset fields, so values from setXOffset, setYOffset or an earlier
        // show carry over.
        showAt(parent, anchor, xOffset, yOffset);
    }


    /**
     * 在anchor附近显示，通过parent来限定范围
     */
    public void showAt(View parent, View anchor, int xOffset, int yOffset) {
        if (anchor == null) {
            return;
        }
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        anchorView = anchor;
        this.parentView = parent;
        final int[] displayRect = new int[4];
        // The bound becomes the parent's on-screen rectangle, or the whole display if parent is
        // null.
        contentView.getLocation(parent, displayRect);

        layoutPopup(displayRect, anchor);
        showAsDropDown(anchor, offsetX, offsetY);
    }


    public void showAt(Rect anchorRect, View anchor) {
        if (anchor == null) {
            return;
        }
        anchorView = anchor;
        // Passes zero offsets, which also resets the stored xOffset and yOffset for later
        // updatePosition calls.
        showAt(anchorRect, anchor, 0, 0);
    }

    /**
     * 在anchor附近显示，以整个屏幕为范围
     */
    public void showAt(View anchor, int xOffset, int yOffset) {
        if (anchor == null) {
            return;
        }
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        anchorView = anchor;
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Bounds the popup by the display size, the same rectangle that GuideView.getLocation
        // builds for a null view.
        layoutPopup(new int[] { 0, 0, dm.widthPixels, dm.heightPixels }, anchor);
        showAsDropDown(anchor, offsetX, offsetY);
    }

    /**
     * 在anchor附近显示，通过anchorRect来限定范围
     */
    public void showAt(Rect anchorRect, View anchor, int xOffset, int yOffset) {
        if (anchor == null) {
            return;
        }
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        anchorView = anchor;
        // anchorRect is compared with getLocationOnScreen values, so it must be in screen
        // coordinates.
        layoutPopup(new int[] { anchorRect.left, anchorRect.top, anchorRect.right, anchorRect.bottom },
                anchor);
        showAsDropDown(anchor, offsetX, offsetY);
    }

    /**
     * 计算弹窗相对anchor的偏移和箭头位置，displayRect为{left, top, right, bottom}
     */
    private void layoutPopup(int[] displayRect, View anchor) {
        if (anchor == null) {
            return;
        }
        // Zero specs are UNSPECIFIED, so the content is measured at its natural size.
        contentView.measure(0, 0);
        int popupWidth = contentView.contentLayout.getMeasuredWidth();
        // Starts by centring the popup on the anchor: an anchor 100 wide and a popup 300 wide give
        // offsetX = -100.
        offsetX = (anchor.getMeasuredWidth() - contentView.contentLayout.getMeasuredWidth()) / 2;
        int additionalOffset = 0;
        // Both branches give -|paddingStart - margin|, a value of 0 or less that widens the
        // allowed area on each side; padding 10 and margin 16 give -6.
        if (contentView.getPaddingStart() < contentView.getMargin()) {
            additionalOffset = contentView.getPaddingStart() - contentView.getMargin();
        } else {
            additionalOffset = contentView.getMargin() - contentView.getPaddingStart();
        }
        int[] achorCoord = new int[2];
        getLocation(anchor, achorCoord);
        // A popup wider than the whole bound is pinned to its left edge, and the message is
        // narrowed to the bound's width less two margins and the close button; the re-measure then
        // updates the measured width used for the arrow below.
        if (popupWidth > displayRect[2] - displayRect[0]) {
            if (isRtl) {
                offsetX = displayRect[0] - achorCoord[0] - anchor.getMeasuredWidth();
            } else {
                offsetX = displayRect[0] - achorCoord[0];
            }
            contentView.setMessageWidth(displayRect[2] - displayRect[0] - contentView.getMargin()
                    * 2 - contentView.getCloseWidth());
            contentView.measure(0, 0);
        } else {
            if (isRtl) {
                // The RTL tests mirror the LTR ones; each resulting offset also subtracts the
                // anchor width.
                if (achorCoord[0] + (anchor.getMeasuredWidth() - popupWidth) / 2 < displayRect[0]
                        + additionalOffset) {
                    offsetX = displayRect[0] - achorCoord[0] - anchor.getMeasuredWidth();
                }
                if (achorCoord[0] + anchor.getMeasuredWidth() / 2 + popupWidth / 2 > displayRect[2] - additionalOffset) {
                    offsetX = displayRect[2] - achorCoord[0] - popupWidth - anchor.getMeasuredWidth();
                }
            } else {
                // The left edge of the centred popup is tested against the widened left limit; if
                // it crosses, the popup is pinned to the bound's left.
                if (achorCoord[0] + (anchor.getMeasuredWidth() - popupWidth) / 2 < displayRect[0]
                        + additionalOffset) {
                    offsetX = displayRect[0] - achorCoord[0];
                }
                // Runs after the left test, so it wins when both fail. With a bound of 0..1080, an
                // anchor at x 1000 and 60 wide, and a popup 300 wide, the right edge is 1180, so
                // offsetX = 1080 - 1000 - 300 = -220.
                if (achorCoord[0] + anchor.getMeasuredWidth() / 2 + popupWidth / 2 > displayRect[2] - additionalOffset) {
                    offsetX = displayRect[2] - achorCoord[0] - popupWidth;
                }
            }

        }
        switch (position) {
            case POSITION_ABOVE:
                // The drop-down origin is the anchor's bottom, so going up by the popup height
                // plus the anchor height sets the popup just above the anchor.
                offsetY = -contentView.getMeasuredHeight() - anchor.getMeasuredHeight();
                contentView.showMiddleDown();
                break;
            case POSITION_BELOW:
                offsetY = 0;
                contentView.showMiddleUp();
                break;
            case POSITION_DEFAULT:
            default:
                offsetY = -contentView.getMeasuredHeight() - anchor.getMeasuredHeight();
                // Placing above is dropped when the popup's top, eased by arrowPadding, would
                // cross the bound's top: an anchor top of 100, height 150 and padding 10 give -40
                // < 0, so the popup goes below with an up arrow.
                if (achorCoord[1] - contentView.getMeasuredHeight() + contentView.getArrowPadding() < displayRect[1]) {

                    offsetY = 0;
                    contentView.showMiddleUp();
                } else {
                    offsetY = -contentView.getMeasuredHeight() - anchor.getMeasuredHeight();;
                    contentView.showMiddleDown();
                }
                break;
        }

        // Centring replaces the clamped offsetX: a bound of 0..1080, a popup 300 wide and an
        // anchor at x 500 give 540 - 150 - 500 = -110.
        if (position == ALIGN_CENTER_HORIZONTAL) {
            if (isRtl) {
                offsetX = (displayRect[0] + (displayRect[2] - displayRect[0]) / 2
                        - contentView.getMeasuredWidth() / 2 - achorCoord[0])
                        - anchor.getMeasuredWidth();
            } else {
                offsetX = displayRect[0] + (displayRect[2] - displayRect[0]) / 2
                        - contentView.getMeasuredWidth() / 2 - achorCoord[0];
            }
        } else if (position == ALIGN_CENTER_VERTICAL) {
            // Vertical centring subtracts the anchor's top and height, because offsetY is measured
            // from the anchor's bottom.
            offsetY = (displayRect[1] + (displayRect[3] - displayRect[1]) / 2
                    - contentView.getMeasuredHeight() / 2 - achorCoord[1])
                    - anchor.getMeasuredHeight();
        } else if (position == ALIGN_CENTER) {
            if (isRtl) {
                offsetX = (displayRect[0] + (displayRect[2] - displayRect[0]) / 2
                        - contentView.getMeasuredWidth() / 2 - achorCoord[0])
                        - anchor.getMeasuredWidth();
            } else {
                offsetX = displayRect[0] + (displayRect[2] - displayRect[0]) / 2
                        - contentView.getMeasuredWidth() / 2 - achorCoord[0];
            }
            offsetY = (displayRect[1] + (displayRect[3] - displayRect[1]) / 2
                    - contentView.getMeasuredHeight() / 2 - achorCoord[1])
                    - anchor.getMeasuredHeight();
        }

        // The local arrowOffset shadows the field; it becomes the width of the start piece, which
        // puts the arrow piece under the anchor centre. With offsetX -100, anchor 100 and an arrow
        // min width of 30, it is 100 + 50 - 15 = 135, so the arrow spans 135..165 and is centred
        // at 150.
        int arrowOffset;
        if (isRtl) {
            arrowOffset = -offsetX - anchor.getMeasuredWidth() / 2
                    - contentView.getMiddleMinWidth() / 2 + this.arrowOffset;
        } else {
            arrowOffset = -offsetX + anchor.getMeasuredWidth() / 2
                    - contentView.getMiddleMinWidth() / 2 + this.arrowOffset;
        }
        // Clamped so the start piece is at least leftWidth and the arrow plus the end piece still
        // fit: a popup 300 wide with arrow 30 and end 20 gives at most 250.
        if (arrowOffset > contentView.getMeasuredWidth()
                - (contentView.getMiddleWidth() + contentView.getRightWidth())) {
            arrowOffset = contentView.getMeasuredWidth()
                    - (contentView.getMiddleWidth() + contentView.getRightWidth());
        } else if (arrowOffset < contentView.getLeftWidth()) {
            arrowOffset = contentView.getLeftWidth();
        }
        // The caller's offsets come last, so they move the whole popup without moving the arrow
        // inside it.
        offsetY += yOffset;
        offsetX += xOffset;
        // GuideView stores this and applies it on its next measure.
        contentView.setFixedWidth(arrowOffset);
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Repeats the layout with the stored anchor, parent, position and offsets, then moves the
     * shown window without a new show call.
     */
    public void updatePosition() {
        if (anchorView == null) {
            return;
        }
        final int[] displayRect = new int[4];
        contentView.getLocation(parentView, displayRect);
        layoutPopup(displayRect, anchorView);

        final int[] anchorPos = new int[2];
        getLocation(anchorView, anchorPos);
        int x = anchorPos[0] + offsetX;
        // Adds the anchor height to turn the drop-down offsets, which are relative to the anchor's
        // bottom, into absolute screen coordinates; the -1 sizes keep the current width and
        // height.
        int y = anchorPos[1] + offsetY + anchorView.getMeasuredHeight();
        update(x, y, -1, -1);
    }

    /**
     * For a null view the array is left as it was, so callers keep the zeros of a new array.
     */
    private void getLocation(View view, int[] coord) {
        if (view == null) {
            return;
        }
        view.getLocationOnScreen(coord);
    }

    /**
     * 箭头偏移量
     */
    public void setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    public void setMessage(String message) {
        contentView.setMessage(message);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * GuideView stores the inverse: passing true makes its compact field false, so onMeasure gives
     * the arrow piece zero width and stretches the start piece.
     */
    public void setCompact(boolean compact) {
        contentView.setCompact(compact);
    }

    public void setMessageClickListener(View.OnClickListener l) {
        contentView.setMessageClickListener(l);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void update(int x, int y, int width, int height, boolean force) {
        // From KitKat on, the window is moved only while the stored anchor is attached to a
        // window; earlier versions always update.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && anchorView
                        .isAttachedToWindow())) {
            super.update(x, y, width, height, force);
        }
    }

    /**
     * The popup's content: it inflates the layout into itself, paints the three background pieces,
     * and reports the inner content layout's size as its own.
     */
    private class GuideView extends FrameLayout {

        private int layoutRes = R.layout.mc_guide_popup_window;
        private int messageTextSize;
        private TextView messageView;
        /**
         * The combined padding of the drawables: top and bottom are the largest of all three, and
         * each side comes from the piece on that side.
         */
        private Rect paddingRect = new Rect();
        private Drawable leftDrawable;
        private Drawable middleDrawable;
        private Drawable middleUpDrawable;
        private Drawable rightDrawable;
        private View bgLeft;
        private View bgMiddle;
        private View bgRight;
        private int margin;
        private ImageView closeButton;
        private int leftWidth;
        private int middleWidth;
        private int rightWidth;
        private int totalWidth;
        private int minHeight;
        private int arrowPadding;

        private LinearLayout contentLayout;

        /**
         * Width of the start piece before the arrow; a value of 0 or less makes onMeasure split
         * the rest evenly.
         */
        private int fixedWidth = -1;

        private LinearLayout bgVertical;
        private Resources resources;
        /**
         * While true, onMeasure lays out the arrow piece; while false, it drops the arrow.
         */
        private boolean compact = true;

        public GuideView(Context context, Drawable left, Drawable middle, Drawable middleUp,
                Drawable right) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(layoutRes, this, true);
            resources = context.getResources();
            messageView = (TextView) contentView.findViewById(R.id.guide_message);
            closeButton = (ImageView) contentView.findViewById(R.id.guide_close);
            contentLayout = (LinearLayout) contentView.findViewById(R.id.guide_content);
            bgLeft = contentView.findViewById(R.id.guide_bg_left);
            bgMiddle = contentView.findViewById(R.id.guide_bg_middle);
            bgRight = contentView.findViewById(R.id.guide_bg_right);
            bgVertical = (LinearLayout) contentView.findViewById(R.id.guide_bg_vertical);
            messageTextSize = resources.getDimensionPixelSize(R.dimen.mc_guide_popup_text_size);
            minHeight = resources.getDimensionPixelSize(R.dimen.mc_guide_popup_min_height);

            leftDrawable = left;
            middleDrawable = middle;
            middleUpDrawable = middleUp;
            rightDrawable = right;
            bgLeft.setBackground(leftDrawable);
            bgMiddle.setBackground(middleDrawable);
            bgRight.setBackground(rightDrawable);

            arrowPadding = resources.getDimensionPixelSize(R.dimen.mc_guide_popup_arrow_padding);
            margin = resources.getDimensionPixelSize(R.dimen.mc_guide_popup_marging);
            Rect rect = new Rect();
            // In RTL the left parameter holds the end drawable swapped in by the constructor, so
            // its padding goes to the right side.
            if (isRtl) {
                left.getPadding(rect);
                paddingRect.right = Math.max(rect.right, paddingRect.right);
                paddingRect.top = Math.max(rect.top, paddingRect.top);
                paddingRect.bottom = Math.max(rect.bottom, paddingRect.bottom);
                middle.getPadding(rect);
                paddingRect.top = Math.max(rect.top, paddingRect.top);
                paddingRect.bottom = Math.max(rect.bottom, paddingRect.bottom);
                right.getPadding(rect);
                paddingRect.left = Math.max(rect.left, paddingRect.left);
                paddingRect.top = Math.max(rect.top, paddingRect.top);
                paddingRect.bottom = Math.max(rect.bottom, paddingRect.bottom);
            } else {
                left.getPadding(rect);
                paddingRect.left = Math.max(rect.left, paddingRect.left);
                paddingRect.top = Math.max(rect.top, paddingRect.top);
                paddingRect.bottom = Math.max(rect.bottom, paddingRect.bottom);
                middle.getPadding(rect);
                paddingRect.top = Math.max(rect.top, paddingRect.top);
                paddingRect.bottom = Math.max(rect.bottom, paddingRect.bottom);
                right.getPadding(rect);
                paddingRect.right = Math.max(rect.right, paddingRect.right);
                paddingRect.top = Math.max(rect.top, paddingRect.top);
                paddingRect.bottom = Math.max(rect.bottom, paddingRect.bottom);
            }

            // Intrinsic widths set the smallest width at which all three pieces show whole;
            // layoutPopup uses them to clamp the arrow.
            leftWidth = leftDrawable.getIntrinsicWidth();
            middleWidth = middleDrawable.getIntrinsicWidth();
            rightWidth = rightDrawable.getIntrinsicWidth();
            totalWidth = leftWidth + middleWidth + rightWidth;
            // The minimum height is the content minimum plus the drawables' vertical padding, so
            // the text never overlaps the bubble border.
            contentLayout.setMinimumHeight(minHeight + paddingRect.top + paddingRect.bottom);
            contentLayout.setMinimumWidth(totalWidth);
            contentLayout.setPadding(paddingRect.left, paddingRect.top, paddingRect.right,
                    paddingRect.bottom);
            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing dismisses the outer window, not just this view.
                    GuidePopupWindow.this.dismiss();
                }
            });
        }

        public void setMessage(String message) {
            messageView.setText(message);
        }

        public TextView getMessageView() {
            return messageView;
        }

        public void setMessageClickListener(OnClickListener l) {
            messageView.setOnClickListener(l);
        }

        public void setMessageTextSize(int sizeDip) {
            // The value is taken as dip, not pixels.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent specs are measured and then overridden: the final size is always the
            // content layout's natural size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            contentLayout.measure(0, 0);
            int height = contentLayout.getMeasuredHeight();
            int width = contentLayout.getMeasuredWidth();
            setMeasuredDimension(width, height);
            bgVertical.measure(width, height);
            // Without the arrow, the start piece takes all the width except the end drawable's
            // minimum, and the arrow piece gets zero width.
            if (!compact) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgLeft
                        .getLayoutParams();
                layoutParams.width = width - rightDrawable.getMinimumWidth();
                layoutParams.height = height;
                bgLeft.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) bgRight.getLayoutParams();
                layoutParams.width = rightDrawable.getMinimumWidth();
                layoutParams.height = height;
                bgRight.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) bgMiddle.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = height;
                bgMiddle.setLayoutParams(layoutParams);
                return;
            }
            // In LTR the start piece gets fixedWidth, the arrow gets its minimum width and the end
            // piece gets the rest: width 300, arrow 30 and fixed 135 leave 135. In RTL the same
            // split applies with bgRight and bgLeft swapped.
            if (fixedWidth > 0) {
                if (isRtl) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgRight
                            .getLayoutParams();
                    layoutParams.width = fixedWidth;
                    layoutParams.height = height;
                    bgRight.setLayoutParams(layoutParams);

                    layoutParams = (LinearLayout.LayoutParams) bgLeft.getLayoutParams();
                    layoutParams.width = width - middleDrawable.getMinimumWidth() - fixedWidth;
                    layoutParams.height = height;
                    bgLeft.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) bgMiddle.getLayoutParams();
                    layoutParams.width = middleDrawable.getMinimumWidth();
                    layoutParams.height = height;
                    bgMiddle.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgLeft
                            .getLayoutParams();
                    layoutParams.width = fixedWidth;
                    layoutParams.height = height;
                    bgLeft.setLayoutParams(layoutParams);

                    layoutParams = (LinearLayout.LayoutParams) bgRight.getLayoutParams();
                    layoutParams.width = width - middleDrawable.getMinimumWidth() - fixedWidth;
                    layoutParams.height = height;
                    bgRight.setLayoutParams(layoutParams);

                    layoutParams = (LinearLayout.LayoutParams) bgMiddle.getLayoutParams();
                    layoutParams.width = middleDrawable.getMinimumWidth();
                    layoutParams.height = height;
                    bgMiddle.setLayoutParams(layoutParams);
                }
            } else {
                // Before any fixed width, the arrow is centred by integer halves: width 301 and
                // arrow 30 give 135 for each side.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgLeft
                        .getLayoutParams();
                layoutParams.width = (width - middleDrawable.getMinimumWidth()) / 2;
                layoutParams.height = height;
                bgLeft.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) bgRight.getLayoutParams();
                layoutParams.width = (width - middleDrawable.getMinimumWidth()) / 2;
                layoutParams.height = height;
                bgRight.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) bgMiddle.getLayoutParams();
                layoutParams.width = middleDrawable.getMinimumWidth();
                layoutParams.height = height;
                bgMiddle.setLayoutParams(layoutParams);
            }
        }

        /**
         * Fills {left, top, right, bottom}: the whole display for a null view, otherwise the
         * view's on-screen bounds.
         */
        private void getLocation(View view, int[] coord) {
            if (view == null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                coord[0] = 0;
                coord[1] = 0;
                coord[2] = width;
                coord[3] = height;
            } else {
                int[] viewLoc = new int[2];
                view.getLocationOnScreen(viewLoc);
                coord[0] = viewLoc[0];
                coord[1] = viewLoc[1];
                coord[2] = coord[0] + view.getWidth();
                coord[3] = coord[1] + view.getHeight();
            }
        }

        /**
         * Fixes the message width in pixels; it stays in place for later shows.
         */
        private void setMessageWidth(int width) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView
                    .getLayoutParams();
            layoutParams.width = width;
            messageView.setLayoutParams(layoutParams);
        }

        private int getMargin() {
            return margin;
        }

        public int getArrowPadding() {
            return arrowPadding;
        }

        /**
         * Both padding getters return the drawable-derived padding, not the view's own padding.
         */
        @Override
        public int getPaddingLeft() {
            return paddingRect.left;
        }

        @Override
        public int getPaddingStart() {
            return isRtl ? paddingRect.right : paddingRect.left;
        }

        /**
         * Valid only after a measure pass, as layoutPopup ensures.
         */
        public int getCloseWidth() {
            return closeButton.getMeasuredWidth();
        }

        /**
         * Only the arrow piece's drawable changes; its width stays the down-arrow minimum.
         */
        public void showMiddleUp() {
            bgMiddle.setBackground(middleUpDrawable);
        }

        public void showMiddleDown() {
            bgMiddle.setBackground(middleDrawable);
        }

        /**
         * The down-arrow drawable's minimum width is used for both arrow directions.
         */
        public int getMiddleMinWidth() {
            return middleDrawable.getMinimumWidth();
        }

        public void setFixedWidth(int fixedWidth) {
            this.fixedWidth = fixedWidth;
        }

        public void setCompact(boolean compact) {
            this.compact = !compact;
        }

        public int getTotalWidth() {
            return totalWidth;
        }

        public int getLeftWidth() {
            return leftWidth;
        }

        public int getMiddleWidth() {
            return middleWidth;
        }

        public int getRightWidth() {
            return rightWidth;
        }
    }

    public void setReserved(int reserved) {

    }

    /**
     * Gives callers direct access to the message view for styling beyond what the setters here
     * offer.
     */
    public TextView getMessageView() {
        return contentView.getMessageView();
    }

    public void setMessageTextSize(int sizeDip) {
        contentView.setMessageTextSize(sizeDip);
    }

}
