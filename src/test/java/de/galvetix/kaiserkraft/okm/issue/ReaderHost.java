/*
 * Static helpers the reader tests share: start PdfActivity_ with the extra the kiosk passes, wait
 * for its page map, and build, search and click its options menu through Robolectric's RoboMenu.
 * Each menu lookup builds a fresh menu through the activity's panel callbacks, so it reflects the
 * activity's current state, and the items returned belong to that new menu. click fires the item
 * and idles the main looper, so the activity's reaction has run when it returns.
 */
package de.galvetix.kaiserkraft.okm.issue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import de.galvetix.kaiserkraft.okm.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the reader as the kiosk does and works its action bar as the window does.
 */
public final class ReaderHost {

    private ReaderHost() {
    }

    public static PdfActivity start(String externalId) {
        // Runs the whole lifecycle but does not wait for the issue to load; open() does.
        return Robolectric.buildActivity(PdfActivity_.class, intent(externalId)).setup().get();
    }

    /**
     * The intent the kiosk opens a catalogue with.
     */
    public static Intent intent(String externalId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity_.class);
        // The reader finds its issue by this extra.
        intent.putExtra("de.galvetix.okm.EXTERNAL_ID", externalId);
        return intent;
    }

    /**
     * Starts the reader and waits until its page map has loaded.
     */
    public static PdfActivity open(String externalId) throws Exception {
        final PdfActivity reader = start(externalId);
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page map is set once the issue has loaded; sharing and the side screens need
                // it.
                return reader.issuePagesMapData != null;
            }
        });
        // Lets UI work posted after loading run before the caller goes on.
        ShadowLooper.idleMainLooper();
        return reader;
    }

    public static Menu optionsMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Creates, then prepares the menu, as the window does; preparing sets which items are
        // visible.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /**
     * The titles of the menu items the action bar shows, in menu order.
     */
    public static List<String> visibleMenuTitles(Activity activity) {
        Menu menu = optionsMenu(activity);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            // Items hidden during prepare are left out.
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        return titles;
    }

    public static MenuItem menuItem(Activity activity, String title) {
        Menu menu = optionsMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            // String.valueOf turns a null title into "null" instead of throwing; the first match
            // wins.
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        // Fails the test with the missing title.
        throw new AssertionError("no menu item " + title);
    }

    public static void click(MenuItem item) {
        ((RoboMenuItem) item).click();
        // The cast needs a RoboMenuItem, as menuItem() returns from optionsMenu().
        ShadowLooper.idleMainLooper();
    }
}
