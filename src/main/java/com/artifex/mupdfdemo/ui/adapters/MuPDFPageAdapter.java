/*
 * Supplies MuPDFPageView items for a page list, with one item per page or per two-page spread. The
 * item count comes from the page map wrapper; if that is zero, the document's actual page count is
 * used instead, and the count is halved in spread mode. Each view receives its left and right map
 * entities, then a size derived from the fixed PDF page size, computed once per position and
 * cached. The overlay listener and configuration held here reach only views created after they are
 * set.
 */
package com.artifex.mupdfdemo.ui.adapters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import by.alretia.catalog.pdf.core.PDFCoreWrapper;
import by.alretia.catalog.pdf.map.PageMapEntity;
import by.alretia.catalog.pdf.map.PagesMapWrapper;
import by.alretia.catalog.pdf.ui.overlay.OnOverlayClickListener;
import by.alretia.catalog.pdf.ui.overlay.OverlaysConfiguration;
import by.alretia.catalog.pdf.util.PageModeUtil;

import com.artifex.mupdfdemo.ui.demo.FilePicker;
import com.artifex.mupdfdemo.ui.widgets.MuPDFPageView;

public class MuPDFPageAdapter extends BaseAdapter {

    private final Context mContext;
    private final FilePicker.FilePickerSupport mFilePickerSupport;
    /**
     * Sizes already computed, keyed by position. determinePageSize depends only on
     * construction-time values, so every entry holds the same size.
     */
    private final SparseArray<PointF> mPageSizes = new SparseArray<>();
    private PointF pdfPageSize;
    private int pagesCount;
    private boolean isDoublePagesMode;
    private final PagesMapWrapper pagesMapWrapper;
    private OnOverlayClickListener overlayClickListener;
    /**
     * This default is used until setOverlaysConfiguration supplies a non-null one.
     */
    private OverlaysConfiguration overlaysConfiguration = new OverlaysConfiguration();

    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport,
                            PagesMapWrapper pagesMapWrapper, PointF pdfPageSize, boolean isDoublePagesMode) {
        mContext = context;
        mFilePickerSupport = filePickerSupport;
        this.isDoublePagesMode = isDoublePagesMode;
        this.pagesMapWrapper = pagesMapWrapper;
        this.pdfPageSize = pdfPageSize;
        initPageCount(pagesMapWrapper.getPagesCount(isDoublePagesMode));
    }

    private void initPageCount(int countOfPage) {
        // A zero count from the map is replaced by the document's actual page count.
        if (countOfPage == 0) {
            countOfPage = PDFCoreWrapper.getInstance(mContext).getActualPagesCount();
        }
        if (isDoublePagesMode) {
            // Integer halving drops an odd last page: 7 single pages give 3 spreads.
            pagesCount = PageModeUtil.singleToDoubleCount(countOfPage);
        } else {
            pagesCount = countOfPage;
        }
    }

    public int getCount() {
        return pagesCount;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MuPDFPageView pageView;
        // New views take the parent's current size and the adapter's overlay configuration and
        // listener. Recycled views keep what they were created with.
        if (convertView == null) {
            pageView = new MuPDFPageView(mContext, mFilePickerSupport,
                    new Point(parent.getWidth(), parent.getHeight()), overlaysConfiguration);
            pageView.setOverlayClickListener(overlayClickListener);
        } else {
            pageView = (MuPDFPageView) convertView;
        }

        setPageEntities(pageView, position);

        PointF pageSize = mPageSizes.get(position);
        if (pageSize != null) {
            // We already know the page size. Set it up
            // immediately
            pageView.setPage(position, pageSize);
        } else {
            // Page size as yet unknown. Blank it for now,
            // then compute and cache the size
            pageView.blank(position);
            PointF result = determinePageSize();
            mPageSizes.put(position, result);

            if (pageView.getPage() == position) {
                pageView.setPage(position, result);
            }
        }
        return pageView;
    }

    private void setPageEntities(MuPDFPageView pageView, int position) {
        PageMapEntity rightPage = null;
        int leftPageNumber = position;

        // In spread mode, position p uses entities 2p-1 and 2p, so position 3 gives 5 and 6. In
        // single mode, the right entity stays null.
        if (isDoublePagesMode) {
            leftPageNumber = PageModeUtil.leftPageNumber(position);
            rightPage = pagesMapWrapper.getPageEntityByIndex(leftPageNumber + 1, isDoublePagesMode);
        }

        PageMapEntity leftPage = pagesMapWrapper.getPageEntityByIndex(leftPageNumber, isDoublePagesMode);
        pageView.setPageMode(isDoublePagesMode, leftPage, rightPage);
    }

    private PointF determinePageSize() {
        float documentPageWidth = pdfPageSize.x;
        float documentPageHeight = pdfPageSize.y;
        // Spread mode doubles the width, so a 600x800 page becomes 1200x800.
        if (isDoublePagesMode) {
            // if double mode, double width
            return new PointF(2 * documentPageWidth, documentPageHeight);
        } else {
            return new PointF(documentPageWidth, documentPageHeight);
        }
    }

    /**
     * Existing views are not updated; only views created later get this listener.
     */
    public void setOverlayClickListener(OnOverlayClickListener overlayClickListener) {
        this.overlayClickListener = overlayClickListener;
    }

    public void setOverlaysConfiguration(OverlaysConfiguration overlaysConfiguration) {
        // A null argument is ignored, and the current configuration is kept.
        if (overlaysConfiguration != null) {
            this.overlaysConfiguration = overlaysConfiguration;
        }
    }
}
