/*
 * Shows one page's bookmark text and thumbnail for adding or editing, and writes the result back
 * to that page's row. onActivityCreated loads the page by the PAGE_NUMBER argument and wires the
 * buttons. Saving, and deleting after confirmation, both change the loaded Page, store it with
 * pageDao.update and then pop the back stack to return to the list. A bookmark here is a flag, a
 * text and a date on the page row, so deleting clears those fields and keeps the row.
 */
package de.galvetix.okm.ui.bookmark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import by.alretia.android.common.imagefetcher.ImageFetcher;
import by.alretia.android.common.imagefetcher.ImageFetcherProvider;
import by.alretia.android.common.utils.LogUtils;

import de.galvetix.okm.Constants;
import de.galvetix.okm.R;
import de.galvetix.okm.db.dao.PageDao;
import de.galvetix.okm.db.entities.Page;
import de.galvetix.okm.ui.fragments.IssueFragment;

import java.sql.SQLException;
import java.util.Date;

public abstract class EditBookmarkFragment extends IssueFragment implements
        DialogInterface.OnClickListener, ImageFetcherProvider {

    private static final String TAG = EditBookmarkFragment.class
            .getSimpleName();

    /**
     * Set in onActivityCreated; the save and delete paths use it and depend on that load having
     * worked.
     */
    private PageDao pageDao;

    private Page page;

    /**
     * True when the editor is opened from the edit menu item, false when it comes from the add
     * button.
     */
    private boolean editMode;


    protected abstract EditText getBookmarkEditText();

    protected abstract TextView getBookmarkEditTitle();

    protected abstract Button getSaveBookmarkButton();

    protected abstract Button getDeleteBookmarkButton();

    protected abstract ImageView getThumbnailImageView();

    @Override
    public ImageFetcher getImageFetcher() {
        return ((ImageFetcherProvider)getActivity()).getImageFetcher();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing EDIT_MODE means add mode.
        editMode = getArguments().getBoolean(Constants.Extra.EDIT_MODE, false);
        final int pageNumber = getArguments().getInt(Constants.Extra.PAGE_NUMBER);
        try {
            pageDao = getHelper().getPageDao();
            // If the lookup fails, the fragment is closed before page is read below.
            page = pageDao.findByNumber(getIssue(), pageNumber);
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        setHasOptionsMenu(true);
        getBookmarkEditTitle().setText(editMode ? R.string.label_title_edit_bookmark : R.string.label_title_add_bookmark);
        getBookmarkEditText().setText(page.getText());
        getSaveBookmarkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save failures are only logged, and the fragment is popped either way.
                saveBookmark();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // In add mode the delete button is hidden but keeps its place in the layout, because it is
        // INVISIBLE and not GONE.
        getDeleteBookmarkButton().setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        getDeleteBookmarkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmation();
            }
        });
        // The thumbnail path uses the page number plus one, as the list rows do.
        final String pathToThumb = "file://" + getConfiguration().getThumbnailPath(getIssue(), pageNumber + 1);
        getImageFetcher().loadImage(pathToThumb,getThumbnailImageView());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs whenever the fragment leaves the foreground, including when it is popped after a
        // save or delete.
        hideKeyboard();
    }

    protected void hideKeyboard(){
        final InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getBookmarkEditText()
                .getWindowToken(), 0);
    }

    /**
     * Marks the page as bookmarked with the edited text and the current time. Add mode uses it
     * too, since adding only sets these fields on the existing row.
     */
    protected void saveBookmark() {
        page.setBookmark(true);
        String text = getBookmarkEditText().getText().toString();
        page.setText(text);
        page.setBookmarkDate(new Date());
        try {
            pageDao.update(page);
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }
    }

    /**
     * Delete the current bookmark from database.
     */
    protected void deleteBookmark() {
        // Empty text and a null date put the page back to the non-bookmark state, which is what
        // the list query filters out.
        page.setBookmark(false);
        page.setText("");
        page.setBookmarkDate(null);
        try {
            pageDao.update(page);
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }
    }

    /**
     * This fragment listens to both buttons, so the answer arrives in onClick.
     */
    protected void showDeleteConfirmation() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setPositiveButton(R.string.label_yes, EditBookmarkFragment.this);
        dialogBuilder.setNegativeButton(R.string.label_no, EditBookmarkFragment.this);
        dialogBuilder.setTitle(R.string.label_warning_delete_bookmark_title);
        dialogBuilder.setMessage(R.string.label_warning_delete_bookmark_text);
        dialogBuilder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts: it deletes and returns to the list. Any other button
        // leaves the bookmark as it is.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                deleteBookmark();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                break;
        }
    }
}
