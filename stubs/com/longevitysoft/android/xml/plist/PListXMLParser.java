/*
 * Stand-in for the longevitysoft plist parser (not served by any registry): reads an XML property
 * list with Android's XmlPullParser into the domain objects of its handler.
 */
package com.longevitysoft.android.xml.plist;

import android.util.Xml;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListValue;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /**
     * Malformed input is reported as an IllegalStateException.
     */
    public void parse(InputStream inputStream) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            PListObject root = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                    root = readValue(parser);
                    break;
                }
            }
            handler.setPlist(new PList(root));
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the element the parser stands on, up to and including its end tag.
     */
    private PListObject readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        if ("dict".equals(tag)) {
            Dict dict = new Dict();
            String key = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("key".equals(parser.getName())) {
                    key = parser.nextText();
                } else {
                    dict.put(key, readValue(parser));
                }
            }
            return dict;
        } else if ("array".equals(tag)) {
            Array array = new Array();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                array.add(readValue(parser));
            }
            return array;
        } else if ("true".equals(tag) || "false".equals(tag)) {
            parser.nextTag();
            return new PListValue<Boolean>("true".equals(tag));
        }
        String text = parser.nextText().trim();
        if ("integer".equals(tag)) {
            return new PListValue<Integer>(Integer.valueOf(text));
        } else if ("real".equals(tag)) {
            return new PListValue<Double>(Double.valueOf(text));
        }
        // Elements such as date and data end up here as plain strings; the library gives them
        // their own Date and Data types, the latter decoded from Base64.
        return new PListValue<String>(text);
    }
}
