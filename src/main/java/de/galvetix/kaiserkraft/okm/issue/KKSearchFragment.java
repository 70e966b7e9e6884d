/*
 * Binds the shared search fragment to the frg_search layout, handing the base class the injected
 * results list and search field through the two getter overrides.
 */
package de.galvetix.kaiserkraft.okm.issue;

import android.widget.EditText;
import android.widget.ListView;

import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.okm.ui.search.SearchFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_search)
public class KKSearchFragment extends SearchFragment
{
    @ViewById(R.id.search_results)
    protected ListView searchResultList;
    @ViewById(R.id.search_text)
    protected EditText searchText;

    /**
     * Both getters return null until AndroidAnnotations has injected the views after inflation.
     */
    @Override
    protected ListView getSearchResultList()
    {
        return this.searchResultList;
    }

    @Override
    protected EditText getEditText()
    {
        return this.searchText;
    }

}
