/*
 * Hosts a MuPDF reader view that shows catalog pages one or two at a time, with an optional
 * thumbnail gallery in a sliding view and an optional table-of-contents view. Setup happens in two
 * phases. First, newInstance stores the starting page id in the arguments, and onCreateView
 * inflates the layout and either restores saved state or picks the mode from orientation. Then the
 * host calls build once the view exists; build copies the builder's settings and creates the
 * reader, adapter and thumbnails. Page events from the reader pass through
 * OnPageChangeListenerDecorator, which updates currentPageId and the thumbnail highlights before
 * forwarding them.
 */
package by.alretia.catalog.pdf.ui.pdf;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import by.alretia.catalog.pdf.Constants;
import by.alretia.catalog.pdf.R;
import by.alretia.catalog.pdf.common.PageScaleType;
import by.alretia.catalog.pdf.core.PDFCoreWrapper;
import by.alretia.catalog.pdf.map.PageMapEntity;
import by.alretia.catalog.pdf.map.PagesMapWrapper;
import by.alretia.catalog.pdf.thumnails.PdfThumbnailsImpl;
import by.alretia.catalog.pdf.thumnails.Thumbnails;
import by.alretia.catalog.pdf.ui.overlay.OnOverlayClickListener;
import by.alretia.catalog.pdf.ui.overlay.OverlaysConfiguration;
import by.alretia.catalog.pdf.ui.slidingview.SlidingView;
import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsGalleryWrapper;
import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsViewConfiguration;
import by.alretia.catalog.pdf.util.PageModeUtil;

import com.artifex.mupdfdemo.ui.adapters.MuPDFPageAdapter;
import com.artifex.mupdfdemo.ui.widgets.MuPDFReaderView;
import com.artifex.mupdfdemo.ui.widgets.ReaderView;

/**
 * Widget for displaying pdf catalog, configured via {@link CatalogFragmentBuilder}.
 *
 * Use {@link #newInstance(long)} to start showing a concrete page.
 */
public class PDFCatalogFragment extends Fragment {

    private static final String TAG = PDFCatalogFragment.class.getSimpleName();

    /**
     * One key serves both the creation arguments and the saved state, so the restore path and the
     * fresh path read the starting page the same way.
     */
    private static final String EXTRA_CURRENT_PAGE_ID = "EXTRA_CURRENT_PAGE_ID";

    private static final String EXTRA_PAGE_MODE_KEY = "EXTRA_PAGE_MODE_KEY";

    private static final String EXTRA_SAVE_PAGE_MODE_KEY = "EXTRA_SAVE_PAGE_MODE_KEY";

    private static final String EXTRA_ENABLED_DOUBLE_PAGE_MODE_KEY = "EXTRA_ENABLED_DOUBLE_PAGE_MODE_KEY";

    private static final String EXTRA_SAVE_SCALE_KEY = "EXTRA_SAVE_SCALE_KEY";

    private static final String EXTRA_SCALE_FACTOR_KEY = "EXTRA_SCALE_FACTOR_KEY";

    /**
     * True when each reader position shows two pages. It decides the adapter layout, the scale
     * type, and how page indices are turned into view indices.
     */
    private boolean doublePageMode;

    private MuPDFReaderView pdfView;

    private SlidingView slidingView;

    private ThumbnailsGalleryWrapper thumbnailsGalleryWrapper;

    private PagesMapWrapper pagesMapWrapper;

    private ThumbnailsViewConfiguration thumbnailsViewConfiguration;

    private OverlaysConfiguration overlaysConfiguration;

    private OnScaleChangedListener scaleListener;

    private int tapNavigationType;

    private boolean shouldSavePageMode;

    private boolean isDoublePageModeEnabled;

    private OnOverlayClickListener overlayClickListener;

    private OnPageChangeListener pageChangeListener;

    private ThumbnailsListener thumbnailsListener;

    private boolean shouldSaveScale;

    /**
     * Size of the page at index 0 as reported by the core, used for every adapter. When it is
     * null, an adapter rebuilt later falls back to Constants.DEFAULT_PAGE_SIZE.
     */
    private PointF pageSize;

    /**
     * Id of the page last reported by the reader, or the starting page before that. A value of 0
     * means initViews navigates nowhere.
     */
    private long currentPageId;

    /**
     * Scale read back from saved state. It stays 0 on a fresh start, and initPdfView applies it
     * only when it is non-zero.
     */
    private float savedScaleFactor;

    /**
     * Set only on the restore path, so that initThumbnails does not force the sliding view visible
     * again.
     */
    private boolean isAfterStateRestoring;

    private View tocView;

    private FrameLayout tocViewContainer;

    /**
     * Create instance for currently fragment.
     *
     * @param pageIdToShow
     *         - pageId which navigation to should be done. If pageId
     *         is 0 - then no navigating is started.
     *
     * @return PDFCatalogFragment.
     */
    public static PDFCatalogFragment newInstance(long pageIdToShow) {
        // A pageIdToShow of 0 makes initViews call doNotWaitForGoToPage instead of navigating.
        PDFCatalogFragment fragment = new PDFCatalogFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_CURRENT_PAGE_ID, pageIdToShow);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreateView, because initViews needs the inflated root from getView(), which
     * stays null until then.
     */
    public void build(CatalogFragmentBuilder builder) {
        init(builder);
        initViews(getView());
    }

    /**
     * Called after onCreateView, so it overwrites the three flags restored there with the
     * builder's values. The restored page id, page mode and scale factor are left intact for
     * initViews.
     */
    private void init(CatalogFragmentBuilder builder) {
        pagesMapWrapper = new PagesMapWrapper(builder.pagesMap);
        thumbnailsViewConfiguration = builder.thumbnailsViewConfiguration;
        overlaysConfiguration = builder.overlaysConfiguration;
        scaleListener = builder.scaleListener;
        tapNavigationType = builder.tapNavigationType;
        shouldSavePageMode = builder.savePageMode;
        isDoublePageModeEnabled = builder.isDoublePageModeEnabled;
        overlayClickListener = builder.overlayClickListener;
        pageChangeListener = builder.pageChangeListener;
        thumbnailsListener = builder.thumbnailsListener;
        shouldSaveScale = builder.saveScale;
        tocView = builder.tocView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(EXTRA_CURRENT_PAGE_ID, currentPageId);
        outState.putBoolean(EXTRA_PAGE_MODE_KEY, doublePageMode);
        outState.putBoolean(EXTRA_SAVE_PAGE_MODE_KEY, shouldSavePageMode);
        outState.putBoolean(EXTRA_ENABLED_DOUBLE_PAGE_MODE_KEY, isDoublePageModeEnabled);
        outState.putBoolean(EXTRA_SAVE_SCALE_KEY, shouldSaveScale);
        // getCurrentScaleFactor returns 1 when build was never called, so a restored fragment
        // would then apply scale 1 rather than skip scaling.
        outState.putFloat(EXTRA_SCALE_FACTOR_KEY, getCurrentScaleFactor());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pdf_catalog, container, false);

        // Restore path: the saved page wins over the arguments, and the saved page mode is kept
        // rather than taken from orientation.
        if (savedInstanceState != null) {
            shouldSavePageMode = savedInstanceState.getBoolean(EXTRA_SAVE_PAGE_MODE_KEY);
            isDoublePageModeEnabled = savedInstanceState.getBoolean(EXTRA_ENABLED_DOUBLE_PAGE_MODE_KEY);
            doublePageMode = savedInstanceState.getBoolean(EXTRA_PAGE_MODE_KEY);
            currentPageId = savedInstanceState.getLong(EXTRA_CURRENT_PAGE_ID);
            shouldSaveScale = savedInstanceState.getBoolean(EXTRA_SAVE_SCALE_KEY);
            savedScaleFactor = savedInstanceState.getFloat(EXTRA_SCALE_FACTOR_KEY);
            isAfterStateRestoring = true;
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                currentPageId = bundle.getLong(EXTRA_CURRENT_PAGE_ID);
                // Removing the id means a later onCreateView with no saved state reads 0 and does
                // not jump back to the starting page.
                bundle.remove(EXTRA_CURRENT_PAGE_ID);
            }
            // Provisional choice only; initPagesMode in initViews forces single mode when double
            // mode is disabled.
            autoDetectPageMode();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // pdfView stays null until build, so lifecycle calls made before then are skipped.
        if (pdfView != null) {
            pdfView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pdfView != null) {
            // A scale to be saved is kept, because onSaveInstanceState may read it after onStop.
            if (!shouldSaveScale) {
                // A scale that should be saved is kept here, because onSaveInstanceState may read
                // it after onStop.
                pdfView.resetScale();
            }
            pdfView.onStop();
        }

    }

    @Override
    public void onDestroy() {
        // Notifies the core wrapper obtained for the activity before the superclass teardown.
        PDFCoreWrapper.getInstance(getActivity()).onDestroy();
        super.onDestroy();
    }

    private void initViews(View rootView) {
        // The page mode must be settled first, because initPdfView uses it to choose the scale
        // type and the adapter layout.
        initPagesMode();

        pdfView = initPdfView();
        ViewGroup docViewContainer = (ViewGroup) rootView.findViewById(R.id.container);
        // Inserted at child index 0, so the reader is drawn beneath the container's other
        // children.
        docViewContainer.addView(pdfView, 0);

        slidingView = (SlidingView) rootView.findViewById(R.id.slidingView);
        tocViewContainer = (FrameLayout) rootView.findViewById(R.id.toc_container);

        if (tocView != null) {
            tocViewContainer.addView(tocView);
        }

        initThumbnails();

        // A non-zero id is turned into an absolute index, and goToPage then converts it for the
        // current mode.
        if (currentPageId != 0) {
            goToPage(pagesMapWrapper.getAbsolutePageIndexById(currentPageId));
        } else {
            pdfView.doNotWaitForGoToPage();
        }
    }

    private void initThumbnails() {
        if (thumbnailsViewConfiguration.isThumbnailsVisible()) {
            Thumbnails thumbnails = new PdfThumbnailsImpl(pagesMapWrapper, thumbnailsViewConfiguration);
            thumbnailsGalleryWrapper = new ThumbnailsGalleryWrapper(getActivity(), thumbnails);
            thumbnailsGalleryWrapper.setListener(thumbnailsViewListener);
            if (!isAfterStateRestoring) {
                slidingView.setVisibility(View.VISIBLE);
            }
            slidingView.setViewConfiguration(thumbnailsViewConfiguration);
            slidingView.setListener(slidingViewListener);
            slidingView.setContentView(thumbnailsGalleryWrapper.getContentView());
        }
        // Uses the thumbnail index looked up by id, not the absolute page index. The gallery
        // wrapper is null whenever thumbnails are hidden.
        if (currentPageId != 0 && thumbnailsViewConfiguration.isThumbnailsVisible() && thumbnailsGalleryWrapper != null) {
            thumbnailsGalleryWrapper.setCurrentThumbItemSelection(pagesMapWrapper.getThumbnailIndexById(currentPageId));
        }
    }

    private MuPDFReaderView initPdfView() {
        MuPDFReaderView pdfReaderView = new MuPDFReaderView(getActivity());

        if (!doublePageMode) {
            // In double mode no scale type is set here, so the reader keeps its own default.
            pdfReaderView.updateScaleType(PageScaleType.FIT_WIDTH);
        }

        if (shouldSaveScale) {
            if (savedScaleFactor != 0) {
                pdfReaderView.scaleTo(savedScaleFactor);
            }
        }

        // Must be computed before the adapter is created, since the adapter takes the page size.
        pageSize = initPageSize();

        pdfReaderView.setAdapter(getPdfViewAdapter(pageSize));
        pdfReaderView.setOnScaleChangedListener(new ReaderView.OnScaleChangedListener() {
            @Override
            public void onScaleChanged(float factor) {
                if (scaleListener != null) {
                    scaleListener.onScaleChanged(factor);
                }
            }
        });

        // The decorator is installed even when no outer listener exists, because it also keeps
        // currentPageId and the thumbnails in sync.
        pdfReaderView.setPageChangeListener(new OnPageChangeListenerDecorator(pageChangeListener));
        pdfReaderView.setTapNavigationType(tapNavigationType);

        return pdfReaderView;
    }

    public void goToPage(int pageIndex) {
        goToPage(pageIndex, true);
    }

    private void goToPage(int pageIndex, boolean updateThumbnails) {
        int relativeIndex = pagesMapWrapper.absoluteIndexToRelative(pageIndex, doublePageMode);
        int index = translateToViewIndex(relativeIndex);

        if (pdfView != null) {
            pdfView.resetScale();
            pdfView.setDisplayedViewIndex(index);
        }

        // Thumbnail clicks pass false, because the gallery already shows the tapped item. The
        // selection here uses the absolute pageIndex as given.
        if (updateThumbnails) {
            if (isThumbnailsAvailable() && thumbnailsGalleryWrapper != null) {
                thumbnailsGalleryWrapper.setCurrentThumbItemSelection(pageIndex);
            }
        }
    }

    public long getCurrentPageId() {
        return currentPageId;
    }

    public long getRightPageId() {
        // Returns -1 until build has created the reader, matching the "no page" value the reader
        // itself reports.
        long pageId = -1;
        if (pdfView != null) {
            pageId = pdfView.getRightPageId();
        }
        return pageId;
    }

    public long getLeftPageId() {
        long pageId = -1;
        if (pdfView != null) {
            pageId = pdfView.getLeftPageId();
        }
        return pageId;
    }

    public PageMapEntity getPageById(long pageId) {
        PageMapEntity result = null;

        // -1 is the "no page" value, so the lookup is skipped and null is returned.
        if (pageId != -1) {
            result = pagesMapWrapper.getPageEntityById(pageId);
        }

        return result;
    }

    /**
     * Gets page index by name. Returns -1 if the name is null or empty.
     */
    public int getPageIndex(String name) {
        int result = -1;

        if (name != null) {
            // Trimming first means a whitespace-only name such as "  " becomes empty and yields -1
            // without a lookup.
            name = name.trim();
        }

        if (!TextUtils.isEmpty(name)) {
            result = pagesMapWrapper.getPageIndexByName(name, false);
        }

        return result;
    }

    /**
     * Set double or single page mode for current instance of PDFCatalogFragment.
     *
     * Current instance should be preliminary configured in
     * {@link CatalogFragmentBuilder#setDoublePageModeEnabled(boolean)}.
     */
    public void setDoublePageMode(boolean isDoublePages) {
        // Requires build to have run, because pdfView is used without a null check. The adapter is
        // rebuilt for the new layout, then the view navigates back to currentPageId so the same
        // page stays in view.
        doublePageMode = isDoublePages;
        pdfView.setAdapter(getPdfViewAdapter());
        pdfView.updateScaleType(isDoublePages ? PageScaleType.FIT_CENTER : PageScaleType.FIT_WIDTH);
        goToPage(pagesMapWrapper.getAbsolutePageIndexById(currentPageId));
    }

    /**
     * Checks: is it double page mode.
     */
    public boolean isDoublePageMode() {
        return doublePageMode;
    }

    /**
     * Gets the sliding view that holds the thumbnails.
     */
    public SlidingView getThumbnailsSlidingView() {
        return slidingView;
    }

    /**
     * Gets current scale factor of pdf document.
     */
    public float getCurrentScaleFactor() {
        // The default of 1 is returned before build.
        float result = 1;
        if (pdfView != null) {
            result = pdfView.getCurrentScaleFactor();
        }
        return result;
    }

    /**
     * Only the page at index 0 is measured, and its size is used for every page.
     */
    private PointF initPageSize() {
        return PDFCoreWrapper.getInstance(getActivity())
                .getPageSize(pagesMapWrapper.getPageEntityByIndex(0, false));
    }

    /**
     * Get default adapter for current instance of PDFCatalogFragment.
     * Adapter will be created with initialized page size.
     * If page size is not initialized {@link by.alretia.catalog.pdf.Constants#DEFAULT_PAGE_SIZE} will be
     * used;
     *
     * @return MuPDFPageAdapter.
     */
    private MuPDFPageAdapter getPdfViewAdapter() {
        return getPdfViewAdapter(pageSize != null ? pageSize : Constants.DEFAULT_PAGE_SIZE);
    }

    private MuPDFPageAdapter getPdfViewAdapter(PointF pdfPageSize) {
        MuPDFPageAdapter adapter = new MuPDFPageAdapter(getActivity(), null, pagesMapWrapper, pdfPageSize, doublePageMode);
        adapter.setOverlayClickListener(overlayClickListener);
        adapter.setOverlaysConfiguration(overlaysConfiguration);
        return adapter;
    }

    private void initPagesMode() {
        // Three cases: if double mode is disabled, the view is forced to single; if the mode is
        // not kept, it is recomputed from orientation; otherwise the restored or earlier value is
        // kept.
        if (!isDoublePageModeEnabled) {
            doublePageMode = false;
        } else if (!shouldSavePageMode) {
            autoDetectPageMode();
        }
    }

    private void autoDetectPageMode() {
        // Landscape gives double mode; every other orientation gives single.
        doublePageMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isThumbnailsAvailable() {
        // slidingView is assigned in initViews whether or not thumbnails are shown, so this is
        // true after build.
        return slidingView != null;
    }

    private int translateToViewIndex(int pageNumber) {
        int index = pageNumber;

        // In single mode the relative index is already the reader position.
        if (doublePageMode) {
            index = PageModeUtil.toDoubleNumber(pageNumber);
        }

        return index;
    }

    public void setFitPage(boolean isFitWidth) {
        // true selects FIT_WIDTH and false selects FIT_CENTER. This needs build to have run.
        pdfView.updateScaleType(isFitWidth ? PageScaleType.FIT_WIDTH : PageScaleType.FIT_CENTER);
    }

    private final ThumbnailsGalleryWrapper.Listener thumbnailsViewListener = new ThumbnailsGalleryWrapper.Listener() {

        @Override
        public void onThumbnailItemClicked(int position) {
            goToPage(position, false);
            // The view closes without animation, so the reader is visible right away at the chosen
            // page.
            if (thumbnailsViewConfiguration.isNeedToCloseAfterItemSelection()) {
                slidingView.closeWithoutAnimation();
            }
        }
    };

    /**
     * Relays sliding view open and close events to the builder's ThumbnailsListener, if one was
     * given.
     */
    private final SlidingView.Listener slidingViewListener = new SlidingView.Listener() {

        @Override
        public void onClosed() {
            if (thumbnailsListener != null) {
                thumbnailsListener.onThumbnailsClosed();
            }
        }

        @Override
        public void onOpen() {
            if (thumbnailsListener != null) {
                thumbnailsListener.onThumbnailsOpen();
            }
        }
    };

    /**
     * Both callbacks take the left id unless it is -1, in which case they take the right id. For
     * example, (-1, 42) sets currentPageId to 42.
     */
    private final class OnPageChangeListenerDecorator implements MuPDFReaderView.OnPageChangeListener {

        private OnPageChangeListener listener;

        private OnPageChangeListenerDecorator(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageChanged(long leftPageId, long rightPageId) {
            currentPageId = leftPageId != -1 ? leftPageId : rightPageId;
            if (isThumbnailsAvailable() && thumbnailsGalleryWrapper != null) {
                int leftThumbIndex = leftPageId != -1 ? pagesMapWrapper.getThumbnailIndexById(leftPageId) : -1;
                int rightThumbIndex = rightPageId != -1 ? pagesMapWrapper.getThumbnailIndexById(rightPageId) : -1;
                // While the reader is moving, the gallery gets setCurrentThumbItems. Once a page
                // is opened, it gets marksItemsAsSelected instead. A -1 id is passed through as -1
                // rather than looked up.
                thumbnailsGalleryWrapper.setCurrentThumbItems(leftThumbIndex, rightThumbIndex);
            }

            if (listener != null) {
                listener.onPageChanged(leftPageId, rightPageId);
            }
        }

        @Override
        public void onPageOpened(long leftPageId, long rightPageId) {
            currentPageId = leftPageId != -1 ? leftPageId : rightPageId;
            if (isThumbnailsAvailable() && thumbnailsGalleryWrapper != null) {
                int leftThumbIndex = leftPageId != -1 ? pagesMapWrapper.getThumbnailIndexById(leftPageId) : -1;
                int rightThumbIndex = rightPageId != -1 ? pagesMapWrapper.getThumbnailIndexById(rightPageId) : -1;
                thumbnailsGalleryWrapper.marksItemsAsSelected(leftThumbIndex, rightThumbIndex);
            }

            if (listener != null) {
                // Opening a page is also reported to the outer listener as onPageChanged, so that
                // listener cannot tell the two events apart.
                listener.onPageChanged(leftPageId, rightPageId);
            }
        }
    }
}
