/*
 * Runs the real app from its launcher under Robolectric. It resets the singletons, installs the
 * worker service, starts the local CatalogServer and launches KioskActivity. Once the issue list
 * has rows, it prints them and writes a screenshot. With okm.open set, it clicks that catalogue's
 * button to download and then open it. The started-activity intents are followed into PdfActivity_
 * and KKTocActivity_, with output printed and a screenshot written at each step. layout, swipe and
 * screenshot are public so StartSample and MainActivityTest can drive views the same way.
 */
package de.galvetix.kaiserkraft.okm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import by.alretia.catalog.pdf.ui.pdf.PDFCatalogFragment;

import catalogserver.CatalogServer;

import de.galvetix.kaiserkraft.okm.issue.KKTocActivity_;
import de.galvetix.kaiserkraft.okm.issue.PdfActivity;
import de.galvetix.kaiserkraft.okm.issue.PdfActivity_;
import de.galvetix.kaiserkraft.okm.issue.ReaderHost;
import de.galvetix.kaiserkraft.okm.kiosk.KioskActivity;
import de.galvetix.okm.db.entities.IssueMeta;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric (run with -Dtest=StartApp): launches the launcher against the
 * catalogue server stand-in, prints what the kiosk shows and writes target/start.png. With
 * -Dokm.open=<catalogue id> it then downloads that catalogue, opens it and writes target/reader.png,
 * prints the reader's menu and shows its table of contents (target/toc.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    /**
     * Fixed pixel size used for every measure, layout and screenshot, so all images come out 720
     * by 1280.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Test
    public void start() throws Exception {
        // The order matters: singletons are cleared first, and the worker service and server are
        // up before the activity starts and first binds or requests.
        AppHost.reset();
        AppHost.installWorkerService();
        CatalogServer server = AppHost.startServer();
        try {
            final KioskActivity activity = Robolectric.buildActivity(KioskActivity.class).setup().get();
            // The issue list fills in the background, so this polls for at least one adapter item
            // and fails after about twenty seconds.
            AppHost.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ListView list = (ListView) activity.findViewById(R.id.issuesListView);
                    return list != null && list.getAdapter().getCount() > 0;
                }
            });
            printKiosk(activity);
            screenshot(activity, "target/start.png");
            // An empty okm.open value counts as unset.
            String open = System.getProperty("okm.open");
            if (open != null && !open.isEmpty()) {
                openCatalogue(activity, open);
            }
        } finally {
            // Stopping in finally frees the server's port even when a wait fails.
            server.stop();
        }
    }

    private static void printKiosk(KioskActivity activity) {
        layout(activity);
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.issuesListView);
        // Child i is paired with adapter item i, which holds while the list shows its first row at
        // the top. Only rows that have views are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            IssueMeta meta = (IssueMeta) list.getAdapter().getItem(i);
            TextView button = (TextView) list.getChildAt(i).findViewById(R.id.downloadOpenCatalog);
            System.out.println("Row " + (i + 1) + " (" + meta.getExternalId() + "): [" + button.getText() + "]");
        }
    }

    /**
     * Taps the catalogue's button (download, then show) as a user would and shows the reader.
     */
    private static void openCatalogue(final KioskActivity activity, final String externalId) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.issuesListView);
        layout(activity);
        // The first click starts the download.
        button(list, externalId).performClick();
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(activity);
                // Each poll lays the window out again so the row picks up new data. The download
                // counts as done once the button reads the show-catalogue text.
                return activity.getString(R.string.button_show_catalog).equals(button(list, externalId).getText().toString());
            }
        });
        printKiosk(activity);
        // The second click asks to open the reader. Robolectric only records started activities,
        // so the intent is taken from the shadow and PdfActivity_ is built by hand.
        button(list, externalId).performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        final PdfActivity reader = (PdfActivity) Robolectric.buildActivity(PdfActivity_.class, intent).setup().get();
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reader counts as ready once the catalogue fragment's sliding view is
                // visible.
                return catalogue(reader).getView().findViewById(R.id.slidingView).getVisibility() == View.VISIBLE;
            }
        });
        // The current page number is zero-based, hence the + 1 for printing.
        System.out.println("Reader: " + reader.getSupportActionBar().getTitle() + ", page " + (reader.getCurrentPageNumber() + 1)
                + ", thumbnails " + (catalogue(reader).getThumbnailsSlidingView().isOpened() ? "open" : "closed"));
        screenshot(reader, "target/reader.png");
        System.out.println("Reader menu: " + ReaderHost.visibleMenuTitles(reader));
        openTableOfContents(reader);
    }

    /**
     * Taps the reader's table of contents item and shows that screen (target/toc.png).
     */
    private static void openTableOfContents(PdfActivity reader) throws Exception {
        // The item is found by its title "Inhalt", so changing that menu title breaks this lookup.
        ReaderHost.click(ReaderHost.menuItem(reader, "Inhalt"));
        // The table of contents is started for a result, so its intent is read from the for-result
        // record.
        Intent intent = Shadows.shadowOf(reader).getNextStartedActivityForResult().intent;
        KKTocActivity_ toc = Robolectric.buildActivity(KKTocActivity_.class, intent).setup().get();
        final ExpandableListView list = (ExpandableListView) toc.findViewById(R.id.listView);
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until an adapter is set and has at least one group.
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Group views are built straight from the adapter with no view to reuse, so every
            // group is printed whether or not it is on screen.
            View group = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            System.out.println("Contents: " + ((TextView) group.findViewById(R.id.item_toc_group_title)).getText() + ", "
                    + ((TextView) group.findViewById(R.id.item_toc_group_page_number)).getText());
        }
        screenshot(toc, "target/toc.png");
    }

    private static PDFCatalogFragment catalogue(PdfActivity reader) {
        // The tag must match the one the reader uses when it adds its catalogue fragment.
        return (PDFCatalogFragment) reader.getSupportFragmentManager().findFragmentByTag("CatalogFragmentTag");
    }

    private static TextView button(ListView list, String externalId) {
        // The row is found by the tag "issueId" plus the external id. Only laid-out rows have
        // views, which is why callers call layout first.
        return (TextView) list.findViewWithTag("issueId" + externalId).findViewById(R.id.downloadOpenCatalog);
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact specs force the full 720 by 1280 window whatever size the display reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Drags across the view from one side to the other, as a finger does (-1 forwards); the
     * window's decor view hands the touches to the activity.
     */
    public static void swipe(View view, int direction) {
        float y = view.getHeight() / 2f;
        // Forward (-1) drags from 90% to 10% of the width, backward the other way round. At width
        // 720 that is 648 to 72, with the move at 360.
        float from = direction < 0 ? view.getWidth() * 0.9f : view.getWidth() * 0.1f;
        float to = direction < 0 ? view.getWidth() * 0.1f : view.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        // All three events share one down time and are 10 ms apart, giving one continuous drag
        // from down through a midpoint move to up.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, to, y, 0));
        // Runs what the gesture posted to the main looper, such as scrolling, before the caller
        // looks at the result.
        ShadowLooper.idleMainLooper();
    }

    public static void screenshot(Activity activity, String path) throws Exception {
        layout(activity);
        // Drawing needs measured views, hence the layout just before. The bitmap covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        // PNG is lossless, so the quality value has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + path);
    }
}
