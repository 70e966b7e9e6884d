/*
 * Supplies one gallery cell per page entity: a title, a thumbnail loaded in the background from a
 * file path, the page's background colour and optional spacing for two-page spreads. Each cell's
 * ViewHolder is also the Picasso target, so a loaded bitmap, first rescaled to the configured
 * thumbnail height, goes straight into that cell's image view. The selection is a left and a right
 * index. setSelectedPositions stores new indices and rebinds only the on-screen cells for the old
 * and new ones, so the whole gallery is not refreshed. Configuration values are read from the
 * shared configuration object on every bind.
 */
package by.alretia.catalog.pdf.ui.thumbnails;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.alretia.catalog.pdf.R;
import by.alretia.catalog.pdf.thumnails.ThumbnailPageEntity;
import by.alretia.catalog.pdf.thumnails.Thumbnails;
import by.alretia.catalog.pdf.util.CompatUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ThumbnailsAdapter extends BaseAdapter {
    /**
     * A scale ratio within 2% of 1 counts as no scaling, so a bitmap already close to the target
     * height is reused without a copy.
     */
    private static final float COMPUTATION_ERROR = 0.02f;
    private static final int BIG_PADDING = 5;
    private static final int SMALL_PADDING = 2;
    private List<ThumbnailPageEntity> thumbnails;
    private final ThumbnailsViewConfiguration thumbnailsConfiguration;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means no index is set; while both indices are -1, position 0 is drawn as selected.
     */
    private int currentLeftIndex = -1;
    private int currentRightIndex = -1;

    public ThumbnailsAdapter(Context context, Thumbnails thumbnails) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.thumbnails = thumbnails.getThumbnailsList();
        thumbnailsConfiguration = thumbnails.getViewConfiguration();
    }

    @Override
    public int getCount() {
        return thumbnails.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the page id, not the list position.
        return thumbnails.get(position).getPageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ThumbnailPageEntity entity = thumbnails.get(position);

        // Minimum size and image background do not depend on the position, so they are applied
        // once when a cell is inflated; recycled cells get their holder back from the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.thumbnails_gallery_item, parent, false);
            // If inflation yields null, holder stays null, binding is skipped and null is
            // returned.
            if (convertView != null) {
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.image.setMinimumHeight(thumbnailsConfiguration.getThumbnailsHeight());
                holder.image.setMinimumWidth(thumbnailsConfiguration.getThumbnailsWidth());
                setImageBackground(holder.image);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            // A hidden title still gets its text below.
            if (!thumbnailsConfiguration.isNeedToShowTitles()) {
                holder.title.setVisibility(View.GONE);
            }
            holder.title.setText(entity.getPageTitle());
            // The activated flag is set on every bind, so a recycled cell does not carry over the
            // selection state of its previous page.
            holder.image.setActivated(isItemSelected(position));
            convertView.setBackgroundColor(entity.getPageColor());

            transformImage(entity.getThumbnailPath(), holder);

            setPaddingIfNeeded(position, convertView, holder);
        }

        return convertView;
    }

    private boolean isItemSelected(final int position) {
        // Example: with both indices at -1 only position 0 is selected; after
        // setSelectedPositions(4, 5, parent) positions 4 and 5 are.
        boolean isDefaultSelection = currentLeftIndex == -1 && currentRightIndex == -1 && position == 0;
        return position == currentLeftIndex ||
                position == currentRightIndex ||
                isDefaultSelection;
    }

    /**
     * The inner edge gets 1 px instead of the full padding: the left edge on even positions and
     * the right edge on odd ones. Position 0 keeps its outer left padding and the last position
     * keeps its outer right padding. So page 0 stands alone and pages 1–2, 3–4 and so on sit close
     * together; page 1 has right padding 1 and page 2 has left padding 1. Without the flag,
     * padding is left as it is.
     */
    private void setPaddingIfNeeded(int position, View convertView, ViewHolder holder) {
        if (thumbnailsConfiguration.isWithSpacingInDoublePageMode()) {
            if (position % 2 == 0) {
                convertView.setPadding(isFirst(position) ? BIG_PADDING : 1, BIG_PADDING, BIG_PADDING, BIG_PADDING);
                holder.image.setPadding(isFirst(position) ? SMALL_PADDING : 1, SMALL_PADDING, SMALL_PADDING, SMALL_PADDING);
            } else {
                convertView.setPadding(BIG_PADDING, BIG_PADDING, isLast(position) ? BIG_PADDING : 1, BIG_PADDING);
                holder.image.setPadding(SMALL_PADDING, SMALL_PADDING, isLast(position) ? SMALL_PADDING : 1, SMALL_PADDING);
            }
        }
    }

    private boolean isFirst(int position) {
        return position == 0;
    }

    private boolean isLast(int position) {
        return position == getCount() - 1;
    }

    private void setImageBackground(final ImageView thumbImage) {
        // A resource id of 0 means no background is set.
        if (thumbnailsConfiguration.getThumbImageBackgroundResId() != 0) {
            try {
                CompatUtil.setBackgroundCompat(thumbImage, context.getResources().getDrawable(thumbnailsConfiguration.getThumbImageBackgroundResId()));
            } catch (Resources.NotFoundException e) {
                // An unknown resource id surfaces as an unchecked exception the first time a cell
                // is inflated.
                throw new RuntimeException("You set wrong drawable resource id to thumbnails configuration!\n" + e.getMessage());
            }
        }
    }

    private void transformImage(@Nullable String imagePath, ViewHolder holder) {
        // With a null or empty path nothing is loaded, and a recycled view drops the image and any
        // pending load of its previous page.
        if (!TextUtils.isEmpty(imagePath)) {
            File bitmapFile = new File(imagePath);
            // The file is decoded by Picasso, scaled by the transformation and delivered to the
            // holder as its Target.
            Picasso.with(context)
                    .load(bitmapFile)
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            Bitmap result = scaleImage(source);
                            // Picasso requires a transformation to recycle the source bitmap when
                            // it returns a different one; when the source is returned unchanged it
                            // must stay alive.
                            if (result != source) {
                                source.recycle();
                            }
                            return result;
                        }

                        @Override
                        public String key() {
                            // The key goes into Picasso's cache key; one constant is enough
                            // because the result depends only on the configured height.
                            return "thumbnails";
                        }
                    })
                    .into(holder);
        } else {
            Picasso.with(context).cancelRequest(holder);
            holder.image.setImageDrawable(null);
        }
    }

    private Bitmap scaleImage(final Bitmap source) {
        final int viewHeight = thumbnailsConfiguration.getThumbnailsHeight();
        final int bitmapHeight = source.getHeight();
        final int bitmapWidth = source.getWidth();

        Bitmap result = source;

        // Example: target height 120 and a 200×150 bitmap give delta 0.6, so the bitmap becomes
        // 120×90 with filtering. A 121-pixel-tall bitmap gives delta ≈ 0.992, which is within 0.02
        // of 1, so it is kept.
        final float delta = (float) (viewHeight) / bitmapHeight;
        if (!(Math.abs(delta - 1) < COMPUTATION_ERROR)) {
            Matrix matrix = new Matrix();
            matrix.postScale(delta, delta);
            result = Bitmap.createBitmap(source, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        }

        return result;
    }

    /**
     * The holder lives in the cell's tag, and it is also the target that receives the loaded
     * bitmap for that cell.
     */
    private class ViewHolder implements Target {
        public TextView title;
        public ImageView image;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * The old indices are rebound first to clear their activated state, then the new ones to set
     * it; an index in both sets is simply rebound twice.
     */
    public void setSelectedPositions(int leftItemIndex, int rightItemIndex, AdapterView parent) {
        int oldLeftItemIndex = currentLeftIndex;
        int oldRightItemIndex = currentRightIndex;
        currentLeftIndex = leftItemIndex;
        currentRightIndex = rightItemIndex;
        updateView(parent, oldLeftItemIndex);
        updateView(parent, oldRightItemIndex);
        updateView(parent, currentLeftIndex);
        updateView(parent, currentRightIndex);
    }

    private void updateView(AdapterView parent, int index) {
        if (index != -1) {
            // Child views are numbered from the first visible position. An off-screen index yields
            // null from getChildAt and is skipped; such cells pick up their state when they are
            // next bound.
            View view = parent.getChildAt(index - parent.getFirstVisiblePosition());
            if (view != null) {
                getView(index, view, parent);
            }
        }
    }

}
