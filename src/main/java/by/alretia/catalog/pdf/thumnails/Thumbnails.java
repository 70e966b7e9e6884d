/*
 * Exposes the thumbnail entries, their count and the view configuration used to display them.
 */
package by.alretia.catalog.pdf.thumnails;

import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsViewConfiguration;

import java.util.List;

public interface Thumbnails {

    int getThumbnailCount();

    List<ThumbnailPageEntity> getThumbnailsList();

    ThumbnailsViewConfiguration getViewConfiguration();
}
