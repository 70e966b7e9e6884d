/*
 * A plain mutable holder for five appearance values of the thumbnail view: background resource,
 * fade colour, thumbnail height and width, and image border colour. It has no checks or derived
 * values.
 */
package by.alretia.catalog.pdf.ui.thumbnails;

public class ThumbnailsViewAttrs {

    private int backgroundRes;
    private int fadeViewColor;
    /**
     * Sizes start at 0 here, while ThumbnailsViewConfiguration uses -1 to mean an unset size.
     */
    private int thumbnailsHeight;
    private int thumbImageBorderColor;
    private int thumbnailsWidth;

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public int getFadeViewColor() {
        return fadeViewColor;
    }

    public void setFadeViewColor(int fadeViewColor) {
        this.fadeViewColor = fadeViewColor;
    }

    public int getThumbnailsHeight() {
        return thumbnailsHeight;
    }

    public void setThumbnailsHeight(int thumbnailsHeight) {
        this.thumbnailsHeight = thumbnailsHeight;
    }

    public int getThumbImageBorderColor() {
        return thumbImageBorderColor;
    }

    public void setThumbImageBorderColor(int thumbImageBorderColor) {
        this.thumbImageBorderColor = thumbImageBorderColor;
    }

    public int getThumbnailsWidth() {
        return thumbnailsWidth;
    }

    public void setThumbnailsWidth(int thumbnailsWidth) {
        this.thumbnailsWidth = thumbnailsWidth;
    }
}
