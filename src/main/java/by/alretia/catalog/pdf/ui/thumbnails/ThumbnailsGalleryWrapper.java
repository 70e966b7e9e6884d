/*
 * Builds the thumbnail gallery from the page data and exposes it as a view. Unset thumbnail sizes
 * are filled from dimension resources before the adapter is created. The class marks selected
 * pages through ThumbnailsAdapter and scrolls with the gallery's own selection. Item clicks are
 * passed with their position to an optional listener.
 */
package by.alretia.catalog.pdf.ui.thumbnails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import by.alretia.catalog.pdf.R;
import by.alretia.catalog.pdf.thumnails.Thumbnails;

public class ThumbnailsGalleryWrapper {

    public interface Listener {
        void onThumbnailItemClicked(int position);
    }

    private Context context;
    private Gallery thumbnailGallery;
    private Thumbnails thumbnails;
    private Listener listener;

    public ThumbnailsGalleryWrapper(Context context, Thumbnails thumbnailsData) {
        this.context = context;
        this.thumbnails = thumbnailsData;
        initThumbnails();
    }

    /**
     * The right index, when valid and not already selected, wins over the left one; an already
     * selected one is otherwise kept, and with neither valid the gallery scrolls to 0.
     */
    public void setCurrentThumbItems(int leftItemIndex, int rightItemIndex) {
        ((ThumbnailsAdapter) thumbnailGallery.getAdapter()).setSelectedPositions(leftItemIndex, rightItemIndex, thumbnailGallery);

        int selected = thumbnailGallery.getSelectedItemPosition();
        // Example: the gallery is on 3 and the call is (4, 5). The base is 0, then 4 replaces it,
        // then 5 does, and the gallery scrolls to 5. For the call (3, -1), the base stays 3
        // because 3 is already selected and -1 is not valid.
        int indexForSelection = isIndexValid(selected) && (selected == leftItemIndex || selected == rightItemIndex) ? selected : 0;
        if (selected != leftItemIndex) {
            if (isIndexValid(leftItemIndex)) {
                indexForSelection = leftItemIndex;
            }
        }
        if (selected != rightItemIndex) {
            if (isIndexValid(rightItemIndex)) {
                indexForSelection = rightItemIndex;
            }
        }
        thumbnailGallery.setSelection(indexForSelection, true);
    }

    public void marksItemsAsSelected(int leftItemIndex, int rightItemIndex) {
        ((ThumbnailsAdapter) thumbnailGallery.getAdapter()).setSelectedPositions(leftItemIndex, rightItemIndex, thumbnailGallery);
    }

    public void setCurrentThumbItemSelection(final int pos) {
        // Does nothing when the position is already selected or out of range.
        if (thumbnailGallery.getSelectedItemPosition() != pos && isIndexValid(pos)) {
            thumbnailGallery.setSelection(pos, true);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return thumbnailGallery;
    }

    private void initThumbnails() {
        // Must run before the adapter is created, because the adapter reads the thumbnail sizes
        // from the same configuration object.
        initGalleryConfiguration();
        // Inflated without a parent; the caller attaches it through getContentView.
        thumbnailGallery = (Gallery) LayoutInflater.from(context).inflate(R.layout.gallery_container, null);
        thumbnailGallery.setSpacing(0);
        thumbnailGallery.setAdapter(new ThumbnailsAdapter(context, thumbnails));
        thumbnailGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //call listener
                if (listener != null) {
                    listener.onThumbnailItemClicked(position);
                }
            }
        });
        thumbnailGallery.setBackgroundResource(getConfiguration().getBackgroundResId());
    }

    private void initGalleryConfiguration() {
        // -1 means unset. The value is replaced with the pixel size of a dimension resource and
        // written back to the shared configuration, so the adapter sees it too.
        if (getConfiguration().getThumbnailsHeight() == -1) {
            getConfiguration().setThumbnailsHeight(context.getResources().getDimensionPixelSize(R.dimen.thumbnails_item_height));
        }
        if (getConfiguration().getThumbnailsWidth() == -1) {
            getConfiguration().setThumbnailsWidth(context.getResources().getDimensionPixelSize(R.dimen.thumbnails_item_width));
        }
    }

    private boolean isIndexValid(int index) {
        // The upper bound comes from the Thumbnails count, not from the adapter.
        return index >= 0 && index < thumbnails.getThumbnailCount();
    }

    private ThumbnailsViewConfiguration getConfiguration() {
        return thumbnails.getViewConfiguration();
    }

}
