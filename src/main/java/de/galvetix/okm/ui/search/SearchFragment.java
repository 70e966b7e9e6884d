/*
 * Connects a search box to a SearchCursorAdapter. The adapter is created in onCreate, which also
 * starts its loader, and it is attached to the result list once the activity exists. Each text
 * edit then runs the adapter's filter. A tapped result goes to the host activity, which has to
 * implement ChoosePageListener. Subclasses supply the edit text and the list view.
 */
package de.galvetix.okm.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import by.alretia.android.common.utils.UIUtils;

import de.galvetix.okm.ui.ChoosePageListener;
import de.galvetix.okm.ui.fragments.IssueFragment;

public abstract class SearchFragment extends IssueFragment implements TextWatcher,
        SearchCursorAdapter.SearchItemClickListener {

    private SearchCursorAdapter defaultSearchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultSearchAdapter = new SearchCursorAdapter(getActivity(), getHelper(), getIssue(), getLoaderManager(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSearchResultList().setAdapter(getAdapter());
        getEditText().addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit filters with the full current text, and that restarts the search loader.
        getAdapter().getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void itemClick(int number) {
        ((ChoosePageListener) getActivity()).onPageChoose(number);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment leaves the foreground.
        UIUtils.hideKeyboardFromView(getEditText());
    }

    protected abstract EditText getEditText();

    protected abstract ListView getSearchResultList();

    protected SearchCursorAdapter getAdapter() {
        return defaultSearchAdapter;
    }
}
