/*
 * Stand-in for MuPDF's MuPDFReaderView: reports the shown page ids, lays pages out by the scale
 * type and hands taps on overlays to the page view.
 */
package com.artifex.mupdfdemo.ui.widgets;

import android.content.Context;
import android.view.View;

import by.alretia.catalog.pdf.common.PageScaleType;

public class MuPDFReaderView extends ReaderView {

    public interface OnPageChangeListener {
        void onPageChanged(long leftPageId, long rightPageId);

        void onPageOpened(long leftPageId, long rightPageId);
    }

    private OnPageChangeListener pageChangeListener;

    public MuPDFReaderView(Context context) {
        super(context);
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private MuPDFPageView getPageView() {
        return (MuPDFPageView) getDisplayedView();
    }

    public long getLeftPageId() {
        return getPageView() != null ? getPageView().getLeftPageId() : -1;
    }

    public long getRightPageId() {
        return getPageView() != null ? getPageView().getRightPageId() : -1;
    }

    /**
     * The shown page takes the new scale type at once; later pages take it when shown.
     */
    @Override
    public void updateScaleType(PageScaleType scaleType) {
        super.updateScaleType(scaleType);
        if (getPageView() != null) {
            getPageView().setScaleType(scaleType);
        }
    }

    @Override
    protected void onShown(View view, boolean changed) {
        MuPDFPageView pageView = (MuPDFPageView) view;
        pageView.setScaleType(getScaleType());
        pageView.highlightOverlays();
        if (pageChangeListener != null) {
            if (changed) {
                pageChangeListener.onPageChanged(pageView.getLeftPageId(), pageView.getRightPageId());
            } else {
                pageChangeListener.onPageOpened(pageView.getLeftPageId(), pageView.getRightPageId());
            }
        }
    }

    /**
     * Only overlays are hit-tested; links are never followed, unlike MuPDF's reader view.
     */
    @Override
    protected boolean onSingleTap(float x, float y) {
        MuPDFPageView pageView = getPageView();
        return pageView != null && pageView.clickOverlayAt(x - pageView.getLeft(), y - pageView.getTop());
    }

    public void onStart() {
        if (getPageView() != null) {
            getPageView().highlightOverlays();
        }
    }

    public void onStop() {
        if (getPageView() != null) {
            getPageView().stopHighlighting();
        }
    }
}
