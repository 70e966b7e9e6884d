/*
 * Stand-in for the SlidingLayer widget (not served by any registry): a frame that slides up from
 * the bottom, or in from the left when its content is laid out horizontally, leaving offsetWidth
 * pixels visible while closed. A tap on the layer opens or closes it.
 */
package com.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingLayer extends FrameLayout {

    public interface OnInteractListener {
        void onOpen();

        void onClose();

        void onOpened();

        void onClosed();

        void onMove(int openLevel);
    }

    private static final int ANIMATION_DURATION = 200;

    private OnInteractListener listener;
    private boolean opened;
    private boolean slidingEnabled = true;
    private int offsetWidth;
    private float downX;
    private float downY;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void setOffsetWidth(int offsetWidth) {
        this.offsetWidth = offsetWidth;
        if (!opened) {
            moveTo(closedOffset(), false);
        }
    }

    public void openLayer(boolean smoothAnimation) {
        if (!opened) {
            opened = true;
            if (listener != null) {
                listener.onOpen();
            }
            moveTo(0, smoothAnimation);
            // onOpened is called here, just after the slide starts, not when the animation ends as
            // in the SlidingLayer library, so listeners run while the layer is still moving.
            if (listener != null) {
                listener.onOpened();
            }
        }
    }

    public void closeLayer(boolean smoothAnimation) {
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onClose();
            }
            moveTo(closedOffset(), smoothAnimation);
            // onClosed likewise fires as the slide starts, not after it finishes as in the
            // library.
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    private boolean isHorizontal() {
        return getChildCount() > 0 && getChildAt(0) instanceof LinearLayout
                && ((LinearLayout) getChildAt(0)).getOrientation() == LinearLayout.HORIZONTAL;
    }

    private float closedOffset() {
        return Math.max(0, (isHorizontal() ? getWidth() : getHeight()) - offsetWidth);
    }

    private void moveTo(float offset, boolean smoothAnimation) {
        float translationX = isHorizontal() ? -offset : 0;
        float translationY = isHorizontal() ? 0 : offset;
        if (smoothAnimation) {
            animate().translationX(translationX).translationY(translationY).setDuration(ANIMATION_DURATION).start();
        } else {
            setTranslationX(translationX);
            setTranslationY(translationY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveTo(opened ? 0 : closedOffset(), false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !opened && slidingEnabled;
    }

    /**
     * Only a tap toggles the layer in this stub; unlike the library, it cannot be dragged, so a
     * drag does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                if (opened) {
                    closeLayer(true);
                } else {
                    openLayer(true);
                }
            }
        }
        return true;
    }
}
