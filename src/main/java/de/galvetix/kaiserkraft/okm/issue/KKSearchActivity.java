/*
 * Search screen that reuses the shared search activity on the single-fragment layout and supplies
 * this app's fragment factory in place of the shared one.
 */
package de.galvetix.kaiserkraft.okm.issue;

import de.galvetix.kaiserkraft.okm.FragmentFactory;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.okm.ui.fragments.OKMFragmentFactory;
import de.galvetix.okm.ui.search.OKMSearchActivity;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_single_fragment)
public class KKSearchActivity extends OKMSearchActivity
{

    /**
     * Package-private so the generated subclass can inject it; it stays null until that injection
     * runs.
     */
    @Bean
    FragmentFactory fragmentFactory;

    @Override
    public OKMFragmentFactory getFragmentFactory()
    {
        return this.fragmentFactory;
    }
}
