package by.alretia.catalog.pdf.sample;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import by.alretia.catalog.pdf.R;
import by.alretia.catalog.pdf.map.PageMapEntity;

import com.artifex.mupdfdemo.ui.widgets.MuPDFPageView;
import com.artifex.mupdfdemo.ui.widgets.MuPDFReaderView;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The PDF library sample's start under Robolectric (run with -Dtest=StartSample): does the
 * device's part by putting the sample's PDFs at /samplebrand/, launches MainActivity, prints the
 * shown page and what swipes forwards and back give, and writes target/sample.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartSample {

    @Test
    public void start() throws Exception {
        // The files go in first because the activity reads them during setup.
        installSampleFiles();
        AppHost.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lays the window out at a fixed size so the reader has dimensions before the first print.
        StartApp.layout(activity);
        print(activity, "Shown");
        // Five swipes forwards, the screenshot, then five back, which return to the first page.
        for (int i = 0; i < 5; i++) {
            swipe(activity, -1);
            print(activity, "Swiped forwards");
        }
        StartApp.screenshot(activity, "target/sample.png");
        for (int i = 0; i < 5; i++) {
            swipe(activity, 1);
            print(activity, "Swiped back");
        }
    }

    /**
     * Puts the sample's PDFs where it reads them, /samplebrand/ at the root of the file system.
     */
    static void installSampleFiles() throws Exception {
        // /samplebrand is absolute, so the process needs write access to the file system root. The
        // mkdirs result is not checked; a copy fails if the folder is missing.
        File folder = new File("/samplebrand");
        folder.mkdirs();
        for (String name : new String[] {"catalog1.pdf", "catalog2.pdf"}) {
            // The source path is relative to the working directory. REPLACE_EXISTING lets repeated
            // runs overwrite the copies.
            Files.copy(new File("src/main/samplebrand", name).toPath(), new File(folder, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void swipe(Activity activity, int direction) {
        StartApp.swipe(activity.getWindow().getDecorView(), direction);
        StartApp.layout(activity);
    }

    static MuPDFReaderView reader(Activity activity) {
        // Assumes the reader is the container's first child; the cast fails if it is not.
        return (MuPDFReaderView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Whether the shown page has its rendered bitmap.
     */
    static boolean drawn(MuPDFReaderView reader) {
        MuPDFPageView pageView = (MuPDFPageView) reader.getDisplayedView();
        // The page view's first child is the ImageView with the rendered bitmap. It has no
        // drawable until the page has been drawn.
        return pageView != null && ((ImageView) pageView.getChildAt(0)).getDrawable() != null;
    }

    private static void print(Activity activity, String what) {
        MuPDFReaderView reader = reader(activity);
        int index = reader.getDisplayedViewIndex();
        // Maps the shown index to its file and page within that file. The page number is 0-based,
        // hence the +1 below.
        PageMapEntity page = new PagesMapImpl("").getPageEntityByIndex(index);
        System.out.println(what + ": page " + (index + 1) + " of " + reader.getAdapter().getCount() + " = page "
                + (page.getPageNumber() + 1) + " of " + page.getFilePath() + (drawn(reader) ? ", drawn" : ", not drawn"));
    }
}
