package by.alretia.android.common.utils;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void aCopyWhoseLastFlushFailsIsNoSuccess() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "source.txt");
        FileWriter writer = new FileWriter(source);
        writer.write("a short file");
        writer.close();
        // Every single-byte write throws, like a full disk, so no byte of the copy can reach this
        // stream.
        OutputStream fullDisk = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }
        };

        // The call must return false; if the IOException escaped instead, the test would end in an
        // error rather than pass.
        assertFalse(HttpUtils.downloadUrlToStream("file://" + source.getPath(), fullDisk, null, null));
    }
}
