/*
 * Holds a thumbnail entry for each index below the wrapper's reported count, fetched once in the
 * constructor, together with the view configuration. The count and the list come from that
 * snapshot, so later changes in the wrapper are not seen here.
 */
package by.alretia.catalog.pdf.thumnails;

import by.alretia.catalog.pdf.map.PagesMapWrapper;
import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PdfThumbnailsImpl implements Thumbnails {

    private List<ThumbnailPageEntity> thumbnailsList;

    private PagesMapWrapper pagesMapWrapper;

    private ThumbnailsViewConfiguration viewConfiguration;

    public PdfThumbnailsImpl(PagesMapWrapper pagesMap, ThumbnailsViewConfiguration thumbnailsViewConfiguration) {
        this.pagesMapWrapper = pagesMap;
        // A null configuration is replaced with a default instance, so getViewConfiguration never
        // returns null.
        viewConfiguration = thumbnailsViewConfiguration == null ? new ThumbnailsViewConfiguration() : thumbnailsViewConfiguration;
        initThumbnailsList();
    }

    private void initThumbnailsList() {
        int thumbsCount = pagesMapWrapper.getThumbnailsCount();
        thumbnailsList = new ArrayList<>(thumbsCount);
        for (int i = 0; i < thumbsCount; i++) {
            ThumbnailPageEntity pageEntity = pagesMapWrapper.getThumbnailEntityByIndex(i);
            thumbnailsList.add(pageEntity);
        }
    }

    @Override
    public int getThumbnailCount() {
        return thumbnailsList.size();
    }

    @Override
    public List<ThumbnailPageEntity> getThumbnailsList() {
        // Returns the internal list itself, so changes made by a caller alter this object's count.
        return thumbnailsList;
    }

    @Override
    public ThumbnailsViewConfiguration getViewConfiguration() {
        return viewConfiguration;
    }

}
