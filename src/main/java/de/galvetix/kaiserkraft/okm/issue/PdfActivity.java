/*
 * Shows an issue's PDF in a PDFCatalogFragment that is added or reused at creation, but is only
 * built once a loader has delivered the issue's pages map. Every page jump goes through
 * goToPage(int). This includes jumps from the table of contents, search, bookmarks, the first-page
 * button and page overlays. Until the map has arrived, a requested page is parked in
 * delayedGoToPage/delayedPageNumber and replayed when loading finishes. The page-change listener
 * keeps currentPage in step, and it is sent to the child screens. Sharing runs a second loader
 * that renders the shown page or pages, then opens an e-mail or posts the image to Facebook in the
 * background.
 */
package de.galvetix.kaiserkraft.okm.issue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;

import by.alretia.android.common.utils.UIUtils;
import by.alretia.catalog.pdf.map.PagesMap;
import by.alretia.catalog.pdf.overlay.Overlayable;
import by.alretia.catalog.pdf.ui.overlay.OnOverlayClickListener;
import by.alretia.catalog.pdf.ui.overlay.OverlaysConfiguration;
import by.alretia.catalog.pdf.ui.pdf.CatalogFragmentBuilder;
import by.alretia.catalog.pdf.ui.pdf.OnPageChangeListener;
import by.alretia.catalog.pdf.ui.pdf.OnScaleChangedListener;
import by.alretia.catalog.pdf.ui.pdf.PDFCatalogFragment;
import by.alretia.catalog.pdf.ui.pdf.ThumbnailsListener;
import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsViewConfiguration;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.artifex.mupdfdemo.ui.demo.AsyncTask;
import com.nostra13.socialsharing.facebook.FacebookFacade;

import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl;
import de.galvetix.kaiserkraft.okm.FragmentFactory;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.actionbar.HelpActivity_;
import de.galvetix.kaiserkraft.okm.actionbar.InfoActivity_;
import de.galvetix.kaiserkraft.okm.data.loader.RenderedPageLoader;
import de.galvetix.kaiserkraft.okm.issue.map.IssuePagesMapData;
import de.galvetix.kaiserkraft.okm.issue.map.IssuePagesMapLoader;
import de.galvetix.okm.Constants;
import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.db.entities.Overlay;
import de.galvetix.okm.db.entities.ToolbarButton;
import de.galvetix.okm.ui.BrowseIssueActivity;
import de.galvetix.okm.ui.ChoosePageListener;
import de.galvetix.okm.ui.fragments.OKMFragmentFactory;
import de.galvetix.okm.util.ActivityStarter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;

/**
 * Shows issue's PDF inside of own fragment.
 * 
 */
@EActivity(R.layout.activity_browse_issue)
public class PdfActivity extends BrowseIssueActivity implements ChoosePageListener
{
    /**
     * Injected configuration, returned from getConfiguration and handed to every
     * RenderedPageLoader used for sharing.
     */
    @Bean
    protected ExchangeOKMConfigurationImpl configuration;

    @Bean(FragmentFactory.class)
    protected OKMFragmentFactory fragmentFactory;

    /**
     * Assigned in onLoadFinished. The page-change listener reads its pagesMap to turn page ids
     * into indices, and the bitmap loader reads it to turn page ids into page entities.
     */
    protected IssuePagesMapData issuePagesMapData;

    /**
     * Id of the issue from the starting intent; used as the pages-map loader argument and
     * forwarded to the TOC, search and bookmarks screens.
     */
    @Extra(Constants.Extra.EXTERNAL_ID)
    String issueId;
    /**
     * Index of the shown page as given by the pages map, kept across configuration changes; sent
     * as the PAGE_NUMBER extra to the TOC, search and bookmarks screens.
     */
    @NonConfigurationInstance
    protected int currentPage = 0;
    @NonConfigurationInstance
    protected boolean goToFirstPage;

    protected static final int REQUEST_CODE_BOOKMARKS = 1;

    protected static final int REQUEST_CODE_SEARCH = 2;

    protected static final int REQUEST_CODE_TOC = 3;

    /**
     * Separate ids keep the pages-map loader and the page-rendering loader apart in the same
     * LoaderManager.
     */
    private static final int LOADER_ID = 362157;
    private static final int BITMAP_LOADER_ID = 379137;

    private static final int THUMBS_GALLERY_HEIGHT = 232;
    /** Arguments tag to restore issue's title after rotate */
    private static final String EXTRA_TITLE = "title";

    /**
     * Bundle key under which initLoader() passes issueId to
     * CatalogPageMapLoaderCallbacks.onCreateLoader.
     */
    private static final String ARG_CATALOG_ID = "ARG_CATALOG_ID";
    /**
     * getPdfFragment() looks the fragment up by this tag, so a recreated activity finds the
     * existing fragment and initPDFFragment does not add a second one.
     */
    private static final String CATALOG_FRAGMENT_TAG = "CatalogFragmentTag";

    private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    public static final String OPEN_PDF_ERROR_ALERT_TAG = "OpenPdfErrorAlert";

    /**
     * False until the pages map has been loaded and the fragment built. While false, goToPage(int)
     * only records the page, and sharing does nothing.
     */
    private boolean isCatalogReady = false;
    /** Flag to delay {@link #goToPage(int)} until the catalog is ready. */
    private boolean delayedGoToPage = false;
    /**
     * Page waiting to be shown; -1 means none, and the value only matters while delayedGoToPage is
     * true.
     */
    private int delayedPageNumber = -1;

    PDFCatalogFragment catalogFragment;
    /** Loader callback for retrieving {@link IssuePagesMapData} */
    protected LoaderManager.LoaderCallbacks<IssuePagesMapData> catalogPagesMapDataLoaderCallbacks = new CatalogPageMapLoaderCallbacks();

    /**
     * Used from ShareToFacebookTask's background thread to publish the rendered page.
     */
    private FacebookFacade facebook;

    /**
     * Towbar view of the thumbnails gallery. Is pressed while thumbnails are
     * open
     */
    private View viewThumbs;

    /**
     * The fragment must exist before initLoader runs, because a reused loader can hand back its
     * result, and onLoadFinished then uses catalogFragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        facebook = new FacebookFacade(this, FACEBOOK_APP_ID);

        // Cleared on every creation, so page requests made before this instance receives the pages
        // map are delayed rather than sent to an unbuilt fragment.
        isCatalogReady = false;

        initPDFFragment();
        initLoader();
    }

    /**
     * Adds four items after the base menu, and each one closes the search view before acting.
     * Info, "tell a friend" and Facebook go to the overflow. The share item is always shown and
     * starts the same e-mail sharing as "tell a friend".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        com.actionbarsherlock.view.MenuItem menuItem = menu.add(R.string.descr_info);

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem.setIcon(R.drawable.ic_action_info);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
            {
                closeSearchView();

                onInfoClick();

                return true;
            }

        });

        menuItem = menu.add(R.string.share_tell_a_friend);

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
            {
                closeSearchView();

                onTellAFriendClick();
                return true;
            }

        });

        menuItem = menu.add(R.string.share_facebook);

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
            {
                closeSearchView();

                onShareToFacebook();
                return true;
            }

        });

        // Both this item and "tell a friend" call onTellAFriendClick, so both share by e-mail.
        menuItem = menu.add(R.string.descr_share);

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menuItem.setIcon(R.drawable.ic_action_share);

        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
            {
                closeSearchView();

                onTellAFriendClick();

                return true;
            }
        });

        return true;
    }

    /**
     * The base setup runs first, then changes are made by button type. The first-page button jumps
     * to page 0 and the help button opens the help screen. Share buttons are hidden, since sharing
     * is offered by the items from onCreateOptionsMenu. Other types keep the base setup.
     */
    @Override
    protected void addAction(com.actionbarsherlock.view.MenuItem menuItem, ToolbarButton toolbarButton)
    {
        super.addAction(menuItem, toolbarButton);

        switch (toolbarButton.getType())
        {
        case FIRST_PAGE_TYPE:
        {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menuItem.setIcon(R.drawable.ic_action_startseite);

            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {

                @Override
                public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
                {
                    closeSearchView();

                    onStartseiteClick();
                    return true;
                }

            });

            break;
        }
        case HELP_TYPE:
        {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menuItem.setIcon(R.drawable.ic_action_help);

            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {

                @Override
                public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item)
                {
                    closeSearchView();

                    onHelpClick();
                    return true;
                }

            });
            break;
        }
        case SHARE_TYPE:
        {
            menuItem.setVisible(false);
            break;
        }
        }
    }

    @Override
    @UiThread
    protected void openOrCloseThumbnails()
    {
        // Does nothing while the fragment or its sliding thumbnails view is missing; otherwise
        // flips the view between open and closed.
        if (getPdfFragment() != null && getPdfFragment().getThumbnailsSlidingView() != null)
            if (getPdfFragment().getThumbnailsSlidingView().isOpened())
                getPdfFragment().getThumbnailsSlidingView().close();
            else
                getPdfFragment().getThumbnailsSlidingView().open();
    }

    @Override
    protected void startTocActivity()
    {
        // Its result comes back in onTocResult; the current page and issue id let that screen know
        // its context.
        Intent intent = new Intent(this, KKTocActivity_.class);
        intent.putExtra(Constants.Extra.PAGE_NUMBER, currentPage);
        intent.putExtra(Constants.Extra.EXTERNAL_ID, issueId);
        startActivityForResult(intent, REQUEST_CODE_TOC);
    }

    @OnActivityResult(REQUEST_CODE_TOC)
    void onTocResult(final Intent data)
    {
        goToPage(data);
    }

    /**
     * Shared by the TOC, search and bookmarks results. A null intent, as when the child screen
     * returns no data, is ignored, and a missing PAGE_NUMBER extra means page 0.
     */
    private void goToPage(final Intent data)
    {
        if (data != null)
        {
            final int pageNumber = data.getIntExtra(Constants.Extra.PAGE_NUMBER, 0);
            onPageChoose(pageNumber);
        }
    }

    @Override
    protected void startSearchActivity()
    {
        Intent intent = new Intent(this, KKSearchActivity_.class);
        intent.putExtra(Constants.Extra.PAGE_NUMBER, currentPage);
        intent.putExtra(Constants.Extra.EXTERNAL_ID, issueId);
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    @OnActivityResult(REQUEST_CODE_SEARCH)
    void onSearchResult(final Intent data)
    {
        goToPage(data);
    }

    @Override
    protected void startBookmarksActivity()
    {
        Intent intent = new Intent(this, KKBookmarksActivity_.class);
        intent.putExtra(Constants.Extra.PAGE_NUMBER, currentPage);
        intent.putExtra(Constants.Extra.EXTERNAL_ID, issueId);
        startActivityForResult(intent, REQUEST_CODE_BOOKMARKS);
    }

    @OnActivityResult(REQUEST_CODE_BOOKMARKS)
    void onBookmarksResult(final Intent data)
    {
        goToPage(data);
    }

    /**
     * Starts Loader for retrieving {@link PagesMap} data. {@link PagesMap} is
     * required for initialization {@link PDFCatalogFragment} inside
     * {@link CatalogPageMapLoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, IssuePagesMapData)}
     */
    private void initLoader()
    {
        // initLoader keeps an existing loader with this id and ignores the new arguments, so after
        // a rotation the pages map is not loaded again.
        Bundle arguments = new Bundle();
        arguments.putString(ARG_CATALOG_ID, issueId);
        // reuse loader if possible for this activity
        getSupportLoaderManager().initLoader(LOADER_ID, arguments, catalogPagesMapDataLoaderCallbacks);
    }

    /**
     * Retrieves {@link PDFCatalogFragment} by
     * {@link #CATALOG_FRAGMENT_TAG CATALOG_FRAGMENT_TAG}. If fragment is null,
     * then creates it and adds to fragment container.
     * 
     */
    protected void initPDFFragment()
    {
        // The fragment is created with no pages; it is only filled later by build() in
        // onLoadFinished.
        catalogFragment = getPdfFragment();

        if (catalogFragment == null)
        {
            catalogFragment = PDFCatalogFragment.newInstance(0L);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, catalogFragment, CATALOG_FRAGMENT_TAG)
                    .commit();
            // Runs the add right away, so getPdfFragment() and goToPage find the fragment at once
            // rather than after the transaction is queued.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Retrieves {@link PDFCatalogFragment PDFCatalogFragment} by
     * {@link #CATALOG_FRAGMENT_TAG CATALOG_FRAGMENT_TAG}
     * 
     * @return {@link PDFCatalogFragment PDFCatalogFragment}
     */
    protected PDFCatalogFragment getPdfFragment()
    {
        // Returns null when no fragment with the tag has been added.
        return ((PDFCatalogFragment) getSupportFragmentManager().findFragmentByTag(CATALOG_FRAGMENT_TAG));
    }

    /**
     * Creates instance of {@link CatalogFragmentBuilder CatalogFragmentBuilder}
     * from given {@link PagesMap PagesMap}
     * 
     * @param pagesMap
     *            retrieved pages map
     * @return instance of {@link CatalogFragmentBuilder CatalogFragmentBuilder}
     */
    private CatalogFragmentBuilder initCatalogFragmentBuilder(PagesMap pagesMap)
    {
        // A new towbar is inflated for each build and kept in viewThumbs, so thumbnailsListener
        // can set its pressed state.
        viewThumbs = View.inflate(this, R.layout.view_thumbs_towbar, null);

        ThumbnailsViewConfiguration thumbnailsConfig = new ThumbnailsViewConfiguration();
        thumbnailsConfig.setTowbarView(viewThumbs);
        thumbnailsConfig.setThumbnailsVisible(true);
        thumbnailsConfig.setThumbnailsHeight(THUMBS_GALLERY_HEIGHT);
        thumbnailsConfig.setNeedToShowTitles(false);
        thumbnailsConfig.setWithSpacingInDoublePageMode(true);

        if (!UIUtils.isHoneycombTablet(this))
        {
            // you don't need to save state - it's used for tablets only
            thumbnailsConfig.setShouldRestoreSlidingView(false);
        }

        OverlaysConfiguration overlaysConfiguration = new OverlaysConfiguration();
        // overlays will be highlighted for 3 sec and then hidden
        overlaysConfiguration.setOverlaysHighlighted(true);
        overlaysConfiguration.setShowOverlaysTimeout(3000L);
        overlaysConfiguration.setHighlightingBackgroundRes(R.color.overlayFillColor);

        // The listeners wired here feed back into this activity. Page changes update currentPage,
        // overlay taps go to onOverlayClickListener, and thumbnail open/close changes the towbar's
        // pressed state. Double-page mode is allowed, the scale is saved and the selected page
        // mode is not.
        final CatalogFragmentBuilder builder = new CatalogFragmentBuilder(pagesMap);
        builder.onScaleChangedListener(onScaleChangedListener);
        builder.onOverlayClickListener(onOverlayClickListener);
        builder.saveSelectedPageMode(false);
        builder.setThumbnailsListener(thumbnailsListener);
        builder.thumbnailsViewConfiguration(thumbnailsConfig);
        builder.setDoublePageModeEnabled(true);
        builder.saveCurrentScale(true);
        builder.setPageChangeListener(onPageChangeListener);
        builder.overlaysConfiguration(overlaysConfiguration);

        return builder;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // disable exit animation
        overridePendingTransition(0, 0);
    }

    /**
     * Requests {@link PDFCatalogFragment#goToPage(int) PDFCatalogFragment
     * .goToPage(pageNumber)} if {@link PDFCatalogFragment} is ready. Otherwise
     * remembers the page and delays going to it, see
     * {@link #delayedGoToPage}
     * 
     * @param pageNumber
     *            the page number to go to
     */
    @UiThread
    protected void goToPage(int pageNumber)
    {
        // If no fragment has been added, the request is dropped. If the catalog is not ready, only
        // the latest request is kept: asking for 5 and then 9 before loading ends replays only
        // page 9.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(CATALOG_FRAGMENT_TAG);
        if (fragment != null)
        {
            if (isCatalogReady)
            {
                ((PDFCatalogFragment) fragment).goToPage(pageNumber);
            }
            else
            {
                delayedGoToPage = true;
                delayedPageNumber = pageNumber;
            }
        }
    }

    /**
     * The title written here is read back in onRestoreInstanceState under the same EXTRA_TITLE
     * key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // saving title for rotation
        outState.putString(EXTRA_TITLE, getSupportActionBar().getTitle().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // restoring title for rotation
        final String title = savedInstanceState.getString(EXTRA_TITLE);
        setTitle(title);
    }

    /**
     * Routes page choices through goToPage(int), so they are delayed in the same way before the
     * catalog is ready.
     */
    @Override
    protected void onChoosePage(int pageNumber)
    {
        goToPage(pageNumber);
    }

    @Override
    public int getCurrentPageNumber()
    {
        return currentPage;
    }

    @Override
    protected OKMConfiguration getConfiguration()
    {
        return configuration;
    }

    @Override
    public OKMFragmentFactory getFragmentFactory()
    {
        return fragmentFactory;
    }

    @UiThread
    protected void updateViews()
    {
        setViews();
    }

    protected void onStartseiteClick()
    {
        // Page 0 is the first page; onStartseiteClick is the first-page toolbar button's action.
        goToPage(0);
    }

    protected void onHelpClick()
    {
        Intent intent = new Intent(this, HelpActivity_.class);
        startActivity(intent);
    }

    protected void onInfoClick()
    {
        Intent intent = new Intent(this, InfoActivity_.class);
        startActivity(intent);
    }

    protected void onTellAFriendClick()
    {
        // The "email" share type makes bitmapUriLoaderCallbacks open an e-mail with the rendered
        // page attached.
        initLoader("email");
    }
    
    /**
     * A first share creates the loader. Later shares restart it with the new share type. With
     * initLoader alone, the old loader would be kept and its earlier arguments used, so the page
     * shown now would not be rendered again.
     */
    private void initLoader(String shareType)
    {
        // The shown pages can be rendered only once the issue's page map has loaded.
        if (!isCatalogReady)
            return;
        Bundle arguments = new Bundle();
        arguments.putString("share_type", shareType);

        Loader<RenderedPageLoader.BitmapResult> loader = getSupportLoaderManager().getLoader(BITMAP_LOADER_ID);
        
        if (loader == null)
            getSupportLoaderManager().initLoader(BITMAP_LOADER_ID, arguments, bitmapUriLoaderCallbacks);
        else
            getSupportLoaderManager().restartLoader(BITMAP_LOADER_ID, arguments, bitmapUriLoaderCallbacks);
    }

    /**
     * Shows alert dialog that pdf doesn't exists
     * 
     */
    private void showPdfNotExistsDialog()
    {
        // Shown when the loaded data reports no PDF; pressing OK closes this activity, since there
        // is nothing to display.
        new AlertDialog.Builder(this).setTitle(R.string.error_open_pdf_title)
                .setMessage(R.string.error_open_pdf_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                }).show();
    }
    
    protected void onShareToFacebook()
    {
        // The "facebook" share type makes bitmapUriLoaderCallbacks post the rendered page through
        // ShareToFacebookTask.
        initLoader("facebook");
    }

    /**
     * Loads IssuePagesMapData for issueId and, once it arrives, builds and sets up the catalog
     * fragment.
     */
    private class CatalogPageMapLoaderCallbacks implements LoaderManager.LoaderCallbacks<IssuePagesMapData>
    {
        @Override
        public Loader<IssuePagesMapData> onCreateLoader(int id, Bundle args)
        {
            // With no arguments, the loader is created with an empty id.
            String catalogId = args == null ? "" : args.getString(ARG_CATALOG_ID);
            return new IssuePagesMapLoader(PdfActivity.this, catalogId);
        }

        @Override
        public void onLoadFinished(Loader<IssuePagesMapData> loader, IssuePagesMapData data)
        {
            // Stored before anything else, because the page-change listener and the sharing loader
            // look up pages through it.
            issuePagesMapData = data;
            if (issuePagesMapData.isPdfExists)
            {
                if (catalogFragment != null)
                    catalogFragment.build(initCatalogFragmentBuilder(data.pagesMap));

                // Set before the delayed page is replayed, so any goToPage call made from here on
                // goes straight to the fragment.
                isCatalogReady = true;

                // Landscape shows two pages side by side; portrait shows one.
                if (UIUtils.isLandscape(PdfActivity.this))
                    catalogFragment.setDoublePageMode(true);
                else
                    catalogFragment.setDoublePageMode(false);

                // Replays the single parked request, then clears it so the same page is not shown
                // again on a later load.
                if (delayedGoToPage)
                {
                    catalogFragment.goToPage(delayedPageNumber);
                    delayedGoToPage = false;
                    delayedPageNumber = -1;
                }

                // Fit-page is switched off only in portrait; in landscape the fragment's own
                // setting is kept.
                if (!UIUtils.isLandscape(PdfActivity.this))
                    catalogFragment.setFitPage(false);

                updateViews();
                // Toggles the thumbnails once the fragment has been built; before this,
                // openOrCloseThumbnails does nothing if the sliding view is missing.
                openOrCloseThumbnails();
            }
            else
                showPdfNotExistsDialog();
        }

        @Override
        public void onLoaderReset(Loader<IssuePagesMapData> loader)
        {
        }

    }

    /**
     * Listener that is invoked when the current page is changed
     */
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener()
    {

        @Override
        public void onPageChanged(long leftPageId, long rightPageId)
        {
            // When the left id is negative, the right one is used: with left -1 and right 42,
            // currentPage becomes the index of page 42 in the map.
            currentPage = issuePagesMapData.pagesMap.getPageIndexById(leftPageId >= 0 ? leftPageId : rightPageId);

        }
    };

    /**
     * Listener to analyze the scale of {@link PDFCatalogFragment}
     */
    private OnScaleChangedListener onScaleChangedListener = new OnScaleChangedListener()
    {
        @Override
        public void onScaleChanged(float currentScale)
        {

        }
    };

    /**
     * Listener for overlays. Is invoked when user clicks on overlay
     */
    private OnOverlayClickListener onOverlayClickListener = new OnOverlayClickListener()
    {
        @Override
        public boolean onOverlayClick(Overlayable overlayable)
        {
            // Overlays from this catalog are handled as Overlay entities; the target field picks
            // the action below.
            final Overlay selectedOverlay = (Overlay) overlayable;
            final String target = selectedOverlay.getTarget();
            // Targets not listed here, a missing one included, are ignored.
            if ("mailto".equals(target))
            {
                // The overlay URL is handed to the e-mail screen.
                ActivityStarter.startSendEmailActivity(selectedOverlay.getUrl(), PdfActivity.this);
            }

            else if ("_javascript".equals(target))
            {
                // The issue's deep-link prefix is put in front of the overlay URL before it opens
                // in the web view.
                ActivityStarter.startWebViewActivity(getIssue().getIssueSettings().getDeepLinkPrefix() + selectedOverlay.getUrl(),
                                                     PdfActivity.this);
            }
            else if ("_webpage".equals(target))
            {
                // Replaces every "MMAPP" in the URL with "Android-App", so ".../x?src=MMAPP" opens
                // as ".../x?src=Android-App".
                String url = selectedOverlay.getUrl().replace("MMAPP", "Android-App");
                ActivityStarter.startWebViewActivity(url, PdfActivity.this);
            }
            else if ("_searchterm".equals(target))
            {
                String url = selectedOverlay.getUrl().replace("MMAPP", "Android-App");
                ActivityStarter.startWebViewActivity(url, PdfActivity.this);
            }
            else if ("_onlinekatpage".equals(target))
            {
                // An overlay URL that is not a plain integer is invalid data and is not handled.
                try
                {
                    // For a URL of "12", this calls goToPage(12), which is delayed if the catalog
                    // is not yet ready.
                    goToPage(Integer.parseInt(selectedOverlay.getUrl()));
                }
                catch (NumberFormatException e)
                {
                    return false;
                }
            }
            // Every branch returns false, whether or not the overlay was handled.
            return false;
        }
    };

    /**
     * Listener that is invoked when thumbnails are opening or closing
     */
    private ThumbnailsListener thumbnailsListener = new ThumbnailsListener()
    {
        @Override
        public void onThumbnailsOpen()
        {
            if (viewThumbs != null)
            {
                // The towbar stays pressed while the thumbnails are open and is released when they
                // close.
                viewThumbs.setPressed(true);
            }
        }

        @Override
        public void onThumbnailsClosed()
        {
            if (viewThumbs != null)
            {
                viewThumbs.setPressed(false);
            }
        }
    };
    
    /**
     * Loads the rendered page from the given content URI, encodes it as PNG and publishes the
     * bytes with a caption. All of this runs off the UI thread. If loading the bitmap fails, the
     * error is printed and nothing is published.
     */
    private class ShareToFacebookTask extends AsyncTask<Void, Void, Void>
    {
        private Uri uri;
        
        public ShareToFacebookTask(Uri uri)
        {
            this.uri = uri;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Bitmap currentPageBitmap = null;

            try
            {
                currentPageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (currentPageBitmap != null)
            {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try
                {
                    // PNG is lossless, so the quality value of 100 has no effect on the result.
                    currentPageBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    facebook.publishImage(os.toByteArray(), getString(R.string.share_facebook_image_caption));
                }
                finally
                {
                    try
                    {
                        // The stream is closed even if compressing or publishing throws; a failure
                        // to close is only logged.
                        os.close();
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
            
            return null;
        }
    }
    
    /**
     * Renders the shown page or pages for sharing. issuePagesMapData is always set when this runs,
     * because initLoader(String) returns early until isCatalogReady is true, and that flag is set
     * only after the map is stored.
     */
    LoaderManager.LoaderCallbacks<RenderedPageLoader.BitmapResult> bitmapUriLoaderCallbacks = new LoaderManager.LoaderCallbacks<RenderedPageLoader.BitmapResult>() {

        @Override
        public Loader<RenderedPageLoader.BitmapResult> onCreateLoader(int id, Bundle args)
        {
            String shareType = args.getString("share_type");       
            
            // In double-page mode, both the left and right pages are rendered into one result;
            // otherwise only the left page id is used.
            if (getPdfFragment().isDoublePageMode())
            {
                return new RenderedPageLoader(PdfActivity.this,
                        issuePagesMapData.pagesMap.getPageEntityById(getPdfFragment().getLeftPageId()),
                        issuePagesMapData.pagesMap.getPageEntityById(getPdfFragment().getRightPageId()), 960, 1277, configuration, shareType);
            }
            else
                return new RenderedPageLoader(PdfActivity.this, issuePagesMapData.pagesMap.getPageEntityById(getPdfFragment().getLeftPageId()),
                                              960, 1277, configuration, shareType);

        }

        @Override
        public void onLoadFinished(Loader<RenderedPageLoader.BitmapResult> loader,
                RenderedPageLoader.BitmapResult data)
        {
            // "email" opens an e-mail with the rendered image URI attached; any other share type,
            // in practice "facebook", starts ShareToFacebookTask.
            if ("email".equals(data.shareType))
                ActivityStarter.startSendEmailActivity(null, null, null, data.uri, PdfActivity.this);
            else
            {
                new ShareToFacebookTask(data.uri).execute();
            }
        }

        @Override
        public void onLoaderReset(Loader<RenderedPageLoader.BitmapResult> loader)
        {
        }
    };
}
