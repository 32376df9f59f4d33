/*
 * Lays out a window of adapter child views as a cover flow. The middle view is drawn at full
 * scale, and views further from it shrink and shift sideways through view translation and scale
 * rather than through layout. onMeasure records target spacing values, and onLayout places every
 * child at the padding corner plus its CoverLayoutParams offsets. applyPendingState then copies
 * those targets into the current values and re-transforms all active views. The base animator
 * calls updateChildState with an addendum and a relative index to set each child's visibility and
 * alpha, animating over 300 ms when init is true. Every touch, intercept and generic motion event
 * is consumed.
 */
package com.iflytek.aichang.tv.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 实现类似于Coverflow的效果
 */
public class CoverFlowView extends AdapterViewAnimator {

    /**
     * Padding in pixels applied on all four sides of each CoverFrame; ceil(density * 4), so a
     * density of 1.5 gives 6 px.
     */
    private int edgePadding;

    private long lastTimestamp = 0;

    // 是否经过了初始化
    private boolean initialized = false;

    /**
     * Spacing values currently used by applyCoverTransform; applyPendingState replaces them with
     * the target values whenever they differ.
     */
    private float currentVerticalOffset;
    private float currentSpareWidth;
    private float currentMaxChildWidth;
    private float targetVerticalOffset;
    /**
     * Spacing values written by computeSpacing during measure and adopted at the end of the next
     * onLayout.
     */
    private float targetSpareWidth;
    private float targetMaxChildWidth;

    /**
     * Reused by dispatchDraw on every frame so that drawing does not allocate a new Rect.
     */
    private final Rect clipBounds = new Rect();

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Scans the raw attributes by name instead of a styleable, so any attribute called
        // visibleViews counts; 5 is used when it is absent or not an integer.
        int count = attrs != null ? attrs.getAttributeCount() : 0;
        int viewsPerSwipe = 5;
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("visibleViews")) {
                viewsPerSwipe = attrs.getAttributeIntValue(i, 5);
            }
        }
        // One view is added to the requested count, so the default of 5 configures the animator
        // with 6.
        viewsPerSwipe += 1;
        setup(viewsPerSwipe, 1);
    }

    // 初始化函数
    private void setup(int viewsPerSwipe, int msPerSwipe) {
        // Looping lets the window wrap around the adapter ends, and static transformations plus
        // disabled child and padding clipping let scaled or translated covers draw beyond their
        // own bounds.
        configureViewAnimator(viewsPerSwipe, msPerSwipe);
        setLoopViews(true);
        setStaticTransformationsEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        whichChild = -1;
        final float density = getContext().getResources().getDisplayMetrics().density;
        edgePadding = (int) Math.ceil(density * 4);
    }

    // 根据附加影响(addendum)来更新子元素的状态
    @Override
    void updateChildState(int addendum, int id, final View child, boolean init) {
        // When not initialising, rotation and layout offsets left from a previous state are
        // cleared first. The branches below are ordered, so the addendum 1 / id 0 case is caught
        // before the generic id 0 case.
        if (!init) {
            child.setRotationX(0);

            final CoverLayoutParams lp = (CoverLayoutParams) child.getLayoutParams();
            lp.setHorizontalOffset(0);
            lp.setVerticalOffset(0);
        }

        if (addendum == -1 && id == getNumActiveViews() - 1) {
            applyCoverTransform(id, child, false);
            child.setVisibility(View.VISIBLE);
            child.setAlpha(1);

        } else if (addendum == 0 && id == 1) {
            applyCoverTransform(id, child, false);
            child.setVisibility(View.VISIBLE);
            child.setAlpha(1);

        } else if (addendum == 1 && id == 0) {
            // The outgoing first view fades only after the 300 ms transform, and only if it still
            // sits at relative index 0 when the delayed task runs.
            if (init) {
                postDelayed(new Runnable() {
                    public void run() {
                        if (getViewAtRelativeIndex(0) == child) {
                            child.setAlpha(0);
                        }
                    }
                }, 300);
            } else {
                child.setAlpha(0);

            }

        } else if (id == 0) {
            child.setAlpha(0);
            child.setVisibility(View.INVISIBLE);

        } else if ((addendum == 0 || addendum == 1) && id > 1) {
            child.setVisibility(View.VISIBLE);
            child.setAlpha(1);
            child.setRotationX(0);
            final CoverLayoutParams lp = (CoverLayoutParams) child.getLayoutParams();
            lp.setHorizontalOffset(0);
            lp.setVerticalOffset(0);

        } else if (addendum == -1) {
            applyCoverTransform(id, child, false);
            child.setAlpha(1);
            child.setVisibility(View.VISIBLE);

        } else if (id == -1) {
            if (init) {
                postDelayed(new Runnable() {
                    public void run() {
                        child.setAlpha(0);
                    }
                }, 300);
            } else {
                child.setAlpha(0);

            }
        }

        // Every shown index gets its cover transform here, animated when init is true; branches
        // above that already placed the view without animation only set its starting state.
        if (id != -1) {
            applyCoverTransform(id, child, init);
        }
    }

    @Override
    void relayout() {
        super.relayout();
    }

    /**
     * 根据子视图的相对位置设置其缩放和平移
     *
     * @param i
     *            子视图的相对位置
     * @param child
     *            子视图
     * @param init
     *            为true时使用动画
     */
    private void applyCoverTransform(int i, View child, boolean init) {
        // Snapshots the current spacing so that one call uses consistent values even if
        // applyPendingState runs in between.
        final float verticalOffset = currentVerticalOffset;
        final float spareWidth = currentSpareWidth;
        final float maxChildWidth = currentMaxChildWidth;

        float scale;
        float translateX, translateY = verticalOffset;

        // Index 0 is placed like index 1. posOffset counts back from the centre, and the divisors
        // use integer division. With maxNumActiveViews and getNumActiveViews() both 6: posOffset
        // is 5 - i, scaleFactorL is posOffset / 2 and factorT is posOffset / 4. So i = 3 gives
        // posOffset 2 and scale 1, i = 4 and i = 2 give 0.85, and i = 1 gives 0.7.
        i = i == 0 ? 1 : i;
        int posOffset = maxNumActiveViews / 2 + (getNumActiveViews() - 2) / 2 - i;
        float scaleFactorL = posOffset * 1f / ((maxNumActiveViews - 1) / 2);
        float factorT = posOffset * 1f / (maxNumActiveViews - 2);

        if (posOffset < maxNumActiveViews / 2) {
            scale = 1 - (1 - scaleFactorL) * 0.3f;
        } else {
            scale = 1 + (1 - scaleFactorL) * 0.3f;
        }

        // Both arms give factorT. For the centre view (factorT 0.5, scale 1) translateX is
        // spareWidth / 2: a 400 px child in a 1000 px unpadded parent gets spare width 600 and
        // sits at 300 to 700. The second term shifts a scaled child by half of the width it lost,
        // with the sign chosen by the side it is on.
        final float expectedSizeRatio = posOffset < maxNumActiveViews / 2 ? factorT : factorT;
        translateX = spareWidth * (1 - expectedSizeRatio) + ((maxChildWidth * (1.0f - scale)) / 2.0f) * (posOffset < maxNumActiveViews / 2 ? 1 : -1);
        
        // A CoverFrame's running transform animator is cancelled first so that two animators never
        // drive the same properties at once.
        if (child instanceof CoverFrame) {
            CoverFrame cell = (CoverFrame) child;
            cell.cancelTransformAnimator();
        }
        
        if (init) {
            PropertyValuesHolder X2 = PropertyValuesHolder.ofFloat("translationX", translateX);
            PropertyValuesHolder Y2 = PropertyValuesHolder.ofFloat("translationY", translateY);
            PropertyValuesHolder X1 = PropertyValuesHolder.ofFloat("scaleX", scale);
            PropertyValuesHolder Y1 = PropertyValuesHolder.ofFloat("scaleY", scale);

            // The animator is handed to the CoverFrame so that a later call can cancel it before
            // it finishes.
            ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(child, X1, Y1, Y2, X2);
            oa.setDuration(300);

            if (child instanceof CoverFrame) {
                CoverFrame cell = (CoverFrame) child;
                cell.setTransformAnimator(oa);
            }

            oa.start();
        } else {
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
            child.setScaleX(scale);
            child.setScaleY(scale);

        }
    }

    /**
     * bringToFront moves a view to the end of the draw order, so views brought later are drawn on
     * top. For 6 active views numActiveCells is 2: start, start+1 and start+2 come forward, then
     * end, end-1 and end-2, leaving end-2 topmost. modulo wraps indices around the window, and
     * missing map entries are skipped.
     */
    @Override
    void bringActiveViewsToFront(int id, boolean move) {
        super.bringActiveViewsToFront(id, move);

        final int numActiveCells = (getNumActiveViews() - 1) / 2;

        for (int i = currentWindowStart; i <= currentWindowStart + numActiveCells; i++) {
            int index = modulo(i, getWindowSize());
            if (viewsMap.get(index) != null) {
                View child = viewsMap.get(index).view;
                if (child != null) {
                    child.bringToFront();
                }
            }
        }

        for (int i = currentWindowEnd; i >= currentWindowEnd - numActiveCells; i--) {
            int index = modulo(i, getWindowSize());
            if (viewsMap.get(index) != null) {
                View child = viewsMap.get(index).view;
                if (child != null) {
                    child.bringToFront();
                }
            }
        }
    }

    /**
     * Re-transforms every active view immediately, without animation, using the current spacing.
     */
    private void updateAllViews() {
        // 只更新有效的视图
        for (int i = 0; i < getNumActiveViews(); i++) {
            View view = getViewAtRelativeIndex(i);
            if (view != null) {
                applyCoverTransform(i, view, false);
            }
        }
    }

    /**
     * Shifts the requested position back by half the active views so that the item lands at the
     * middle index. With 6 active views and an unbounded window start of 10, position 3 becomes 10
     * + 3 - 3 = 10.
     */
    @Override
    public void setSelection(int position) {
        position = currentWindowStartUnbounded + position - getNumActiveViews() / 2;
        super.setSelection(position);
    }

    /**
     * The current item is the one at the middle relative index, 3 for 6 active views, which is the
     * index that applyCoverTransform draws at full scale.
     */
    @Override
    public View getCurrentView() {
        return getViewAtRelativeIndex(getNumActiveViews() / 2);
    }

    @Override
    public long getCurrentItemId() {
        return getItemIdAtRelativeIndex(getNumActiveViews() / 2);
    }

    /**
     * Every child is wrapped in a CoverFrame so that its transform animator can be stored and
     * cancelled later.
     */
    @Override
    FrameLayout getFrameForChild() {
        CoverFrame cell = new CoverFrame(getContext());
        cell.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
        return cell;
    }

    @Override
    void onChildShown(View child, int addendum) {
    }
    @Override
    ViewGroup.LayoutParams getChildLayoutParams(View child) {
        return getLayoutParamsFor(child);
    }
    /**
     * Children with no layout offsets, or that are transparent or not visible, reset their
     * invalidate rect. Any remaining non-empty rects are unioned into the canvas clip, so offset
     * children are not clipped away. The save and restore keep the widened clip confined to this
     * pass.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean doneClipping = false;
        canvas.getClipBounds(clipBounds);
        for (int i = 0, child = getChildCount(); i < child; i++) {
            View v = getChildAt(i);
            CoverLayoutParams lp = (CoverLayoutParams) v.getLayoutParams();
            if (lp.horizontalOffset == 0 && lp.verticalOffset == 0 || v.getAlpha() == 0.0f || v.getVisibility() != View.VISIBLE) {
                lp.resetInvalidateRect();
            }
            Rect childClip = lp.getInvalidateRect();
            if (!childClip.isEmpty()) {
                doneClipping = true;
                clipBounds.union(childClip);
            }
        }
        if (doneClipping) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(clipBounds, Region.Op.UNION);
            super.dispatchDraw(canvas);
            canvas.restore();

        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * The first layout applies transforms to all views once. Later layouts re-transform only when
     * a target differs exactly, as judged by Float.compare, from the current value.
     */
    private void applyPendingState() {
        // Apply the spacing computed in computeSpacing()
        if (!initialized) {
            initialized = true;
            updateAllViews();
        }

        boolean layoutChanged = Float.compare(currentVerticalOffset, targetVerticalOffset) != 0 || Float.compare(currentSpareWidth, targetSpareWidth) != 0
                        || Float.compare(currentMaxChildWidth, targetMaxChildWidth) != 0;
        if (layoutChanged) {
            currentVerticalOffset = targetVerticalOffset;
            currentSpareWidth = targetSpareWidth;
            currentMaxChildWidth = targetMaxChildWidth;
            updateAllViews();
        }

    }

    // 禁用滚动
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Discard every scroll event
        return true;
    }

    /**
     * Returning true here and in onTouchEvent keeps every touch event away from the children and
     * stops it at this view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent es) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    // getChildLayoutParams should return a CoverLayoutParams with position
    // values.
    CoverLayoutParams getLayoutParamsFor(View child) {
        // Existing CoverLayoutParams are reused after their offsets and width are zeroed, so a
        // recycled child does not keep a previous position.
        CoverLayoutParams lp = null;
        ViewGroup.LayoutParams currentLayoutParams = child.getLayoutParams();
        if (currentLayoutParams instanceof CoverLayoutParams) {
            lp = (CoverLayoutParams) currentLayoutParams;
            lp.setVerticalOffset(0);
            lp.setHorizontalOffset(0);
            lp.width = 0;
            lp.width = 0;
        } else {
            lp = new CoverLayoutParams(this, child);
        }
        return lp;
    }

    /**
     * Children are laid out at their measured size, shifted by their params offsets.
     * applyPendingState must come last, because it applies the spacing measured before this layout
     * to views that are now in place.
     */
    @SuppressLint("WrongCall")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        relayout();

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int childLeft = getPaddingLeft();
            final int childRight = childLeft + child.getMeasuredWidth();
            final int childTop = getPaddingTop();
            final int childBottom = childTop + child.getMeasuredHeight();
            final CoverLayoutParams lp = (CoverLayoutParams) child.getLayoutParams();
            child.layout(getPaddingLeft() + lp.horizontalOffset, getPaddingTop() + lp.verticalOffset, childRight + lp.horizontalOffset, lp.verticalOffset + childBottom);
        }

        applyPendingState();
    }

    /**
     * Each child is measured AT_MOST against half the content width and the full content height.
     * Spare width is the content width minus the widest child, and the vertical offset centres the
     * tallest child, using integer division.
     */
    private void computeSpacing() {
        final int childCount = getChildCount();
        final int parentWidth = getMeasuredWidth();
        final int parentHeight = getMeasuredHeight();
        int maxChildWidth = 0;
        int maxChildHeight = 0;

        int availableWidth = Math.round((parentWidth - getPaddingLeft() - getPaddingRight()) / 2);
        int availableHeight = Math.round(parentHeight - getPaddingTop() - getPaddingBottom());

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // Ask the child how big it would like to be, but don't force it to that size.
            child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (childWidth > maxChildWidth) {
                maxChildWidth = childWidth;
            }
            if (childHeight > maxChildHeight) {
                maxChildHeight = childHeight;
            }
        }
        targetMaxChildWidth = maxChildWidth;
        targetSpareWidth = parentWidth - getPaddingLeft() - getPaddingRight() - maxChildWidth;
        targetVerticalOffset = (parentHeight - getPaddingTop() - getPaddingBottom() - maxChildHeight) / 2;
    }

    /**
     * Sizes derive from referenceChildWidth and referenceChildHeight only when both are not -1;
     * otherwise UNSPECIFIED and AT_MOST yield 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // take on preferred dimensions given by referenceChildWidth and referenceChildHeight
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final boolean canUsePreferredSize = (referenceChildWidth != -1 && referenceChildHeight != -1);
        int resultWidth;
        int resultHeight;

        // Height is twice the reference height plus padding. Under AT_MOST it is capped at the
        // given size and flagged with MEASURED_STATE_TOO_SMALL; EXACTLY uses the given size.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            resultHeight = canUsePreferredSize ? Math.round(referenceChildHeight * (1f + 1f)) + getPaddingTop() + getPaddingBottom() : 0;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            if (canUsePreferredSize) {
                int h = Math.round(referenceChildHeight * (1f + 1f)) + getPaddingTop() + getPaddingBottom();
                if (h > heightSize) {
                    resultHeight = heightSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    resultHeight = h;
                }
            } else {
                resultHeight = 0;
            }
        } else {
            resultHeight = heightSize;
        }
        // UNSPECIFIED width is the reference width times (1 + 10/9) plus padding, so a 90 px
        // reference gives 190 px. AT_MOST uses the bare reference width plus padding, capped and
        // flagged like the height.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            resultWidth = canUsePreferredSize ? getPaddingLeft() +  Math.round(referenceChildWidth * (1 + 10/9f)) + getPaddingRight() : 0;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            if (canUsePreferredSize) {
                int w =  referenceChildWidth + getPaddingLeft() + getPaddingRight();
                if (w > widthSize) {
                    resultWidth = widthSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    resultWidth = w;
                }
            } else {
                resultWidth = 0;
            }
        } else {
            resultWidth = widthSize;
        }
        setMeasuredDimension(resultWidth, resultHeight);
        // Must follow setMeasuredDimension, because computeSpacing reads getMeasuredWidth and
        // getMeasuredHeight.
        computeSpacing();
    }
}
