package by.alretia.catalog.pdf.sample;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import by.alretia.catalog.pdf.R;

import com.artifex.mupdfdemo.ui.widgets.MuPDFReaderView;

import de.galvetix.kaiserkraft.okm.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sampleShowsItsCatalogue() throws Exception {
        AppHost.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        MuPDFReaderView reader = (MuPDFReaderView) container.getChildAt(0);
        assertEquals(30, reader.getAdapter().getCount());
        assertEquals(0, reader.getDisplayedViewIndex());
    }
}
