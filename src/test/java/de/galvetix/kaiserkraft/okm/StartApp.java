package de.galvetix.kaiserkraft.okm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import catalogserver.CatalogServer;

import de.galvetix.kaiserkraft.okm.kiosk.KioskActivity;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (run with -Dtest=StartApp): launches the launcher against the
 * catalogue server stand-in, prints what the kiosk shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.reset();
        AppHost.installWorkerService();
        CatalogServer server = AppHost.startServer();
        try {
            final KioskActivity activity = Robolectric.buildActivity(KioskActivity.class).setup().get();
            AppHost.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ListView list = (ListView) activity.findViewById(R.id.issuesListView);
                    return list != null && list.getAdapter().getCount() > 0;
                }
            });
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
            ListView list = (ListView) activity.findViewById(R.id.issuesListView);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView button = (TextView) list.getChildAt(i).findViewById(R.id.downloadOpenCatalog);
                System.out.println("Row " + (i + 1) + ": [" + button.getText() + "]");
            }
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/start.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen written to target/start.png");
        } finally {
            server.stop();
        }
    }
}
