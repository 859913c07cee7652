package com.meizu.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.meizu.common.R;

/**
 * A ProgressBar with a draggable thumb. The progress can be changed by
 * touching or dragging along the track, or with the arrow keys. The bar is
 * laid out vertically when it is measured taller than wide.
 * 
 * @see ProgressBar
 */
public abstract class AbsSeekBar extends ProgressBar {

	public final static int TOUCH_MODE_REST = 0;
	public final static int TOUCH_MODE_DRAGGING = 1;

	private static final int MAX_ALPHA = 0xFF;

	float progressOffset;

	boolean touchEnabled = true;
	boolean vertical = false;
	private Drawable thumbDrawable;
	private int thumbOffset;
	private int keyProgressIncrement = 1;
	protected int touchMode = TOUCH_MODE_REST;
	private int touchSlopSquare = 256;
	private float downX;

	private float downY;
	private int touchSlop;

	public AbsSeekBar(Context context) {
		super(context);
	}

	public AbsSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SeekBar, defStyle, 0);
		setThumb(a.getDrawable(R.styleable.SeekBar_mcThumb));
		setThumbOffset(a.getDimensionPixelOffset(
				R.styleable.SeekBar_mcThumbOffset, getThumbOffset()));
		a.recycle();

		disabledAlpha = 0.5f;

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Kept squared for the drag check in ACTION_MOVE.
		touchSlopSquare = touchSlop * touchSlop;
	}

	/**
	 * Sets the thumb that will be drawn at the end of the progress meter within
	 * the SeekBar.
	 * 
	 * <p>
	 * If the thumb is a valid drawable (i.e. not null), half its width (half
	 * its height when vertical) will be used as the new thumb offset (@see
	 * {@link #setThumbOffset(int)}).
	 * </p>
	 * 
	 * @param thumb
	 *            Drawable representing the thumb
	 */
	public void setThumb(Drawable thumb) {
		// An update is needed only when a different existing thumb is replaced.
		boolean needUpdate;
		// This way, calling setThumb again with the same bitmap will result in
		// it recalculating thumbOffset (if for example the bounds of the
		// drawable changed)
		if (thumbDrawable != null && thumb != thumbDrawable) {
			// The old thumb stops invalidating this view.
			thumbDrawable.setCallback(null);
			needUpdate = true;
		} else {
			needUpdate = false;
		}
		if (thumb != null) {
			// Pairs with verifyDrawable so the thumb's invalidations redraw this view.
			thumb.setCallback(this);
			if (vertical)
				thumbOffset = thumb.getIntrinsicHeight() / 2;
			else
				thumbOffset = thumb.getIntrinsicWidth() / 2;

			// This compares against the old thumb, so it must run before thumbDrawable is replaced
			// below.
			if (needUpdate
					&& (thumb.getIntrinsicWidth() != thumbDrawable.getIntrinsicWidth() || thumb
							.getIntrinsicHeight() != thumbDrawable.getIntrinsicHeight())) {
				requestLayout();
			}
			thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
			thumbHalfHeight = thumb.getIntrinsicHeight() / 2;
		}
		thumbDrawable = thumb;
		invalidate();
		if (needUpdate) {
			// Runs after the assignment because layoutTrack reads thumbDrawable.
			layoutTrack(getWidth(), getHeight());
			// The replacement thumb takes the current drawable state at once.
			if (thumb != null && thumb.isStateful()) {
				thumb.setState(getDrawableState());
			}
		}
	}

	/**
	 * @return The drawable used as the thumb of the seek bar.
	 */
	public Drawable getThumb() {
		return thumbDrawable;
	}

	public int getThumbOffset() {
		return thumbOffset;
	}

	/**
	 * Sets the thumb offset that allows the thumb to extend out of the range of
	 * the track.
	 * 
	 * @param thumbOffset
	 *            The offset amount in pixels.
	 */
	public void setThumbOffset(int thumbOffset) {
		this.thumbOffset = thumbOffset;
		invalidate();
	}

	/**
	 * Sets the amount of progress changed via the arrow keys.
	 * 
	 * @param increment
	 *            The amount to increment or decrement when the user presses the
	 *            arrow keys.
	 */
	public void setKeyProgressIncrement(int increment) {
		// A negative increment is stored as its absolute value, so the getter never returns a
		// negative.
		keyProgressIncrement = increment < 0 ? -increment : increment;
	}

	/**
	 * Returns the amount of progress changed via the arrow keys.
	 * <p>
	 * {@link #setMax(int)} adjusts it when it would take too many key presses
	 * to cover the range.
	 * 
	 * @return The amount to increment or decrement when the user presses the
	 *         arrow keys. This will not be negative.
	 */
	public int getKeyProgressIncrement() {
		return keyProgressIncrement;
	}

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		// Testing for zero first keeps the division from running with a zero divisor. For example,
		// max 1000 with an increment of 1 becomes round(1000 / 20) = 50. Max 10 gives round(0.5) =
		// 1, and Math.max keeps it at least 1.
		if (keyProgressIncrement == 0 || getMax() / keyProgressIncrement > 20) {
			// It will take the user too long to change this via keys, change it
			// to something more reasonable
			setKeyProgressIncrement(Math.max(1,
					Math.round((float) getMax() / 20)));
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// The thumb must be recognised here or its invalidations are ignored.
		return who == thumbDrawable || super.verifyDrawable(who);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (thumbDrawable != null)
			thumbDrawable.jumpToCurrentState();
	}

	private float disabledAlpha;

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable progressDrawable = getProgressDrawable();
		if (progressDrawable != null)
			progressDrawable.setAlpha(isEnabled() ? MAX_ALPHA : (int) (MAX_ALPHA * disabledAlpha));
		if (thumbDrawable != null && thumbDrawable.isStateful()) {
			int[] state = getDrawableState();
			thumbDrawable.setState(state);
		}
	}

	@Override
	void onProgressRefresh(float scale, boolean fromUser) {
		super.onProgressRefresh(scale, fromUser);
		Drawable thumb = thumbDrawable;
		if (thumb != null) {
			// Moves the thumb only along the track and keeps its cross-axis placement.
			positionThumb(getWidth(), getHeight(), thumb, scale, Integer.MIN_VALUE);
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutTrack(w, h);
	}

	/**
	 * Position the track and thumb on the progress bar.
	 */
	private void layoutTrack(int width, int height) {
		Drawable track = getCurrentDrawable();
		Drawable thumb = thumbDrawable;
		int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
		int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
		if (vertical) {
			int trackWidth = Math.min(maxWidth, width - getPaddingLeft()
					- getPaddingRight());
			int max = getMax();
			// A max of 0 or less gives scale 0 instead of dividing by it.
			float scale = max > 0 ? (float) getProgress() / (float) max : 0;
			// A thumb wider than the track sits at 0 and the track is inset to centre on it. For
			// example, a 30 px thumb on a 10 px track gives an inset of 10. Otherwise the thumb is
			// centred within the track.
			if (thumbWidth > trackWidth) {
				if (thumb != null) {
					positionThumb(width, height, thumb, scale, 0);
				}
				int trackLeft = (thumbWidth - trackWidth) / 2;
				if (track != null) {
					track.setBounds(
							trackLeft,
							0,
							width - getPaddingRight() - trackLeft
									- getPaddingLeft(), height
									- getPaddingBottom() - getPaddingTop());
				}
			} else {
				if (track != null) {
					track.setBounds(0, 0, width - getPaddingRight()
							- getPaddingLeft(), height - getPaddingBottom()
							- getPaddingTop());
				}
				int thumbLeft = (trackWidth - thumbWidth) / 2;
				if (thumb != null) {
					positionThumb(width, height, thumb, scale, thumbLeft);
				}
			}
		} else {
			int trackHeight = Math.min(maxHeight,
					height - getPaddingTop() - getPaddingBottom());
			int max = getMax();
			float scale = max > 0 ? (float) getProgress() / (float) max : 0;
			if (thumbHeight > trackHeight) {
				if (thumb != null) {
					positionThumb(width, height, thumb, scale, 0);
				}
				int trackTop = (thumbHeight - trackHeight) / 2;
				if (track != null) {
					track.setBounds(0, trackTop, width - getPaddingRight()
							- getPaddingLeft(), height - getPaddingBottom()
							- trackTop - getPaddingTop());
				}
			} else {
				if (track != null) {
					track.setBounds(0, 0, width - getPaddingRight() - getPaddingLeft(),
                            height - getPaddingBottom() - getPaddingTop());
				}
				int thumbTop = (trackHeight - thumbHeight) / 2;
				if (thumb != null) {
					positionThumb(width, height, thumb, scale, thumbTop);
				}
			}
		}
	}

	/**
	 * Positions the thumb along the track according to the given scale.
	 * 
	 * @param top
	 *            Position of the thumb across the track (its left edge when
	 *            vertical, its top edge otherwise), or Integer.MIN_VALUE to
	 *            leave that position as it is currently.
	 */
	private void positionThumb(int width, int height, Drawable thumb,
			float scale, int top) {
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		int available;
		if (vertical) {
			available = height - getPaddingTop() - getPaddingBottom()
					- thumbHeight;
		} else {
			available = width - getPaddingLeft() - getPaddingRight()
					- thumbWidth;
		}

		// The travel is widened by the thumb offset at both ends so the thumb can hang past the
		// track ends. onDraw shifts the canvas back by thumbOffset to match.
		available += thumbOffset * 2;
		if (vertical) {
			// Progress grows upward when vertical, so the position is measured from the top with
			// the scale inverted. For example, with 200 px available and a scale of 0.25, the
			// thumb's top lands at 150.
			int thumbPos = (int) (available * (1 - scale));
			int gapLeft, gapRight;
			// Integer.MIN_VALUE keeps the thumb's current cross-axis bounds and moves it only
			// along the track.
			if (top == Integer.MIN_VALUE) {
				Rect oldBounds = thumb.getBounds();
				gapLeft = oldBounds.left;
				gapRight = oldBounds.right;
			} else {
				gapLeft = top;
				gapRight = top + thumbWidth;
			}
			thumb.setBounds(gapLeft, thumbPos, gapRight, thumbPos + thumbHeight);

		} else {
			int thumbPos = (int) (available * scale);
			int gapTop, gapBottom;
			if (top == Integer.MIN_VALUE) {
				Rect oldBounds = thumb.getBounds();
				gapTop = oldBounds.top;
				gapBottom = oldBounds.bottom;
			} else {
				gapTop = top;
				gapBottom = top + thumbHeight;
			}
			thumb.setBounds(thumbPos, gapTop, thumbPos + thumbWidth, gapBottom);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (thumbDrawable != null) {
			// The restore undoes the padding translation before any later drawing.
			canvas.save();
			if (vertical) {
				// Translate the padding. For the y, we need to allow the thumb
				// to draw in its extra space
				canvas.translate(getPaddingLeft(), getPaddingTop()
						- thumbOffset);
				thumbDrawable.draw(canvas);
				canvas.restore();
			} else {
				// Translate the padding. For the x, we need to allow the thumb
				// to draw in its extra space
				canvas.translate(getPaddingLeft() - thumbOffset, getPaddingTop());
				thumbDrawable.draw(canvas);
				canvas.restore();
			}
		}
	}

	private int thumbHalfWidth = 0;
	private int thumbHalfHeight = 0;

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getCurrentDrawable();

		int thumbHeight = thumbDrawable == null ? 0 : thumbDrawable.getIntrinsicHeight();

		int dw = 0;
		int dh = 0;
		if (d != null) {
			dw = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
			dh = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
			// The height is at least the thumb's height so the thumb is not clipped.
			dh = Math.max(thumbHeight, dh);
		}
		dw += getPaddingLeft() + getPaddingRight();
		dh += getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0),
				resolveSizeAndState(dh, heightMeasureSpec, 0));

		// Nothing in this class sets vertical back to false once the view has been measured taller
		// than wide.
		if (getMeasuredHeight() > getMeasuredWidth()) {
			vertical = true;
		}
	}

	/**
	 * Determines if the view should delay the pressed state.
	 * 
	 * This is used by scrollable parent containers to tell when to display the
	 * pressed state for the SeekBar.
	 * 
	 * @return True if a parent delays the pressed state of its children, false
	 *         otherwise.
	 */
	public boolean shouldDelayPressedState() {
		// delay only if a parent is a scrolling container
		ViewParent parent = getParent();
		// Every ancestor ViewGroup is checked, not just the direct parent.
		while (parent != null && parent instanceof ViewGroup) {
			if (((ViewGroup) parent).shouldDelayChildPressedState())
				return true;

			parent = parent.getParent();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || !isEnabled()) {
			return false;
		}

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Inside a scrolling parent, a down event only records the point. Pressed state and
			// seeking wait for ACTION_MOVE to pass the slop, or for the tap on ACTION_UP. In
			// dragging mode tracking starts here, but the view is not pressed.
			if (shouldDelayPressedState()) {
				this.downX = x;
				this.downY = y;
				if (touchMode == TOUCH_MODE_DRAGGING) {
					startTracking();
					dragStartX = x;
					this.dragStartY = y;
					this.dragging = false;
					startProgress = this.getProgress();
					requestParentDisallowIntercept();
				}
				break;
			}

			setPressed(true);
			if (thumbDrawable != null) {
				// This may be within the padding region
				invalidate(thumbDrawable.getBounds());
			}
			startTracking();
			// Rest mode seeks from the touch point, so the drag baseline is cleared.
			startProgress = 0;
			if (touchMode == TOUCH_MODE_DRAGGING) {
				if (vertical) {
					dragStartX = x;
					this.dragStartY = event.getY();
				} else {
					dragStartX = event.getX();
					this.dragStartY = y;
				}

				this.dragging = false;
				startProgress = this.getProgress();
			} else {
				// traditional touch mode.
				setProgressFromTouch(event);
			}

			requestParentDisallowIntercept();
			break;
		case MotionEvent.ACTION_UP:
			// Not tracking at up means a tap that never passed the slop, so the bar seeks straight
			// to the tapped spot.
			if (tracking) {
				int trackLength;
				if (vertical) {
					trackLength = getHeight() - getPaddingTop()
							- getPaddingBottom();
				} else {
					trackLength = getWidth() - getPaddingLeft()
							- getPaddingRight();
				}

				if (touchMode == TOUCH_MODE_DRAGGING && !this.dragging) {
					float scrollDPosition;
					if (vertical)
						scrollDPosition = y;
					else
						scrollDPosition = x;
					float tapPosition = vertical ? trackLength - scrollDPosition
							+ this.getPaddingBottom() : scrollDPosition;
					// a tap on the thumb itself leaves the progress as it is
					if (tapPosition >= this.progressToPosition(startProgress) - thumbHalfWidth
							&& tapPosition <= this.progressToPosition(startProgress) + thumbHalfWidth) {
						// the thumb stays where it is
					} else if (this.positionToProgress((int) scrollDPosition) >= startProgress
							+ keyProgressIncrement) {
						// A tap away from the thumb moves progress one key increment toward the tap
						// rather than jumping to it.
						// move thumb to position
						setProgress(
								startProgress + keyProgressIncrement, true);
					} else if (this.positionToProgress((int) scrollDPosition) <= startProgress
							- keyProgressIncrement) {
						// move thumb to position
						setProgress(
								startProgress - keyProgressIncrement, true);
					}
				} else if (touchMode == TOUCH_MODE_DRAGGING && this.dragging) {

					if (trackLength == 0) {
						break;
					}
					float delta = (vertical ? (y - dragStartY) : (x - dragStartX));
					float scale;
					float progressDelta;

					if (vertical) {
						scale = (dragStartY - y) / (trackLength);
					} else {
						scale = delta / trackLength;

					}

					int range = getMax();
					progressDelta = scale * range;

					int basecof = startProgress;

					setProgress(
							basecof + roundToInt(progressDelta), true);

				} else {
					// traditional touch mode: seek to the touched location.
					setProgressFromTouch(event);
				}

				// Tracking ends before the pressed state is cleared.
				stopTracking();
				setPressed(false);
			} else {
				startTracking();
				setProgressFromTouch(event);
				stopTracking();
			}

			this.invalidate();
			this.dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				stopTracking();
				setPressed(false);
			}
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				if (touchMode == TOUCH_MODE_DRAGGING) {
					float distance;
					float variance;
					if (vertical) {
						distance = Math.abs(event.getX() - dragStartX);
						variance = Math.abs(y - this.dragStartY);
					} else {
						distance = Math.abs(x - dragStartX);
						variance = Math.abs(event.getY() - this.dragStartY);
					}

					// start dragging once the touch slop has been passed
					if ((distance * distance + variance * variance) > touchSlopSquare
							&& !this.dragging) {
						// The x origin moves to where the slop was crossed, so the slop distance
						// is not counted as progress.
						dragStartX = x;
						this.dragging = true;
					}

					if (this.dragging) {
						int trackLength;
						if (vertical) {
							trackLength = getHeight() - getPaddingTop()
									- getPaddingBottom();
						} else {
							trackLength = getWidth() - getPaddingLeft()
									- getPaddingRight();
						}
						// Skips a zero-length track, which would make the scale infinite or NaN.
						if (trackLength != 0) {
							float scale;
							float progressDelta;

							if (vertical) {
								// Dragging up, toward smaller y, increases progress.
								scale = (dragStartY - y) / (trackLength);
							} else {
								scale = (x - dragStartX) / trackLength;
							}

							int range = getMax();
							progressDelta = scale * range;

							int basecof;

							// Each move is measured from startProgress, not from the last step, so
							// the result never drifts. For example, with track 400 px and max 100,
							// a 100 px drag gives scale 0.25 and adds 25.
							basecof = startProgress;
							setProgress(
									basecof + roundToInt(progressDelta), true);
						}
					}

					break;
				} else {
					setProgressFromTouch(event);
				}
			} else {
				// Not dragging

				boolean passedSlop = false;
				// When not tracking, only motion along the track's axis counts toward the slop.
				float distanceVariance = vertical ? Math.abs(y - downY)
						: Math.abs(x - downX);
				if (distanceVariance > touchSlop) {
					passedSlop = true;
				}

				if (passedSlop) {
					setPressed(true);
					if (thumbDrawable != null) {
						// This may be within the padding region
						invalidate(thumbDrawable.getBounds());
					}
					startTracking();
					setProgressFromTouch(event);

					requestParentDisallowIntercept();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Tries to claim the user's drag motion, and requests disallowing any
	 * ancestors from stealing events in the drag.
	 */
	private void requestParentDisallowIntercept() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private float dragStartX;

	private float dragStartY = 0;

	private boolean dragging = false;

	private int startProgress = 0;

	private void setProgressFromTouch(MotionEvent event) {
		float scale, progress;
		if (vertical) {
			int height = getHeight();
			int trackHeight = height - getPaddingTop() - getPaddingBottom();

			int thumbPos = (int) event.getY();
			scale = 1.0f;
			progress = 0;
			// Above the track gives max, below it gives 0, and inside the scale is inverted so the
			// top end is max.
			if (thumbPos >= getPaddingTop()) {
				if (thumbPos > height - getPaddingBottom()) {
					scale = 0.0f;
				} else {
					scale = 1.0f - (float) (thumbPos - getPaddingTop()) / trackHeight;
					progress = progressOffset;
				}
			}
			progress += scale * getMax();
		} else {
			int width = getWidth();
			int trackWidth = width - getPaddingLeft() - getPaddingRight();

			int thumbPos = (int) event.getX();
			scale = 0.0f;
			progress = 0;
			// Left of the track gives 0 and right of it gives max. Inside, for example, width 220
			// with 10 px padding each side is a 200 px track, so x = 110 gives 0.5 of max plus
			// progressOffset.
			if (thumbPos < getPaddingLeft()) {
				scale = 0.0f;
			} else if (thumbPos > width - getPaddingRight()) {
				scale = 1.0f;
				progress = 0.0f;
			} else {
				scale = (float) (thumbPos - getPaddingLeft()) / trackWidth;
				progress = progressOffset;
			}
			progress += scale * getMax();
		}
		// The cast truncates toward zero.
		setProgress((int) progress, true);

	}

	private boolean tracking;

	void startTracking() {
		tracking = true;
	}

	void stopTracking() {
		tracking = false;
	}

	void onKeyProgressChanged() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isEnabled()) {
			int progress = getProgress();
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !vertical)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && vertical)) {
				// Keys at a bound are not consumed, so they fall through to super.
				if (progress > 0) {
					setProgress(progress - keyProgressIncrement,
							true);
					onKeyProgressChanged();
					return true;
				}
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !vertical)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_UP && vertical)) {
				if (progress < getMax()) {
					setProgress(progress + keyProgressIncrement,
							true);
					onKeyProgressChanged();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void setTouchMode(int touchMode) {
		this.touchMode = touchMode;
		// Values above TOUCH_MODE_DRAGGING fall back to TOUCH_MODE_REST.
		if (this.touchMode > TOUCH_MODE_DRAGGING)
			this.touchMode = TOUCH_MODE_REST;
	}

	private int roundToInt(float a) {
		return Math.round(a);
	}

	private int positionToProgress(int position) {
		float scale = 0.0f;
		int length = 0;
		if (vertical) {
			length = getHeight() - getPaddingTop() - getPaddingBottom();
			// Vertical positions are turned into distances from the bottom, matching the
			// upward-growing progress.
			position = length - position;
		} else {
			length = getWidth() - getPaddingLeft() - getPaddingRight();
		}

		// The product and division are integer arithmetic and truncate before reaching the float.
		// For example, max 100, position 150 and length 400 give 15000 / 400 = 37.
		scale = getMax() * position / length;
		return (int) (scale - progressOffset);
	}

	private int progressToPosition(int progress) {
		int length;
		if (vertical) {
			length = getHeight() - getPaddingTop() - getPaddingBottom();
		} else {
			length = getWidth() - getPaddingLeft() - getPaddingRight();
		}
		int paddingLeft = this.getPaddingLeft();
		// The vertical origin is taken from the bottom padding.
		int paddingBottom = getPaddingBottom();

		// Progress below zero maps to the start edge and progress above max maps to the end edge.
		// In between it is linear: with max 100, length 400 and progress 25, the result is the
		// padding plus 100.
		float scale = progress - progressOffset;
		if (scale < 0)
			return vertical ? paddingBottom : paddingLeft;
		if (scale > this.getMax()) {
			return vertical ? getHeight() - this.getPaddingBottom() : getWidth()
					- this.getPaddingRight();
		}

		// Guards the division below when max is zero or negative.
		if (getMax() <= 0)
			return vertical ? paddingBottom : paddingLeft;
		return vertical ? paddingBottom + (int) (length * (scale / getMax())) : paddingLeft + (int) (length * (scale / getMax()));
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(
			AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		// Accessibility services see this class name.
		info.setClassName(AbsSeekBar.class.getName());
	}

}
