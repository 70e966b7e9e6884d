/*
 * Contract for turning an XML input stream into a result Bundle, taking an extra Bundle of caller
 * arguments and optionally a ProgressTracker.
 */
package by.alretia.android.common.xml;

import android.os.Bundle;

import by.alretia.android.common.worker.ProgressTracker;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public interface XmlHandler {
    Bundle parse(InputStream inputStream, Bundle extra) throws XmlPullParserException, IOException;

    Bundle parse(InputStream inputStream, ProgressTracker progressTracker, Bundle extra) throws XmlPullParserException, IOException;
}
