/*
 * Draws a row or column of page markers for a bound ViewPager and lets touches on the strip move
 * that pager. setViewPager registers the view as the pager's page-change listener; the onPage
 * callbacks then update currentPage, forward each event to pageListener, and invalidate so onDraw
 * repaints. onDraw paints normalBitmap once per adapter item, stepping by that bitmap's width,
 * then paints selectedBitmap over the slot of currentPage. onTouchEvent turns horizontal drags
 * into fake drags on the pager and taps on the outer thirds into a one-page move. A pager must be
 * bound and setNormalDrawable called before anything is drawn.
 */
package com.obdario.common.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import app.common.config.AppResources;

/**
 * <p>Draws one bitmap per page of the bound {@code ViewPager} and draws the selected
 * bitmap over the position of the current page.</p>
 *
 * <p>The following attributes are supported:</p>
 *
 * <ul>
 *     <b>centered</b> <i>boolean</i>
 *     <b>orientation</b> <i>integer</i>
 *     <b>radius</b> <i>dimension</i>
 *     <b>snap</b> <i>boolean</i>
 *     <b>background</b> <i>Drawable</i>
 * </ul>
 */
public class DrawablePageIndicator extends View implements PageIndicator {

    /**
     * Drawn at the current page's slot; when it is null, only the normal bitmaps appear.
     */
    private Bitmap selectedBitmap;
    /**
     * Drawn once per page, and its width sets the step between slots; when it is null, onDraw
     * draws nothing.
     */
    private Bitmap normalBitmap;


    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Last state from onPageScrollStateChanged; onPageSelected reads it when snap is off.
     */
    private int scrollState;
    /**
     * Index whose slot gets the selected bitmap; it is set by the pager callbacks, by
     * setCurrentItem and by restored state.
     */
    private int currentPage;

    private boolean centered;
    /**
     * Becomes true once a move passes touchSlop, and is reset on up or cancel.
     */
    private boolean isDragging;
    /**
     * When true, onPageSelected moves the marker at once, even in the middle of a scroll.
     */
    private boolean snap;

    /**
     * Used only by measurement; drawing positions come from the bitmap width.
     */
    private float radius;
    /**
     * X of the last handled touch for the active pointer, used to compute each drag delta.
     */
    private float lastMotionX = -1;

    private int activePointerId = INVALID_POINTER;
    private int orientation;
    /**
     * Paging touch slop in pixels that a move must exceed before it counts as a drag.
     */
    private int touchSlop;

    String schemaNamespace = "http://schemas.android.com/apk/res-auto";

    private static final int INVALID_POINTER = -1;

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;


    public DrawablePageIndicator(Context context) {
        this(context, null);
    }

    public DrawablePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, AppResources.Styles.DEFAULT_STYLE);
    }

    public DrawablePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the resources and styled attributes are skipped, so the fields keep
        // their defaults.
        if (isInEditMode()) {
            return;
        }

        // Load defaults from resources
        final Resources res = getResources();
        // These resource defaults apply wherever the XML attributes are absent.
        final int defaultOrientation = res.getInteger(AppResources.Integers.ORIENTATION);
        final float defaultRadius = res.getDimension(AppResources.Dimens.RADIUS);
        final boolean defaultCentered = res.getBoolean(AppResources.Bools.CENTERED);
        final boolean defaultSnap = res.getBoolean(AppResources.Bools.SNAP);

        // Retrieve styles attributes
        TypedArray a =
                context.obtainStyledAttributes(attrs, AppResources.Styleable.DrawablePageIndicator, defStyle, 0);

        this.centered = a.getBoolean(AppResources.Styleable.DrawablePageIndicator_centered, defaultCentered);
        this.orientation = a.getInt(AppResources.Styleable.DrawablePageIndicator_orientation, defaultOrientation);
        this.radius = a.getDimension(AppResources.Styleable.DrawablePageIndicator_radius, defaultRadius);
        this.snap = a.getBoolean(AppResources.Styleable.DrawablePageIndicator_snap, defaultSnap);

        Drawable background = a.getDrawable(AppResources.Styleable.DrawablePageIndicator_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // The TypedArray is recycled once every value has been read and must not be read after
        // this.
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Measures the length of the indicator along its main axis. Uses the dimension defined
     * in the measure spec when it is exact.
     *
     * @param measureSpec Spec for this measurement
     *
     * @return Width according to the passed measure spec
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // An exact spec is used as given. Without a bound pager there is no page count, so the
        // spec size is returned unchanged.
        if (specMode != MeasureSpec.EXACTLY && viewPager != null) {
            final int count = viewPager.getAdapter().getCount();
            // Each page takes a 2*radius diameter, with one radius of gap between pages, plus
            // padding and one pixel: for 3 pages, radius 4 and no padding, 24 + 8 + 1 gives 33.
            float extraSpacing =
                    getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1;
            int result = (int) extraSpacing;

            // AT_MOST caps the computed size at the parent's limit, and UNSPECIFIED uses it as is.
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(result, specSize);
            } else {
                specSize = result;
            }
        }

        return specSize;
    }

    /**
     * Measures the thickness of the indicator across its main axis. Uses the dimension defined
     * in the measure spec when it is exact.
     *
     * @param measureSpec Spec for this measurement
     *
     * @return Height according to the passed measure spec
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode != MeasureSpec.EXACTLY) {
            // One diameter plus padding and one pixel: radius 4 and no padding give 9.
            float padding = getPaddingTop() + getPaddingBottom() + (2 * radius) + 1;
            int result = (int) padding;

            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(result, specSize);
            } else {
                specSize = result;
            }
        }

        return specSize;
    }

    /**
     * The order matters here, since setCurrentItem throws unless setViewPager has run first.
     */
    @Override
    public void bind(ViewPager viewPager, int currentItem) {
        setViewPager(viewPager);
        setCurrentItem(currentItem);
    }


    public boolean isCentered() {
        return centered;
    }

    public boolean isSnap() {
        return snap;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a pager is bound, its adapter has items, and a normal bitmap is
        // set.
        if (viewPager == null) {
        } else {
            final int count = viewPager.getAdapter().getCount();
            if (count == 0 || normalBitmap == null) {
            } else if (currentPage >= count) {
                // An index past the end is clamped through setCurrentItem, which moves the pager
                // and invalidates. This pass draws nothing, and the next one paints the clamped
                // page.
                setCurrentItem(count - 1);
            } else {
                int longSize;
                int longPaddingBefore;
                int longPaddingAfter;
                int shortPaddingBefore;

                // The main axis is the width for HORIZONTAL and the height otherwise; the start
                // padding on the cross axis becomes the fixed offset.
                if (orientation == HORIZONTAL) {
                    longSize = getWidth();
                    longPaddingBefore = getPaddingLeft();
                    longPaddingAfter = getPaddingRight();
                    shortPaddingBefore = getPaddingTop();
                } else {
                    longSize = getHeight();
                    longPaddingBefore = getPaddingTop();
                    longPaddingAfter = getPaddingBottom();
                    shortPaddingBefore = getPaddingLeft();
                }

                float dY = shortPaddingBefore;
                float dX = longPaddingBefore;

                // Centering shifts the start so that the strip of count bitmaps sits in the middle
                // of the axis: width 300, no padding, 20 px bitmaps and 5 pages give dX = 150 - 50
                // = 100, so the slots start at 100, 120, 140 and so on.
                if (centered) {
                    dX += (longSize - longPaddingBefore - longPaddingAfter) / 2f
                            - (((normalBitmap.getWidth() * count)) / 2f);
                }

                float left, top;
                for (int iLoop = 0; iLoop < count; iLoop++) {

                    // Slots are spaced by the bitmap width with no gap, and that width is also the
                    // step along the vertical axis.
                    left = dX + (normalBitmap.getWidth() * iLoop);

                    // For VERTICAL, the main-axis offset becomes top and the padding offset
                    // becomes left.
                    if (orientation == HORIZONTAL) {
                        top = dY;
                    }else {
                        top = left;
                        left = dY;
                    }

                    if (normalBitmap != null) {
                        canvas.drawBitmap(normalBitmap, left, top, normalPaint);
                    }
                }

                //And Draw.
                left = dX + (currentPage * normalBitmap.getWidth());
                // The selected bitmap uses the same slot formula, so it lands exactly over the
                // normal bitmap for currentPage.
                if (orientation == HORIZONTAL) {
                    top = dY;
                } else {
                    top = left;
                    left = dY;
                }

                if (selectedBitmap != null) {

                    canvas.drawBitmap(selectedBitmap, left, top, selectedPaint);
                }
            }
        }
    }

    /**
     * measureWidth always measures the main axis and measureHeight the cross axis, so the specs
     * are swapped for VERTICAL.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Only records the state for onPageSelected and forwards it.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * The marker follows position and ignores the offset, so it jumps between slots rather than
     * sliding.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        invalidate();

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap, a selection made during a scroll is left for onPageScrolled to show; while
        // the pager is idle, it is applied at once.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            invalidate();
        }

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    /**
     * Expects the state built by onSaveInstanceState; the layout request brings a redraw with the
     * restored page.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    /**
     * Only currentPage is saved beyond the superclass state, and the pager binding is not.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the base View consumes the event, for example as a click, none of the paging logic
        // runs.
        if (super.onTouchEvent(event)) {
            return true;
        }

        // Touches are ignored until a pager with at least one page is bound.
        if ((viewPager == null) || (viewPager.getAdapter().getCount() == 0)) {
            return false;
        }

        // Masking strips the pointer index bits so that multi-pointer events match the plain
        // action constants.
        final int action = event.getAction() & MotionEventCompat.ACTION_MASK;

        switch (action) {
            // The first finger becomes the active pointer, and its x becomes the drag origin.
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                lastMotionX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex =
                        MotionEventCompat.findPointerIndex(event, activePointerId);
                final float x = MotionEventCompat.getX(event, activePointerIndex);
                final float deltaX = x - lastMotionX;

                // A drag starts only once movement from the origin exceeds touchSlop; after that,
                // every move counts.
                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastMotionX = x;
                    // A fake drag is started when first needed and then reused, and each delta is
                    // passed to the pager. lastMotionX advances only while dragging, so the slop
                    // check measures from the down point.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            // Up and cancel share the release logic, but cancel never changes the page.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    final int count = viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    // A tap is judged against the view width split into thirds: a width of 300
                    // gives 150 ± 50, so x below 100 goes back one page and x above 200 goes
                    // forward one, each only when such a page exists.
                    if ((currentPage > 0) && (event.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }

                        return true;
                    } else if ((currentPage < count - 1) && (event.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }

                        return true;
                    }
                }
                // Clears the drag state and ends any fake drag so that the pager settles on a
                // page.
                isDragging = false;
                activePointerId = INVALID_POINTER;
                if (viewPager.isFakeDragging()) viewPager.endFakeDrag();
                break;

            // A new finger takes over as the active pointer, and its x becomes the drag origin.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                final float x = MotionEventCompat.getX(event, index);
                lastMotionX = x;
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                if (pointerId == activePointerId) {
                    // When the active finger lifts, the other one of the first two pointers takes
                    // over.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                }

                // The origin moves to the pointer that is now active, so the next delta does not
                // jump.
                lastMotionX =
                        MotionEventCompat.getX(event, MotionEventCompat.findPointerIndex(event, activePointerId));
                break;
        }

        // Every touch that reaches this point is consumed, so the gesture stays with this view.
        return true;
    }

    @Override
    public void refresh() {
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // The pager must be bound first, and it is moved before currentPage is set so that the two
        // agree.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void setNormalDrawable(int drawableResId) {
        Drawable d = getResources().getDrawable(drawableResId);
        // Only BitmapDrawable resources are used; other drawable types leave the previous bitmap
        // in place.
        if (d instanceof BitmapDrawable) {
            normalBitmap = ((BitmapDrawable) d).getBitmap();
        }

        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOrientation(int orientation) {
        // Any value other than 0 or 1 throws, and a valid change relayouts the view because
        // measuring swaps the axes.
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    /**
     * The radius affects measurement, hence the layout request.
     */
    public void setRadius(float radius) {
        this.radius = radius;

        requestLayout();
        invalidate();
    }

    public void setSelectedDrawable(int drawableResId) {
        Drawable selectDrawable = getResources().getDrawable(drawableResId);
        // Only BitmapDrawable resources are used; other drawable types leave the previous bitmap
        // in place.
        if (selectDrawable instanceof BitmapDrawable) {
            selectedBitmap = ((BitmapDrawable) selectDrawable).getBitmap();
        }

        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, so the listener is not registered again.
        if (viewPager == view) {
            return;
        }

        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }

        // A pager without an adapter is rejected because drawing and touch handling read its
        // count.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // This view becomes the pager's page-change listener; other code registers through
        // setOnPageChangeListener on this view to receive the forwarded events.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Parcelable state that holds currentPage on top of the View's own state; the write order and
     * read order must match.
     */
    static class SavedState extends View.BaseSavedState {
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        /**
         * Parcelable requires this so the framework can rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
