/*
 * Table-of-contents screen that reuses the shared activity on the single-fragment layout and
 * supplies this app's fragment factory in place of the shared one.
 */
package de.galvetix.kaiserkraft.okm.issue;

import de.galvetix.kaiserkraft.okm.FragmentFactory;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.okm.ui.fragments.OKMFragmentFactory;
import de.galvetix.okm.ui.toc.TOCActivity;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_single_fragment)
public class KKTocActivity extends TOCActivity
{
    /**
     * Package-private so the generated subclass can inject it; it stays null until injection runs.
     */
    @Bean
    FragmentFactory fragmentFactory;

    @Override
    public OKMFragmentFactory getFragmentFactory()
    {
        return this.fragmentFactory;
    }
}
