/*
 * Stand-in for MuPDF's ReaderView (not served by any registry): a small viewer that shows one view
 * of its adapter at a time, moves to the next or previous one on a swipe or, with tap navigation,
 * on a tap beside the page, and scales the shown view on a pinch or on request.
 */
package com.artifex.mupdfdemo.ui.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import by.alretia.catalog.pdf.common.PageScaleType;
import by.alretia.catalog.pdf.common.TapNavigationType;

public class ReaderView extends FrameLayout {

    public interface OnScaleChangedListener {
        void onScaleChanged(float factor);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;
    private static final float MARGIN_PART = 0.2f;

    private Adapter adapter;
    private int current;
    private View currentView;
    private boolean waitForGoToPage = true;
    private float scale = 1f;
    private PageScaleType scaleType = PageScaleType.FIT_CENTER;
    private int tapNavigationType = TapNavigationType.NONE;
    private OnScaleChangedListener scaleListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (scale == MIN_SCALE && Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX < 0) {
                        moveToNext();
                    } else {
                        moveToPrevious();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onSingleTap(e.getX(), e.getY()) || onTapNavigation(e.getX());
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleTo(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * A tap the view itself does not handle; true when it was handled.
     */
    protected boolean onSingleTap(float x, float y) {
        return false;
    }

    private boolean onTapNavigation(float x) {
        if (tapNavigationType == TapNavigationType.NONE || getWidth() == 0) {
            return false;
        }
        float part = tapNavigationType == TapNavigationType.PAGE_MARGINS ? MARGIN_PART : 0.5f;
        if (x < getWidth() * part) {
            moveToPrevious();
            return true;
        } else if (x > getWidth() * (1 - part)) {
            moveToNext();
            return true;
        }
        return false;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        currentView = null;
        if (!waitForGoToPage) {
            show(Math.min(current, Math.max(adapter.getCount() - 1, 0)), false);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Until this or doNotWaitForGoToPage is called, setAdapter shows nothing.
     */
    public void setDisplayedViewIndex(int index) {
        waitForGoToPage = false;
        show(index, true);
    }

    public void doNotWaitForGoToPage() {
        waitForGoToPage = false;
        show(current, false);
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public View getDisplayedView() {
        return currentView;
    }

    public void moveToNext() {
        show(current + 1, true);
    }

    public void moveToPrevious() {
        show(current - 1, true);
    }

    private void show(int index, boolean changed) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        current = index;
        // Only the shown view is attached and none is kept beside it, so a swipe jumps straight to
        // the next view; MuPDF's ReaderView keeps the neighbouring views laid out so the user can
        // drag between them.
        View view = adapter.getView(index, currentView, this);
        if (view != currentView) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            currentView = view;
        }
        applyScale();
        onShown(view, changed);
    }

    /**
     * Called after a view is shown; changed is false when it is shown for a new adapter.
     */
    protected void onShown(View view, boolean changed) {
    }

    public void updateScaleType(PageScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public PageScaleType getScaleType() {
        return scaleType;
    }

    public void setTapNavigationType(int tapNavigationType) {
        this.tapNavigationType = tapNavigationType;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        this.scaleListener = listener;
    }

    public void scaleTo(float factor) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, factor));
        if (newScale != scale) {
            scale = newScale;
            applyScale();
            if (scaleListener != null) {
                scaleListener.onScaleChanged(scale);
            }
        }
    }

    public void resetScale() {
        scaleTo(MIN_SCALE);
    }

    public float getCurrentScaleFactor() {
        return scale;
    }

    /**
     * Scaling only sets the view's scale about its centre, and a zoomed page cannot be panned;
     * MuPDF's ReaderView measures the view again at the new scale and lets it be scrolled.
     */
    private void applyScale() {
        if (currentView != null) {
            currentView.setScaleX(scale);
            currentView.setScaleY(scale);
        }
    }
}
