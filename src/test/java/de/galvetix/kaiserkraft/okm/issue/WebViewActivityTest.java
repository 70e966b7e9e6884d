/*
 * Runs two Robolectric checks on the web views. The first has ActivityStarter start a web view
 * from a help screen, checks that the captured intent resolves to WebViewActivity_, then builds
 * that activity from the same intent and reads the URL its web view loaded. The second checks
 * which bundled help page the help screen loads. AppHost.reset runs before each test.
 */
package de.galvetix.kaiserkraft.okm.issue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.actionbar.HelpActivity_;
import de.galvetix.okm.util.ActivityStarter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so neither test depends on what the other left in AppHost.
        AppHost.reset();
    }

    @Test
    public void showsTheUrlItWasStartedWith() {
        HelpActivity_ from = Robolectric.buildActivity(HelpActivity_.class).setup().get();
        ActivityStarter.startWebViewActivity("http://localhost:8089/shop/", from);
        // The intent is only recorded, not run, so the test can check where it resolves and then
        // build the target activity from that exact intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        WebViewActivity_ activity = Robolectric.buildActivity(WebViewActivity_.class, intent).setup().get();
        // Runs the tasks posted to the main looper during setup before the web view is looked up.
        ShadowLooper.idleMainLooper();

        // The web view sits two levels below R.id.container, as the first child of that
        // container's first child; a change in that nesting breaks these casts.
        View web = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
        assertEquals("http://localhost:8089/shop/", shadowOf((WebView) web).getLastLoadedUrl());
    }

    @Test
    public void helpShowsThePageForTheOrientation() {
        HelpActivity_ activity = Robolectric.buildActivity(HelpActivity_.class).setup().get();

        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // This is the asset page the help screen is expected to load under the test's default
        // device configuration.
        assertEquals("file:///android_asset/help/help_p.html", shadowOf(web).getLastLoadedUrl());
    }
}
