/*
 * Collects the settings for PDFCatalogFragment through chained setters, each of which stores one
 * value and returns the same builder. Only the pages map is taken in the constructor. Every other
 * field keeps its Java default (null or false) unless set, except tap navigation, which starts at
 * NONE. The fields are package-private so that PDFCatalogFragment.init can copy them directly when
 * build is called. The builder itself checks nothing.
 */
package by.alretia.catalog.pdf.ui.pdf;

import android.view.View;

import by.alretia.catalog.pdf.common.TapNavigationType;
import by.alretia.catalog.pdf.map.PagesMap;
import by.alretia.catalog.pdf.ui.overlay.OnOverlayClickListener;
import by.alretia.catalog.pdf.ui.overlay.OverlaysConfiguration;
import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsViewConfiguration;

/**
 * Builder for {@link PDFCatalogFragment}.
 */
public class CatalogFragmentBuilder {

    /**
     * Must be set before build: the fragment calls isThumbnailsVisible on it with no null check.
     * Its isNeedToCloseAfterItemSelection decides whether tapping a thumbnail also closes the
     * sliding view.
     */
    ThumbnailsViewConfiguration thumbnailsViewConfiguration;

    /**
     * Handed to every page adapter the fragment creates, including the adapter rebuilt when the
     * page mode is switched.
     */
    OverlaysConfiguration overlaysConfiguration;

    OnScaleChangedListener scaleListener;

    /**
     * The fragment wraps this in a PagesMapWrapper, and every page id, index and thumbnail lookup
     * goes through that wrapper.
     */
    PagesMap pagesMap;

    /**
     * Passed unchanged to the reader view through setTapNavigationType; NONE is the value used
     * when no type is set.
     */
    int tapNavigationType = TapNavigationType.NONE;

    /**
     * When true and double-page mode is enabled, the fragment keeps its current single or double
     * choice instead of deriving it again from screen orientation.
     */
    boolean savePageMode = false;

    /**
     * When false, the fragment forces single-page mode whatever the orientation or saved state.
     */
    boolean isDoublePageModeEnabled = false;

    ThumbnailsListener thumbnailsListener;

    OnOverlayClickListener overlayClickListener;

    OnPageChangeListener pageChangeListener;

    /**
     * When true, the fragment keeps the reader's scale across onStop and applies a non-zero saved
     * factor when the reader is created again.
     */
    boolean saveScale;

    /**
     * Added to the fragment's table-of-contents container only when non-null.
     */
    View tocView;

    public CatalogFragmentBuilder(PagesMap pagesMap) {
        this.pagesMap = pagesMap;
    }

    public CatalogFragmentBuilder overlaysConfiguration(OverlaysConfiguration overlaysConfiguration) {
        this.overlaysConfiguration = overlaysConfiguration;
        return this;
    }

    public CatalogFragmentBuilder thumbnailsViewConfiguration(ThumbnailsViewConfiguration thumbnailsViewConfiguration) {
        this.thumbnailsViewConfiguration = thumbnailsViewConfiguration;
        return this;
    }

    public CatalogFragmentBuilder saveSelectedPageMode(boolean savePageMode) {
        this.savePageMode = savePageMode;
        return this;
    }

    public CatalogFragmentBuilder setDoublePageModeEnabled(boolean isEnable) {
        this.isDoublePageModeEnabled = isEnable;
        return this;
    }

    public CatalogFragmentBuilder setTapNavigationType(int tapNavigationType) {
        this.tapNavigationType = tapNavigationType;
        return this;
    }

    public CatalogFragmentBuilder onScaleChangedListener(OnScaleChangedListener listener) {
        this.scaleListener = listener;
        return this;
    }

    public CatalogFragmentBuilder onOverlayClickListener(OnOverlayClickListener listener) {
        this.overlayClickListener = listener;
        return this;
    }

    public CatalogFragmentBuilder setPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    public CatalogFragmentBuilder setThumbnailsListener(ThumbnailsListener listener) {
        this.thumbnailsListener = listener;
        return this;
    }

    public CatalogFragmentBuilder saveCurrentScale(boolean needToSave) {
        this.saveScale = needToSave;
        return this;
    }

    public CatalogFragmentBuilder setTocView(View tocView) {
        this.tocView = tocView;
        return this;
    }

}
