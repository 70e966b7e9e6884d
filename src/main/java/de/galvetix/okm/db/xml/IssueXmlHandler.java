/*
 * Reads a plist-style XML issue description with a pull parser and stores it through the database
 * helper's DAOs as an issue with its pages, overlays and table-of-contents tree. parseInternal
 * scans the stream for dict elements. Each dict it meets outside an already consumed dict starts a
 * new issue, which parseAndSaveRootDict walks, handing the pages array and the table_of_contents
 * array to their own parsers, each inside a transaction. Every nested parser shares the same
 * parser cursor and stops at the end tag matching the element it started on, so its caller resumes
 * right after that element. The issue field carries the issue being built into these methods, and
 * after the scan parseInternal gives the last one its settings and external id and moves the issue
 * meta to its finished state.
 */
package de.galvetix.okm.db.xml;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.xml.DatabaseXmlHandler;

import de.galvetix.okm.db.OKMDatabaseHelper;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.entities.IssueSettings;
import de.galvetix.okm.db.entities.Overlay;
import de.galvetix.okm.db.entities.Page;
import de.galvetix.okm.db.entities.TableOfContentsEntry;
import de.galvetix.okm.db.masterdata.IssueState;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IssueXmlHandler extends //
        DatabaseXmlHandler<OKMDatabaseHelper> {

    // ************************************************************
    // Private constants
    // ************************************************************

    private static final String TAG = IssueXmlHandler.class.getSimpleName();

    // ************************************************************
    // Fields
    // ************************************************************

    private final IssueMeta issueMeta;

    /**
     * The issue of the root dict being parsed. parseAndSaveOverlays and parseAndSaveTOC read it
     * from here rather than as a parameter. After the scan it holds the last root dict's issue,
     * and it stays null until a dict is seen.
     */
    private Issue issue;

    // ************************************************************
    // Constructors
    // ************************************************************

    public IssueXmlHandler(Context context, IssueMeta issueMeta) {
        super(context);
        // The external id of issueMeta is copied onto the parsed issue, and its state is advanced
        // and saved when parsing ends.
        this.issueMeta = issueMeta;
    }

    // ************************************************************
    // Methods
    // ************************************************************

    @Override
    protected Bundle parseInternal(InputStream xml, Bundle params) throws XmlPullParserException,
            IOException {

        // Returns null in every case; the results of the parse are written to the database and
        // into issueMeta.
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

        final XmlPullParser parser = factory.newPullParser();
        // A null encoding lets the parser work out the encoding from the stream itself.
        parser.setInput(xml, null);

        long startTime = System.currentTimeMillis();

        int eventType;
        // Only dict start tags are acted on. parseAndSaveRootDict consumes up to the dict's own
        // end tag, so dicts nested inside it never reach this loop, while each further dict
        // outside one starts another issue.
        while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG && "dict".equals(parser.getName())) {
                try {
                    parseAndSaveRootDict(parser);
                } catch (SQLException e) {
                    // An SQL failure inside one root dict ends the parse, so the scan never resumes
                    // inside one of its arrays; rows already created for that issue stay in the
                    // database.
                    LogUtils.LOGE(TAG, e.getMessage(), e);
                    throw new IOException(e);
                }
            }
        }

        // Runs only when at least one dict was found; if several were, only the last issue gets
        // settings and external id here.
        if (issue != null) {
            try {
                // Null params and a missing ISSUE_SETTINGS entry both give null settings, which
                // are then written onto the issue.
                final IssueSettings issueSettings = (IssueSettings) (params == null ? null : params
                        .getSerializable(IssueSettingsXmlHandler.ISSUE_SETTINGS));
                issue.setIssueSettings(issueSettings);
                issue.setExternalId(issueMeta.getExternalId());

                // The issue is saved before the meta, so a failure in the meta update leaves the
                // issue already updated.
                getDatabaseHelper().getIssueDao().update(issue);

                if (issueMeta.getState() == IssueState.DOWNLOADING_FULL) {
                    issueMeta.setState(IssueState.FULL_VERSION);
                } else if (issueMeta.getState() == IssueState.DOWNLOADING_PREVIEW) {
                    issueMeta.setState(IssueState.PREVIEW_VERSION);
                } else {
                    // Any other state is left unchanged, and the meta is still saved below.
                    Log.e(TAG,
                            "Cannot determine issue version (PREVIEW or FULL). IssueMeta.state must be one of (DOWNLOADING_PREVIEW or DOWNLOADING_FULL).");
                }

                getDatabaseHelper().getIssueMetaDao().update(issueMeta);
            } catch (SQLException e) {
                Log.e(TAG, "Error saving issue data: " + e.getMessage(), e);
                throw new IOException(e);
            }
        }

        // The time covers the scan and all database writes, since startTime is taken after the
        // parser is set up.
        LogUtils.LOGD(TAG, "parse finished in : " + (System.currentTimeMillis() - startTime) + "ms");

        return null;
    }

    // ************************************************************
    // Private methods
    // ************************************************************

    private void parseAndSaveRootDict(final XmlPullParser parser) //
            throws SQLException, IOException, XmlPullParserException {

        int eventType;

        // The issue is created in the database before any of its content is read, so pages and
        // top-level TOC entries created inside the nested arrays point at an issue that is already
        // stored. Title and pdf name are filled in later and written by the update at the end.
        issue = new Issue();
        getDatabaseHelper().getIssueDao().create(issue);

        // At a START_TAG the depth counts that tag, and at its matching END_TAG the depth is the
        // same, so the loop stops exactly at this dict's closing tag. For example, for
        // <plist><dict> the depth here is 2: an inner </string> ends at depth 3 and is passed
        // over, and </dict> at depth 2 ends the loop. END_DOCUMENT stops it on truncated input.
        final int initialDepth = parser.getDepth();

        // currentKey holds the text of the last key element, so the next value element is read as
        // belonging to that key, as in a plist key/value pair.
        String currentTagName = null;
        String currentKey = null;

        while (((eventType = parser.next()) != XmlPullParser.END_TAG
                || parser.getDepth() > initialDepth) && eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                currentTagName = parser.getName();

                // An array goes to a nested parser only when the key just before it was pages or
                // table_of_contents. Other arrays and dicts are walked by this same loop, so a
                // title or pdf_name key nested in them also sets the issue's field.
                if ("array".equals(currentTagName) && "pages".equals(currentKey)) {

                    // The whole pages array, including each page's overlays, is parsed and written
                    // through one callInTransaction call. The Callable uses the shared parser,
                    // which still stands on the array start tag.
                    getTransactionManager().callInTransaction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            parseAndSavePages(parser);
                            return null;
                        }
                    });

                } else if ("array".equals(currentTagName)
                        && "table_of_contents".equals(currentKey)) {

                    getTransactionManager().callInTransaction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            parseAndSaveTOC(parser, null);
                            return null;
                        }
                    });
                }

            } else if (eventType == XmlPullParser.END_TAG) {

                // Clearing the tag name on every end tag keeps whitespace text between elements
                // from being taken as a key or value.
                currentTagName = null;

            } else if (eventType == XmlPullParser.TEXT) {

                final String content = parser.getText();

                if ("key".equals(currentTagName)) {

                    currentKey = content;

                } else if ("string".equals(currentTagName)) {

                    if ("pdf_name".equals(currentKey)) {
                        issue.setPdfName(content);
                    } else if ("title".equals(currentKey)) {
                        issue.setTitle(content);
                    }

                }
            }
        }

        // Writes the title and pdf name collected above. An empty string element gives no TEXT
        // event, so its field stays unset.
        getDatabaseHelper().getIssueDao().update(issue);
    }

    private void parseAndSavePages(XmlPullParser parser) throws SQLException, IOException,
            XmlPullParserException {

        int eventType;

        final int initialDepth = parser.getDepth();

        // Pages are numbered 0, 1, 2 and so on in document order, one for each dict directly under
        // the array. Deeper dicts are consumed by parsePageDict and never reach this loop.
        int pageNumber = 0;

        while (((eventType = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > initialDepth)
                && eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                final String currentTagName = parser.getName();

                if ("dict".equals(currentTagName)) {

                    final Page page = parsePageDict(parser, issue, pageNumber++);
                    // parsePageDict has already created the page row; this update stores the text
                    // fields read after that.
                    getDatabaseHelper().getPageDao().update(page);
                }
            }
        }
    }

    private Page parsePageDict(XmlPullParser parser, Issue issue, int pageNumber)
            throws SQLException, IOException, XmlPullParserException {

        int eventType;

        final Page page = new Page();
        page.setIssue(issue);
        page.setNumber(pageNumber);
        // The page is stored before its dict is read, so overlays created for it refer to a page
        // already in the database; the caller updates it afterwards.
        getDatabaseHelper().getPageDao().create(page);

        final int initialDepth = parser.getDepth();

        String currentTagName = null;
        String currentKey = null;

        while (((eventType = parser.next()) != XmlPullParser.END_TAG
                || parser.getDepth() > initialDepth) && eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                currentTagName = parser.getName();

                // Overlays are stored one by one while the page dict is still open, within the
                // pages transaction started by parseAndSaveRootDict.
                if ("array".equals(currentTagName) && "overlays".equals(currentKey)) {

                    parseAndSaveOverlays(parser, page);
                }

            } else if (eventType == XmlPullParser.END_TAG) {

                currentTagName = null;

            } else if (eventType == XmlPullParser.TEXT) {

                final String content = parser.getText();

                if ("key".equals(currentTagName)) {

                    currentKey = content;

                } else if ("string".equals(currentTagName) && "fulltext".equals(currentKey)) {

                    // Only string values are taken for fulltext and text; other keys in the page
                    // dict are skipped.
                    page.setFullText(content);

                } else if ("string".equals(currentTagName) && "text".equals(currentKey)) {

                    page.setText(content);

                }
            }
        }

        return page;
    }

    private void parseAndSaveOverlays(XmlPullParser parser, Page page) //
            throws SQLException, IOException, XmlPullParserException {

        int eventType;

        final int initialDepth = parser.getDepth();

        while (((eventType = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > initialDepth)
                && eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                final String currentTagName = parser.getName();

                if ("dict".equals(currentTagName)) {
                    // parseOverlayDict only reads values; page, issue and number are attached here
                    // before the row is created.
                    final Overlay overlay = parseOverlayDict(parser);
                    overlay.setPage(page);
                    overlay.setIssue(issue);
                    // Every overlay of a page gets the page's number, not a running index, so all
                    // overlays on the page numbered 3 carry 3.
                    overlay.setNumber(page.getNumber());

                    getDatabaseHelper().getOverlayDao().create(overlay);
                }
            }
        }
    }

    private Overlay parseOverlayDict(XmlPullParser parser) throws IOException, XmlPullParserException {

        int eventType;

        // The overlay is not stored here; parseAndSaveOverlays creates it after linking it to its
        // page.
        final Overlay overlay = new Overlay();

        final int initialDepth = parser.getDepth();

        String currentTagName = null;
        String currentKey = null;

        while (((eventType = parser.next()) != XmlPullParser.END_TAG
                || parser.getDepth() > initialDepth) && eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                currentTagName = parser.getName();

            } else if (eventType == XmlPullParser.END_TAG) {

                currentTagName = null;

            } else if (eventType == XmlPullParser.TEXT) {

                final String content = parser.getText();

                if ("key".equals(currentTagName)) {

                    currentKey = content;

                } else if ("string".equals(currentTagName)) {

                    // Values are read only from string elements, so a coordinate written as real
                    // or integer is ignored.
                    if ("type".equals(currentKey)) {
                        overlay.setType(content);
                    } else if ("target".equals(currentKey)) {
                        overlay.setTarget(content);
                    } else if ("url".equals(currentKey)) {
                        overlay.setUrl(content);
                    } else if ("origin_x".equals(currentKey)) {
                        // Coordinates are parsed as floats and doubled, e.g. origin_x "12.5" is
                        // stored as 25.0. Text that is not a number throws NumberFormatException,
                        // which no catch in this class handles.
                        overlay.setX1(Float.parseFloat(content) * 2);
                    } else if ("origin_y".equals(currentKey)) {
                        overlay.setY1(Float.parseFloat(content) * 2);
                    } else if ("origin_right_x".equals(currentKey)) {
                        overlay.setX2(Float.parseFloat(content) * 2);
                    } else if ("origin_right_y".equals(currentKey)) {
                        overlay.setY2(Float.parseFloat(content) * 2);
                    }
                }
            }
        }

        return overlay;
    }

    /**
     * Walks one TOC array, recursing through parseTOCEntryDict for subsection arrays. parent is
     * null for the top level and the enclosing entry otherwise. The top-level call runs inside the
     * transaction from parseAndSaveRootDict, so the whole tree is written in it.
     */
    private void parseAndSaveTOC(XmlPullParser parser, TableOfContentsEntry parent)
            throws SQLException, IOException, XmlPullParserException {

        int eventType;

        final int initialDepth = parser.getDepth();

        while (((eventType = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > initialDepth)
                && eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                final String currentTagName = parser.getName();

                if ("dict".equals(currentTagName)) {
                    final TableOfContentsEntry tocEntry = parseTOCEntryDict(parser, issue);
                    tocEntry.setParent(parent);

                    // Only top-level entries get the issue; nested entries are tied into the tree
                    // through their parent alone.
                    if (parent == null) {
                        tocEntry.setIssue(issue);
                    }

                    // This is an update, not a create, because parseTOCEntryDict already created
                    // the row so its children could name it as parent.
                    getDatabaseHelper().getTableOfContentsEntryDao().update(tocEntry);
                }
            }
        }
    }

    private TableOfContentsEntry parseTOCEntryDict(XmlPullParser parser, Issue issue)
            throws SQLException, IOException, XmlPullParserException {

        int eventType;

        final TableOfContentsEntry tocEntry = new TableOfContentsEntry();
        // Creating the entry before reading its dict lets a subsection array further down pass it
        // on as an already stored parent.
        getDatabaseHelper().getTableOfContentsEntryDao().create(tocEntry);

        final int initialDepth = parser.getDepth();

        String currentTagName = null;
        String currentKey = null;

        while (((eventType = parser.next()) != XmlPullParser.END_TAG
                || parser.getDepth() > initialDepth) && eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                currentTagName = parser.getName();

                if ("array".equals(currentTagName)
                        && "subsection".equals(currentKey)) {

                    // The subsection array is consumed recursively with this entry as parent, and
                    // reading of this dict then continues after the array.
                    parseAndSaveTOC(parser, tocEntry);
                }

            } else if (eventType == XmlPullParser.END_TAG) {

                currentTagName = null;

            } else if (eventType == XmlPullParser.TEXT) {

                final String content = parser.getText();

                if ("key".equals(currentTagName)) {

                    currentKey = content;

                } else if ("string".equals(currentTagName)
                        && "backgroundImage".equals(currentKey)) {

                    tocEntry.setBackgroundImage(content);

                } else if ("pagenumber".equals(currentKey)) {

                    // Page numbers in the file are 1-based, stored ones are 0-based.
                    if ("integer".equals(currentTagName)) {
                        tocEntry.setPageNumber(Integer.parseInt(content) - 1);
                    }
                    if ("real".equals(currentTagName)) {
                        // For a real, 1 is subtracted before the cast truncates toward zero, so
                        // "3.7" gives 2 and "0.5" gives 0 (from -0.5).
                        tocEntry.setPageNumber((int) (Double.parseDouble(content) - 1));
                    }

                } else if ("string".equals(currentTagName)
                        && "title".equals(currentKey)) {

                    tocEntry.setTitle(content);
                }
            }
        }

        return tocEntry;
    }
}
