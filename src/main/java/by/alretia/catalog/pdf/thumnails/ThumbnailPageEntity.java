/*
 * Describes one thumbnail: optional image path, title, id, chapter-start flag and color.
 */
package by.alretia.catalog.pdf.thumnails;

import org.jetbrains.annotations.Nullable;

public interface ThumbnailPageEntity {

    @Nullable
    String getThumbnailPath();

    String getPageTitle();

    long getPageId();

    boolean isFirstInChapter();

    int getPageColor();
}
