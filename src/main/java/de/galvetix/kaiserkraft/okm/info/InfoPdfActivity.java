/*
 * Shows one info PDF chosen by the pdf_id extra. onCreate first makes sure a PDF fragment is in
 * the container, then starts a loader that resolves the PDF's local file in the background. When
 * loading ends, the fragment is built from the resulting page map. If no file exists, a dialog is
 * shown instead, and its button closes the activity. The home button also closes it.
 */
package de.galvetix.kaiserkraft.okm.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import by.alretia.catalog.pdf.map.PagesMap;
import by.alretia.catalog.pdf.ui.pdf.CatalogFragmentBuilder;
import by.alretia.catalog.pdf.ui.pdf.PDFCatalogFragment;
import by.alretia.catalog.pdf.ui.thumbnails.ThumbnailsViewConfiguration;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import de.galvetix.kaiserkraft.okm.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_browse_info)
public class InfoPdfActivity extends SherlockFragmentActivity {
    private static final int LOADER_ID = 479157;
    private static final String ARG_CATALOG_ID = "ARG_CATALOG_ID";
    private static final String PDF_FRAGMENT_TAG = "PdfFragmentTag";

    PDFCatalogFragment catalogFragment;

    /**
     * Filled by AndroidAnnotations from the launching intent's pdf_id extra and passed to the
     * loader as ARG_CATALOG_ID.
     */
    @Extra("pdf_id")
    protected String pdfId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initPDFFragment();
        initLoader();
    }

    /**
     * Reuses the fragment found by tag after recreation, so a second copy is not added.
     * executePendingTransactions applies the add at once, so the fragment exists before anything
     * looks it up.
     */
    protected void initPDFFragment() {
        catalogFragment = getPdfFragment();

        if (catalogFragment == null) {
            catalogFragment = PDFCatalogFragment.newInstance(0L);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, catalogFragment, PDF_FRAGMENT_TAG)
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    protected PDFCatalogFragment getPdfFragment() {
        return (PDFCatalogFragment) getSupportFragmentManager().findFragmentByTag(PDF_FRAGMENT_TAG);
    }

    /**
     * initLoader reuses a running loader with the same id, so a configuration change does not
     * restart the load.
     */
    private void initLoader() {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CATALOG_ID, pdfId);
        getSupportLoaderManager().initLoader(LOADER_ID, bundle, catalogPagesMapDataLoaderCallbacks);
    }

    LoaderManager.LoaderCallbacks<PdfPagesMapData> catalogPagesMapDataLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<PdfPagesMapData>() {

                @Override
                public Loader<PdfPagesMapData> onCreateLoader(int id, Bundle args) {
                    // Guards against a missing bundle; an empty id matches no InfoEnum, so the
                    // loader then reports that no PDF exists.
                    String catalogId = args == null ? "" : args.getString(ARG_CATALOG_ID);
                    return new PdfPagesMapLoader(InfoPdfActivity.this, catalogId);
                }

                @Override
                public void onLoadFinished(Loader<PdfPagesMapData> loader, PdfPagesMapData data) {

                    // Only this branch uses pagesMap, which the loader leaves null when the file
                    // is missing.
                    if (data.isPdfExists) {
                        if (catalogFragment != null) {
                            catalogFragment.build(initCatalogFragmentBuilder(data.pagesMap));
                        }
                    } else {
                        showPdfNotExistsDialog();
                    }
                }

                @Override
                public void onLoaderReset(Loader<PdfPagesMapData> loader) {

                }
            };

    /**
     * Builds the fragment configuration from the page map with the thumbnail strip turned off.
     */
    private CatalogFragmentBuilder initCatalogFragmentBuilder(PagesMap pagesMap) {
        ThumbnailsViewConfiguration thumbnailsConfig = new ThumbnailsViewConfiguration();
        thumbnailsConfig.setThumbnailsVisible(false);

        CatalogFragmentBuilder builder = new CatalogFragmentBuilder(pagesMap);
        builder.thumbnailsViewConfiguration(thumbnailsConfig);

        return builder;
    }

    /**
     * The action bar's up button closes the activity instead of navigating elsewhere.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onMenuItemSelected(featureId, item);
            }
        }
    }

    /**
     * OK both dismisses the dialog and finishes the activity, as there is nothing to display.
     */
    private void showPdfNotExistsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_open_pdf_title)
                .setMessage(R.string.error_open_pdf_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
