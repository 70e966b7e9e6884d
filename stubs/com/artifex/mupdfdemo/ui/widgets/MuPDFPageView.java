/*
 * Stand-in for MuPDF's MuPDFPageView: shows the bitmap PDFCoreWrapper draws for one page or a
 * two-page spread, fitted by the reader's scale type, with the pages' overlays on top.
 */
package com.artifex.mupdfdemo.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import by.alretia.catalog.pdf.common.PageScaleType;
import by.alretia.catalog.pdf.core.PDFCoreWrapper;
import by.alretia.catalog.pdf.map.PageMapEntity;
import by.alretia.catalog.pdf.overlay.OverlayCoordinatesCorrector;
import by.alretia.catalog.pdf.overlay.OverlayData;
import by.alretia.catalog.pdf.overlay.Overlayable;
import by.alretia.catalog.pdf.overlay.PageOverlayType;
import by.alretia.catalog.pdf.ui.overlay.IconOverlayView;
import by.alretia.catalog.pdf.ui.overlay.OnOverlayClickListener;
import by.alretia.catalog.pdf.ui.overlay.OverlayView;
import by.alretia.catalog.pdf.ui.overlay.OverlaysConfiguration;
import by.alretia.catalog.pdf.ui.overlay.PolygonalOverlayView;
import by.alretia.catalog.pdf.ui.overlay.RectangleOverlayView;

import com.artifex.mupdfdemo.ui.demo.FilePicker;

import java.util.ArrayList;
import java.util.List;

public class MuPDFPageView extends FrameLayout {

    /**
     * In a spread each page takes one half of the width.
     */
    private static final OverlayCoordinatesCorrector SPREAD_CORRECTOR = new OverlayCoordinatesCorrector() {
        @Override
        public float getCoordinateWithPageOffset(float coordinate, boolean isHorizontal, boolean isRightPage) {
            return isHorizontal ? coordinate / 2 + (isRightPage ? 0.5f : 0f) : coordinate;
        }
    };

    private final Point parentSize;
    private final OverlaysConfiguration overlaysConfiguration;
    private final ImageView pageImage;
    private final List<OverlayView> overlayViews = new ArrayList<OverlayView>();
    private final Runnable endHighlighting = new Runnable() {
        @Override
        public void run() {
            setOverlaysSelected(false);
        }
    };
    private OnOverlayClickListener overlayClickListener;
    private int page = -1;
    private PointF pageSize;
    private boolean doublePageMode;
    private PageMapEntity leftPage;
    private PageMapEntity rightPage;
    private PageScaleType scaleType = PageScaleType.FIT_CENTER;

    public MuPDFPageView(Context context, FilePicker.FilePickerSupport filePickerSupport, Point parentSize,
                         OverlaysConfiguration overlaysConfiguration) {
        super(context);
        this.parentSize = parentSize;
        this.overlaysConfiguration = overlaysConfiguration;
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(pageImage);
    }

    public void setOverlayClickListener(OnOverlayClickListener listener) {
        this.overlayClickListener = listener;
    }

    public void setPageMode(boolean doublePageMode, PageMapEntity leftPage, PageMapEntity rightPage) {
        this.doublePageMode = doublePageMode;
        this.leftPage = leftPage;
        this.rightPage = rightPage;
    }

    public int getPage() {
        return page;
    }

    public long getLeftPageId() {
        return leftPage != null ? leftPage.getPageId() : -1;
    }

    public long getRightPageId() {
        return rightPage != null ? rightPage.getPageId() : -1;
    }

    public void blank(int page) {
        this.page = page;
        pageImage.setImageBitmap(null);
        removeOverlays();
    }

    /**
     * The whole bitmap is drawn once at the page's point size and stretched by the ImageView;
     * MuPDF's page view renders at the view's size and adds a sharper patch when zoomed.
     */
    public void setPage(int page, PointF size) {
        this.page = page;
        this.pageSize = size;
        Point bitmapSize = new Point(Math.max(1, (int) size.x), Math.max(1, (int) size.y));
        Bitmap bitmap = PDFCoreWrapper.getInstance(getContext())
                .drawPage(leftPage, rightPage, bitmapSize, new Point(0, 0), bitmapSize, doublePageMode);
        pageImage.setImageBitmap(bitmap);
        removeOverlays();
        Point screenSize = parentSize.x > 0 && parentSize.y > 0 ? fit(parentSize.x, parentSize.y) : bitmapSize;
        addOverlays(leftPage, false, screenSize);
        if (doublePageMode) {
            addOverlays(rightPage, true, screenSize);
        }
    }

    private void addOverlays(PageMapEntity entity, boolean isRightPage, Point screenSize) {
        List<Overlayable> overlays = entity != null ? entity.getOverlays() : null;
        if (overlays == null) {
            return;
        }
        for (Overlayable overlayable : overlays) {
            OverlayData data = new OverlayData(overlayable, isRightPage);
            if (doublePageMode) {
                data.setCoordinatesCorrector(SPREAD_CORRECTOR);
            }
            OverlayView view;
            if (overlayable.getOverlayType() == PageOverlayType.Icon) {
                view = new IconOverlayView(getContext(), data);
            } else if (overlayable.getOverlayType() == PageOverlayType.Polygonal) {
                view = new PolygonalOverlayView(getContext(), data, screenSize);
            } else {
                view = new RectangleOverlayView(getContext(), data, screenSize);
            }
            view.setHighlightingBackgroundRes(overlaysConfiguration.getHighlightingBackgroundRes());
            view.setHighlightingBorderRes(overlaysConfiguration.getHighlightingBorderRes());
            view.setOverlayBackgroundRes(overlaysConfiguration.getOverlaysBackgroundRes());
            overlayViews.add(view);
            addView(view);
        }
    }

    private void removeOverlays() {
        stopHighlighting();
        for (OverlayView view : overlayViews) {
            removeView(view);
        }
        overlayViews.clear();
    }

    public List<OverlayView> getOverlayViews() {
        return overlayViews;
    }

    /**
     * Highlights the overlays for the configured time, when the configuration asks for it.
     */
    public void highlightOverlays() {
        if (overlaysConfiguration.isOverlaysHighlighted() && !overlayViews.isEmpty()) {
            setOverlaysSelected(true);
            removeCallbacks(endHighlighting);
            postDelayed(endHighlighting, overlaysConfiguration.getShowOverlaysTimeout());
        }
    }

    public void stopHighlighting() {
        removeCallbacks(endHighlighting);
        setOverlaysSelected(false);
    }

    private void setOverlaysSelected(boolean selected) {
        for (OverlayView view : overlayViews) {
            view.setSelected(selected);
        }
    }

    /**
     * Hands the overlay under the point (in this view's coordinates) to the click listener.
     */
    public boolean clickOverlayAt(float x, float y) {
        for (OverlayView view : overlayViews) {
            if (view.getWidth() > 0 && view.getHeight() > 0
                    && view.isTouchInsideOverlay((x - view.getLeft()) / view.getWidth(), (y - view.getTop()) / view.getHeight())) {
                if (overlayClickListener != null) {
                    overlayClickListener.onOverlayClick(view.getOverlayable());
                }
                return true;
            }
        }
        return false;
    }

    void setScaleType(PageScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    private Point fit(int width, int height) {
        if (pageSize == null || pageSize.x <= 0 || pageSize.y <= 0) {
            return new Point(width, height);
        }
        float scale = width / pageSize.x;
        if (scaleType == PageScaleType.FIT_CENTER) {
            scale = Math.min(scale, height / pageSize.y);
        }
        return new Point((int) (pageSize.x * scale), (int) (pageSize.y * scale));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = fit(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size.x, size.y);
        pageImage.measure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY));
        for (OverlayView view : overlayViews) {
            view.measure(MeasureSpec.makeMeasureSpec(Math.round((view.getInitRight() - view.getInitLeft()) * size.x), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round((view.getInitBottom() - view.getInitTop()) * size.y), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        pageImage.layout(0, 0, width, height);
        for (View view : overlayViews) {
            OverlayView overlay = (OverlayView) view;
            int l = Math.round(overlay.getInitLeft() * width);
            int t = Math.round(overlay.getInitTop() * height);
            overlay.layout(l, t, l + overlay.getMeasuredWidth(), t + overlay.getMeasuredHeight());
        }
    }
}
