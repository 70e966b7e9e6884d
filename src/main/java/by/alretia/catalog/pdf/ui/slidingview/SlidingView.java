/*
 * A FrameLayout that hosts a SlidingLayer panel, made of caller-supplied content plus a towbar
 * strip, which slides in from the bottom or from the left depending on a styled position
 * attribute. Construction reads the attributes, inflates the matching layout and wires the layer's
 * interaction callbacks. setViewConfiguration must be called before the state is saved or the
 * dimming overlay is built, since both read the configuration. While the layer opens, a full-size
 * overlay is inserted into the parent and its alpha follows the open level. Tapping the overlay or
 * closing the layer removes it and reports to the Listener, and visibility, enabled state and the
 * overlay flag are kept across instance-state save and restore in a Bundle.
 */
package by.alretia.catalog.pdf.ui.slidingview;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import by.alretia.catalog.pdf.R;
import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsViewAttrs;

import com.slidinglayer.SlidingLayer;

public class SlidingView extends FrameLayout {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
     */
    public static final String INSTANCE_STATE_ARG = "instanceState";
    public static final String FADE_VIEW_ARG = "fadeView";
    public static final String VISIBILITY_ARG = "VISIBILITY_ARG";
    public static final String ENABLE_ARG = "ENABLE_ARG";

    private static final String TAG = SlidingView.class.getSimpleName();
    private static final String TAG_FADE_VIEW = "TAG_fadeView";

    /**
     * onMove divides the layer's open level by this to get the overlay alpha, so a level of 50
     * gives 0.5f.
     */
    private final static float OPEN_LEVEL_DIVIDER = 100;
    private final static int ANIMATION_DURATION = 200;

    /**
     * Values of the styled position attribute; getViewResource treats anything other than
     * POSITION_LEFT as bottom.
     */
    private static final int POSITION_BOTTOM = -1;
    private static final int POSITION_LEFT = -2;

    private ViewGroup content;
    private ViewGroup towbar;

    private ThumbnailsViewAttrs viewAttrs = new ThumbnailsViewAttrs();

    private SlidingViewConfiguration viewConfiguration;

    private SlidingLayer slidingLayer;

    private View contentView;

    private View fadeView;

    /**
     * True while fadeView is attached to the parent; it is saved so that a restore can reopen the
     * layer with the overlay shown.
     */
    private boolean isThumbnailsFadeViewVisible = false;

    private int position = POSITION_BOTTOM;

    private Listener listener;

    /**
     * Without attributes, position stays bottom and viewAttrs keeps its defaults.
     */
    public SlidingView(Context context) {
        super(context);
        init(context);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, R.attr.slidingViewStyle);
        init(context);
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle arg = new Bundle();
        arg.putParcelable(INSTANCE_STATE_ARG, super.onSaveInstanceState());
        // The flag is written only when the configuration allows it; on restore a missing key
        // reads as false, so the layer is left closed.
        if (getConfiguration().shouldRestoreSlidingView()) {
            arg.putBoolean(FADE_VIEW_ARG, isThumbnailsFadeViewVisible);
        }
        arg.putInt(VISIBILITY_ARG, getVisibility());
        arg.putBoolean(ENABLE_ARG, isEnabled());

        return arg;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            isThumbnailsFadeViewVisible = ((Bundle) state).getBoolean(FADE_VIEW_ARG);
            if (isThumbnailsFadeViewVisible) {
                // Posted to the layer's queue so the open runs after the current restore call
                // returns. Because the flag is already true, showFadeView adds the overlay at full
                // opacity without calling listener.onOpen again.
                slidingLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        slidingLayer.openLayer(false);
                        showFadeView(false, 1.0f);
                    }
                });
            }
            setVisibility(((Bundle) state).getInt(VISIBILITY_ARG));
            setEnabled(((Bundle) state).getBoolean(ENABLE_ARG));

            // super saved its own Parcelable, which is unwrapped here from the Bundle it was
            // stored in.
            super.onRestoreInstanceState(((Bundle) state).getParcelable(INSTANCE_STATE_ARG));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Reports false when the towbar is fully transparent, for example after setTowbarOpacity(0),
     * even if the view itself is VISIBLE.
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE && towbar.getAlpha() > 0f;
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a =
            context.obtainStyledAttributes(attrs, R.styleable.SlidingView, defStyle,
                R.style.SlideViewStyle);

        final int indexCount = a.getIndexCount();
        // Only attributes that have a value in the set or the style are iterated, so the fallbacks
        // passed to getResourceId and getColor apply only to those.
        for (int i = 0; i < indexCount; i++) {

            int attr = a.getIndex(i);
            if (attr == R.styleable.SlidingView_slideViewBackground) {
                viewAttrs.setBackgroundRes(a.getResourceId(attr, android.R.color.white));
            }
            if (attr == R.styleable.SlidingView_fadeViewColor) {
                // A colour of 0 here is later treated by mergeViewConfigurationAndAttrs as unset.
                viewAttrs.setFadeViewColor(a.getColor(attr, 0x00000000));
            }
        }
        // Read after the loop and before init(), because getViewResource() picks the layout from
        // position.
        position = a.getInt(R.styleable.SlidingView_position, POSITION_BOTTOM);

        a.recycle();
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getViewResource(), this, true);
        initView();
    }

    private int getViewResource() {
        int layoutResId;
        switch (position) {
            case POSITION_LEFT:
                layoutResId = R.layout.sliding_view_left;
                break;
            case POSITION_BOTTOM:
            default:
                layoutResId = R.layout.sliding_view;
                break;
        }
        return layoutResId;
    }

    /**
     * Only the first view passed in is added to content; later calls are ignored apart from the
     * invalidate.
     */
    public void setContentView(View view) {
        if (contentView == null) {
            this.contentView = view;
            content.addView(this.contentView);
        }
        invalidate();
    }

    private void initView() {
        content = (ViewGroup) findViewById(R.id.content);
        towbar = (ViewGroup) findViewById(R.id.towbar);
        slidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer);
        // Layer events drive the overlay: opening and moving show it or update its alpha, and
        // closing removes it.
        slidingLayer.setOnInteractListener(new SlidingViewOnInteractListener());
    }

    /**
     * Show dimmed View, remove fadeView from layout by click on dimmed View
     */
    private void showFadeView(boolean withAnimation, float opacity) {
        // onOpen fires only on the change from hidden to shown, so repeated onMove calls only
        // update the alpha.
        if (!isThumbnailsFadeViewVisible && listener != null) {
            listener.onOpen();
        }
        // The overlay is built on first use, and removal sets it to null, so each open builds a
        // fresh one.
        if (fadeView == null) {
            fadeView = new View(getContext());
            fadeView.setTag(TAG_FADE_VIEW);

            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            fadeView.setLayoutParams(layoutParams);
            SlidingViewConfiguration configuration = getConfiguration();
            // With no configuration, the overlay gets no background colour.
            if (configuration != null) {
                fadeView.setBackgroundColor(configuration.getFadeViewColor());
            }
            fadeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is removed before the layer closes. Any later removal call
                    // returns at once because the flag is then false.
                    removeThumbnailsFadeView();

                    if (slidingLayer.isOpened()) {
                        slidingLayer.closeLayer(true);
                    }
                }
            });
            fadeView.setAlpha(opacity);
            addThumbnailsFadeView(withAnimation);
        } else {
            fadeView.setAlpha(opacity);
        }
    }

    private void addThumbnailsFadeView(boolean withAnimation) {
        if (withAnimation) {
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(ANIMATION_DURATION);
            fadeView.startAnimation(animation);
        }
        ViewGroup parent = (ViewGroup) getParent();
        // Inserted at index childCount - 1, so it sits before the parent's current last child and
        // is drawn beneath it. This needs a ViewGroup parent.
        parent.addView(fadeView, parent.getChildCount() - 1);
        isThumbnailsFadeViewVisible = true;
    }

    private void removeThumbnailsFadeView() {
        // The flag guard makes repeated calls do nothing.
        if (isThumbnailsFadeViewVisible) {

            ViewGroup parent = (ViewGroup) getParent();
            if (fadeView != null && parent.findViewWithTag(TAG_FADE_VIEW) != null) {
                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(ANIMATION_DURATION);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                fadeView.startAnimation(animation);
                // listener.onClosed is reported from the fade-out's end callback, not at this
                // point.
                parent.removeView(fadeView);
                fadeView = null;

                isThumbnailsFadeViewVisible = false;
            }
        }
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Set towbar's alpha
     *
     * @param towbarAlpha 0 ~ 1
     */
    public void setTowbarOpacity(float towbarAlpha) {
        if (towbar != null) {
            towbar.setAlpha(towbarAlpha);
        }
    }

    /**
     * Also turns dragging on or off for the layer; the restore path goes through this method.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slidingLayer.setSlidingEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In bottom mode the width follows the spec and the height shrinks to content plus towbar.
        // calculateMeasuredHeight reads sizes left by the previous pass, and the towbar's
        // thickness along the sliding axis becomes the layer's offset.
        if (position == POSITION_BOTTOM) {
            final int width = getDefaultSize(0, widthMeasureSpec);
            final int height = calculateMeasuredHeight(heightMeasureSpec);
            setMeasuredDimension(width, height);
            super.onMeasure(getChildMeasureSpec(widthMeasureSpec, 0, width),
                getChildMeasureSpec(heightMeasureSpec, 0, height));

            slidingLayer.setOffsetWidth(towbar.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            slidingLayer.setOffsetWidth(towbar.getMeasuredWidth());
        }
    }

    /**
     * Alpha starts opposite to the target. When showing, VISIBLE is set first so the fade-in can
     * be seen; when hiding, the view stays visible until the fade ends and only then takes the
     * requested value.
     */
    public void setAnimatedVisibility(final int visibility) {
        setAlpha(visibility == View.VISIBLE ? 0f : 1f);
        if (visibility == View.VISIBLE) {
            setVisibility(visibility);
        }
        animate().alpha(visibility == View.VISIBLE ? 1f : 0f).setListener(
            new VisibilityAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(visibility);
                }
            }
        ).start();
    }

    /**
     * Before content has been measured, the spec's default size is used; otherwise content 300
     * plus towbar 48 gives 348.
     */
    private int calculateMeasuredHeight(int heightMeasureSpec) {
        return content.getMeasuredHeight() <= 0 ? getDefaultSize(0, heightMeasureSpec) :
            content.getMeasuredHeight() + towbar.getMeasuredHeight();
    }

    /**
     * The merge runs first so that zero fields are filled from the styled attributes. A default
     * towbar is inflated only when the towbar is visible and no custom view is given, and it takes
     * the content background.
     */
    public void setViewConfiguration(SlidingViewConfiguration viewConfiguration) {
        this.viewConfiguration = viewConfiguration;
        mergeViewConfigurationAndAttrs();
        content.setBackgroundResource(getConfiguration().getBackgroundResId());
        if (getConfiguration().isTowbarVisible()
            && getConfiguration().getTowbarView() == null) {
            towbar.addView(LayoutInflater.from(getContext())
                .inflate(R.layout.thumbnails_default_towbar, null));
            towbar.setBackgroundResource(getConfiguration().getBackgroundResId());
        }
        if (getConfiguration().isTowbarVisible()
            && getConfiguration().getTowbarView() != null) {
            towbar.addView(getConfiguration().getTowbarView());
        }
    }

    /**
     * Zero counts as unset in the configuration object, which is changed in place.
     */
    private void mergeViewConfigurationAndAttrs() {
        if (getConfiguration().getBackgroundResId() == 0) {
            getConfiguration().setBackgroundResId(viewAttrs.getBackgroundRes());
        }
        if (getConfiguration().getFadeViewColor() == 0) {
            getConfiguration().setFadeViewColor(viewAttrs.getFadeViewColor());
        }
    }

    private SlidingViewConfiguration getConfiguration() {
        return viewConfiguration;
    }

    /**
     * open and close animate; closeWithoutAnimation closes the layer at once.
     */
    public void close() {
        slidingLayer.closeLayer(true);
    }

    public void open() {
        slidingLayer.openLayer(true);
    }

    public boolean isOpened() {
        return slidingLayer.isOpened();
    }

    /**
     * Close SlidingView layer without animation
     */
    public void closeWithoutAnimation() {
        slidingLayer.closeLayer(false);
    }

    public interface Listener {
        void onClosed();
        void onOpen();
    }

    /**
     * Empty adapter that leaves only onAnimationEnd to implement.
     */
    private abstract class VisibilityAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Links the layer's callbacks to the overlay; onOpened and onClosed are not used.
     */
    private class SlidingViewOnInteractListener implements SlidingLayer.OnInteractListener {

        @Override
        public void onOpen() {
            showFadeView(true, 1.0f);
        }

        @Override
        public void onClose() {
            removeThumbnailsFadeView();
        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onMove(int openLevel) {
            // An open level of 40 gives an overlay alpha of 0.4f.
            showFadeView(false, openLevel / OPEN_LEVEL_DIVIDER);
        }
    }

}
