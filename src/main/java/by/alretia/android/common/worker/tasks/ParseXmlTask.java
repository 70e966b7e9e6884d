/*
 * Parses an XML file from disk with an XmlHandler as a progress task. run opens the path, hands
 * the stream and inputArgs to the handler, stores the handler's return value in outputArgs and
 * then sets progress to 1f. Failures while opening, parsing or closing are logged and rethrown as
 * ExecutionRuntimeException.
 */
package by.alretia.android.common.worker.tasks;

import android.util.Log;

import by.alretia.android.common.worker.BaseProgressRunnable;
import by.alretia.android.common.worker.ExecutionRuntimeException;
import by.alretia.android.common.worker.ProgressRunnable;
import by.alretia.android.common.xml.XmlHandler;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ParseXmlTask extends BaseProgressRunnable implements ProgressRunnable {

    private static final String TAG = ParseXmlTask.class.getSimpleName();

    private final XmlHandler xmlHandler;
    private final String xmlPath;

    public ParseXmlTask(XmlHandler xmlHandler, String xmlPath) {
        super();
        this.xmlHandler = xmlHandler;
        this.xmlPath = xmlPath;
    }

    @Override
    public void run() {
        try {
            final InputStream is = new BufferedInputStream(new FileInputStream(xmlPath));
            try {
                outputArgs = xmlHandler.parse(is, inputArgs);
                getProgressTracker().setProgress(1f);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                throw new ExecutionRuntimeException(e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    throw new ExecutionRuntimeException(e);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new ExecutionRuntimeException(e);
        }
    }

    /**
     * Does nothing; a failed parse leaves the XML file in place.
     */
    @Override
    public void rollback() {
    }
}
