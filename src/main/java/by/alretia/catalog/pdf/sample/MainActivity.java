/*
 * Hosts the catalog fragment in a sample activity backed by PagesMapImpl with an empty base path.
 * onCreate adds a new PDFCatalogFragment made by newInstance(0) and keeps a builder for it.
 * onPostCreate then hands that builder to the fragment once and drops it.
 */
package by.alretia.catalog.pdf.sample;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import by.alretia.catalog.pdf.R;
import by.alretia.catalog.pdf.map.PagesMap;
import by.alretia.catalog.pdf.ui.pdf.CatalogFragmentBuilder;
import by.alretia.catalog.pdf.ui.pdf.PDFCatalogFragment;
import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsViewConfiguration;

public class MainActivity extends FragmentActivity {

    private PDFCatalogFragment fragment;

    /**
     * Non-null only between creating a new fragment and building it. It stays null when the
     * fragment manager already holds one, such as after recreation, so build is not called again
     * for that fragment.
     */
    private CatalogFragmentBuilder fragmentBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PagesMap pagesMap = new PagesMapImpl("");


        initPDFFragment(pagesMap);
    }

    private void initPDFFragment(PagesMap pagesMap) {
        if (pagesMap != null) {
            fragment = (PDFCatalogFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment == null) {
                fragment = PDFCatalogFragment.newInstance(0);
                // The fragment reads the thumbnails configuration when it is built.
                fragmentBuilder = new CatalogFragmentBuilder(pagesMap)
                        .thumbnailsViewConfiguration(new ThumbnailsViewConfiguration());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            }
        }
    }

    /**
     * The fragment has its view once the activity has started, so a new fragment is built here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (fragmentBuilder != null) {
            fragment.build(fragmentBuilder);
            // Cleared so a later onPostCreate does not build the fragment a second time.
            fragmentBuilder = null;
        }
    }
}
