/*
 * Shows an issue's table of contents in an expandable list. onActivityCreated attaches the adapter
 * and starts a TOCLoader, whose result replaces the adapter's list. Each group and child row gets
 * the entry's background image from the issue resource folder, and black or white text chosen from
 * a brightness sample of that image. Each row also shows a page number shifted by the issue's page
 * offset. Clicking a childless group's title or any child sends the entry's raw page number to the
 * host activity, and expanding a group collapses the one expanded before it.
 */
package de.galvetix.okm.ui.toc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.utils.UIUtils;

import de.galvetix.okm.R;
import de.galvetix.okm.db.entities.IssueSettings;
import de.galvetix.okm.db.entities.TableOfContentsEntry;
import de.galvetix.okm.ui.ChoosePageListener;
import de.galvetix.okm.ui.fragments.IssueFragment;

import java.io.File;
import java.util.List;

public abstract class TOCFragment extends IssueFragment implements
        LoaderManager.LoaderCallbacks<List<TableOfContentsEntry>> {

    public static final String TAG = LogUtils.makeLogTag(TOCFragment.class);

    protected TOCAdapter defaultTocAdapter = new TOCAdapter() {
        // Position of the most recently expanded group; it starts at 0.
        private int currentPressedGroupId;

        @Override
        public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            final TableOfContentsEntry tocEntry = (TableOfContentsEntry) getGroup(groupPosition);
            // A new row is inflated on every call; convertView is never reused for groups.
            final View groupView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_toc_group, parent, false);
            GroupItemViewHolder groupItemViewHolder = new GroupItemViewHolder();
            groupItemViewHolder.title = (TextView) groupView.findViewById(R.id.item_toc_group_title);
            groupItemViewHolder.pageNumber = (CheckedTextView) groupView
                    .findViewById(R.id.item_toc_group_page_number);
            groupView.setTag(groupItemViewHolder);

            // decodeFile returns null for a missing or unreadable file. The drawable then has no
            // bitmap, isDark stays false and the text is black.
            final Bitmap bgBitmap = BitmapFactory.decodeFile(getConfiguration().getIssueResPath(getIssue()) + File.separator
                    + tocEntry.getBackgroundImage());
            final Resources res = getActivity().getResources();
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bgBitmap);
            groupView.setBackgroundDrawable(bitmapDrawable);
            boolean isDark = false;
            if (bgBitmap != null) {
                isDark = isColorDark(bgBitmap);
            }
            final int textColor;

            if (isDark) {
                textColor = res.getColor(android.R.color.white);
            } else {
                textColor = res.getColor(android.R.color.black);
            }

            final int tocPageNumber = tocEntry.getPageNumber();

            groupItemViewHolder.title.setText(tocEntry.getTitle());
            groupItemViewHolder.title.setTextColor(textColor);
            // The raw page number is kept on the title for the click listener below.
            groupItemViewHolder.title.setTag(tocPageNumber);
            IssueSettings settings = getIssue().getIssueSettings();
            final int offset;
            if (settings != null) {
                // Example: a page offset of 3 gives 2 here, so page 7 shows as 5. With no settings
                // the offset is -1, so page 7 shows as 8.
                offset = settings.getPageOffset() - 1;
            } else {
                offset = -1;
            }

            // The checked state mirrors whether the group is expanded.
            groupItemViewHolder.pageNumber.setChecked(isExpanded);
            groupItemViewHolder.pageNumber.setText(getString(R.string.label_item_toc_page_number,
                    String.valueOf(tocPageNumber - offset)));
            groupItemViewHolder.pageNumber.setTextColor(textColor);

            // Groups with children get an arrow, light on dark backgrounds, and no title click
            // listener; only childless groups navigate straight away.
            if (getChildrenCount(groupPosition) > 0) {
                Drawable drawable = res.getDrawable(isDark ? R.drawable.ic_toc_arrow_light : R.drawable.ic_toc_arrow_dark);
                groupItemViewHolder.pageNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                groupItemViewHolder.pageNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                groupItemViewHolder.title.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the raw page number, not the shifted number that is shown.
                        int actualPageNumber = (Integer) v.getTag();
                        ((ChoosePageListener) getActivity()).onPageChoose(actualPageNumber);
                    }
                });
            }

            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final TableOfContentsEntry tocEntry = (TableOfContentsEntry) getChild(groupPosition, childPosition);
            // Child rows reuse convertView; a holder is created only for a newly inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_toc_child, parent, false);
                ChildItemViewHolder childItemViewHolder = new ChildItemViewHolder();
                childItemViewHolder.itemTocChildTitle = (TextView) convertView.findViewById(R.id.item_toc_child_title);
                childItemViewHolder.itemTocChildPageNumber = (TextView) convertView
                        .findViewById(R.id.item_toc_child_page_number);
                convertView.setTag(childItemViewHolder);
            }
            ChildItemViewHolder childItemViewHolder = (ChildItemViewHolder) convertView.getTag();

            // The listener is reset on every call, so a reused row navigates to its current entry.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int number = tocEntry.getPageNumber();
                    ((ChoosePageListener) getActivity()).onPageChoose(number);
                }
            });

            // Background and text color are chosen the same way as for group rows.
            final Bitmap bgBitmap = BitmapFactory.decodeFile(getConfiguration().getIssueResPath(getIssue()) + File.separator
                    + tocEntry.getBackgroundImage());
            final Resources res = getActivity().getResources();
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bgBitmap);
            convertView.setBackgroundDrawable(bitmapDrawable);
            boolean isDark = false;
            if (bgBitmap != null) {
                isDark = isColorDark(bgBitmap);
            }
            final int textColor;

            if (isDark) {
                textColor = res.getColor(android.R.color.white);
            } else {
                textColor = res.getColor(android.R.color.black);
            }

            childItemViewHolder.itemTocChildTitle.setText(tocEntry.getTitle());
            childItemViewHolder.itemTocChildTitle.setTextColor(textColor);
            final int offset;
            IssueSettings settings = getIssue().getIssueSettings();
            if (settings != null) {
                offset = settings.getPageOffset() - 1;
            } else {
                offset = -1;
            }
            // Uses the same offset rule as the group rows.
            childItemViewHolder.itemTocChildPageNumber.setText(getString(R.string.label_item_toc_page_number,
                    String.valueOf(tocEntry.getPageNumber() - offset)));
            childItemViewHolder.itemTocChildPageNumber.setTextColor(textColor);

            return convertView;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            // Example: with group 2 open, expanding group 5 first collapses 2, so only one group
            // stays open at a time. Before any expansion the stored position is 0, so group 0 is
            // collapsed, which does nothing if it is already closed.
            if (groupPosition != currentPressedGroupId) {
                getTOCView().collapseGroup(currentPressedGroupId);
            }
            super.onGroupExpanded(groupPosition);
            currentPressedGroupId = groupPosition;
        }

    };

    protected abstract ExpandableListView getTOCView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ExpandableListView tocView = getTOCView();
        tocView.setAdapter(getTOCAdapter());
        // Loader 0 delivers entries to onLoadFinished, which hands them to the adapter; a loader
        // reset empties the list.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<TableOfContentsEntry>> onCreateLoader(int id, Bundle args) {
        return new TOCLoader(getActivity(), getIssue());
    }

    @Override
    public void onLoadFinished(Loader<List<TableOfContentsEntry>> loader, List<TableOfContentsEntry> data) {
        getTOCAdapter().setTocList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<TableOfContentsEntry>> loader) {
        getTOCAdapter().setTocList(null);
    }

    /**
     * Subclasses may return another adapter; by default it is the anonymous adapter above.
     */
    protected TOCAdapter getTOCAdapter() {
        return defaultTocAdapter;
    }

    private boolean isColorDark(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounds up for odd heights: height 9 gives row 5, and height 8 gives row 4.
        final int middleRow = height / 2 + height % 2;
        // Averaged per channel, so one channel's remainder does not spill into the next.
        final int[] pixels = {bitmap.getPixel(0, middleRow), bitmap.getPixel(width / 2, middleRow), bitmap.getPixel(width - 1, middleRow)};
        // Samples the left edge, the centre and the right edge of that row; for example, red
        // values 30, 90 and 180 average to 100.
        final int color = Color.rgb((Color.red(pixels[0]) + Color.red(pixels[1]) + Color.red(pixels[2])) / 3,
                (Color.green(pixels[0]) + Color.green(pixels[1]) + Color.green(pixels[2])) / 3,
                (Color.blue(pixels[0]) + Color.blue(pixels[1]) + Color.blue(pixels[2])) / 3);
        return UIUtils.isColorDark(color);
    }

    /**
     * Holds a child row's views and is stored as that row's tag.
     */
    public static class ChildItemViewHolder {

        public TextView itemTocChildTitle;

        public TextView itemTocChildPageNumber;
    }

    /**
     * Holds a group row's views; a new one is made for every group row built.
     */
    public static class GroupItemViewHolder {

        public CheckedTextView pageNumber;

        public TextView title;
    }

}
