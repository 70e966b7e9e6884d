/*
 * Adds thumbnail-specific settings to the sliding-view settings: thumbnail size, visibility, image
 * background, two-page spacing, titles and close-after-selection. ThumbnailsGalleryWrapper fills
 * in unset sizes, and ThumbnailsAdapter reads the size, background, spacing and title settings
 * whenever it binds a cell.
 */
package by.alretia.catalog.pdf.ui.thumbnails;

import by.alretia.catalog.pdf.ui.slidingview.SlidingViewConfiguration;

public class ThumbnailsViewConfiguration extends SlidingViewConfiguration {

    /**
     * -1 means unset; the wrapper replaces it with a dimension resource before building the
     * adapter. The adapter uses the height as the cell's minimum height and as the height loaded
     * bitmaps are scaled to.
     */
    private int thumbnailsHeight = -1;
    private int thumbnailsWidth = -1;
    private boolean isThumbnailsVisible = true;
    /**
     * 0 means no image background; any other value must be a valid drawable id, or the adapter
     * throws a RuntimeException when it inflates a cell.
     */
    private int thumbImageBackgroundResId;
    /**
     * When true, the adapter pads cells so that pages 1–2, 3–4 and so on sit side by side, with
     * page 0 on its own.
     */
    private boolean isWithSpacingInDoublePageMode = false;
    private boolean isNeedToCloseAfterItemSelection = false;
    /**
     * When false, the adapter hides each cell's title view.
     */
    private boolean isNeedToShowTitles = true;

    public int getThumbnailsHeight() {
        return thumbnailsHeight;
    }

    public void setThumbnailsHeight(int thumbnailsHeight) {
        this.thumbnailsHeight = thumbnailsHeight;
    }

    public int getThumbnailsWidth() {
        return thumbnailsWidth;
    }

    public void setThumbnailsWidth(int thumbnailsWidth) {
        this.thumbnailsWidth = thumbnailsWidth;
    }

    public boolean isThumbnailsVisible() {
        return isThumbnailsVisible;
    }

    public void setThumbnailsVisible(boolean isThumbnailsVisible) {
        this.isThumbnailsVisible = isThumbnailsVisible;
    }

    public int getThumbImageBackgroundResId() {
        return thumbImageBackgroundResId;
    }

    public void setThumbImageBackgroundResId(int thumbImageBackgroundResId) {
        this.thumbImageBackgroundResId = thumbImageBackgroundResId;
    }

    public boolean isWithSpacingInDoublePageMode() {
        return isWithSpacingInDoublePageMode;
    }

    public void setWithSpacingInDoublePageMode(boolean isNeedSpacingInDoublePageMode) {
        this.isWithSpacingInDoublePageMode = isNeedSpacingInDoublePageMode;
    }

    public boolean isNeedToCloseAfterItemSelection() {
        return isNeedToCloseAfterItemSelection;
    }

    public void setNeedToCloseAfterItemSelection(boolean isNeedToCloseAfterItemSelection) {
        this.isNeedToCloseAfterItemSelection = isNeedToCloseAfterItemSelection;
    }

    public boolean isNeedToShowTitles() {
        return isNeedToShowTitles;
    }

    public void setNeedToShowTitles(boolean isNeedToShowTitles) {
        this.isNeedToShowTitles = isNeedToShowTitles;
    }
}
