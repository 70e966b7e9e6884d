/*
 * Reads a plist whose root dict holds a "contents" array of issue dicts, turns each dict into an
 * IssueMeta, and reconciles that list with the stored one inside a single database transaction.
 * parseInternal builds the whole new list first. It takes the old list from the constructor, or
 * loads every stored row through the DAO when none was given, and passes both lists to Merge with
 * issueMetaMergeStrategy. The strategy's callbacks insert and delete rows through the DAO and
 * match entries only by external id, so a matched entry keeps its stored row as it was. Errors
 * during the merge are logged rather than thrown, and the method returns null in every case.
 */
package de.galvetix.okm.db.xml;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import by.alretia.android.common.merge.Merge;
import by.alretia.android.common.merge.MergeStrategy;
import by.alretia.android.common.xml.DatabaseXmlHandler;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import de.galvetix.okm.db.OKMDatabaseHelper;
import de.galvetix.okm.db.dao.IssueMetaDao;
import de.galvetix.okm.db.entities.IssueMeta;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParserException;

public class IssueMetaXmlHandler extends DatabaseXmlHandler<OKMDatabaseHelper> {

    private static final String TAG = IssueMetaXmlHandler.class.getSimpleName();

    /**
     * A single static instance shared by all handlers and threads, which is why createIssueMeta
     * parses inside a synchronized block; Z expects a numeric offset such as +0200.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * When this is null (single-argument constructor), parseInternal queries all stored rows
     * instead.
     */
    protected final List<IssueMeta> oldIssueMetaList;

    public IssueMetaXmlHandler(Context context) {
        super(context);
        oldIssueMetaList = null;
    }

    public IssueMetaXmlHandler(Context context, List<IssueMeta> oldIssueMetaList) {
        super(context);
        this.oldIssueMetaList = oldIssueMetaList;
    }

    @Override
    protected Bundle parseInternal(InputStream xmlStream, Bundle args) throws XmlPullParserException, IOException {

        final PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        parser.parse(xmlStream);
        PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
        // This assumes the root is a Dict holding a "contents" array; these casts and the loop sit
        // outside the try, so a different plist shape fails before any merge starts.
        Array array = ((Dict) actualPList.getRootElement()).getArray("contents");
        final List<IssueMeta> issueMetaList = new ArrayList<>();

        for (PListObject issueMetaObj : array) {
            Dict issueMetaDict = (Dict) issueMetaObj; // als Dict caste
            issueMetaList.add(createIssueMeta(issueMetaDict));
        }

        try {
            final IssueMetaDao issueMetaDao = getDatabaseHelper().getIssueMetaDao();
            // This local shadows the field, so the callable below captures the resolved list,
            // never a null one.
            final List<IssueMeta> oldIssueMetaList = this.oldIssueMetaList != null ? this.oldIssueMetaList
                    : issueMetaDao.queryForAll();

            // The inserts and deletes commit together, but add and remove catch their own
            // SQLExceptions, so one failed row is logged and the other rows still commit.
            getTransactionManager().callInTransaction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Merge.merge(oldIssueMetaList, issueMetaList, issueMetaMergeStrategy);
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error merging issue meta: " + e.getMessage(), e);
        }
        // Callers get no result Bundle from this handler, whether the merge succeeded or failed.
        return null;
    }

    /**
     * equalsById pairs an old entry with a new one by external id using equals, so an old entry
     * whose id is null throws NullPointerException here.
     */
    final MergeStrategy<IssueMeta, IssueMeta> issueMetaMergeStrategy = new MergeStrategy<IssueMeta, IssueMeta>() {

        @Override
        public boolean equalsById(IssueMeta oldObject, IssueMeta newObject) {
            return oldObject.getExternalId().equals(newObject.getExternalId());
        }

        // A matched entry is left exactly as stored, so changed titles, URLs or dates from the
        // feed are not applied to existing rows.
        @Override
        public void update(IssueMeta oldObject, IssueMeta newObject) {
            // Nothing to update
        }

        @Override
        public void add(IssueMeta newObject) {
            try {
                getDatabaseHelper().getIssueMetaDao().create(newObject);
            } catch (SQLException e) {
                Log.e(TAG, "Error while inserting new IssueMeta", e);
            }
        }

        @Override
        public void remove(IssueMeta oldObject) {
            try {
                getDatabaseHelper().getIssueMetaDao().delete(oldObject);
            } catch (SQLException e) {
                Log.e(TAG, "Error while deleting old IssueMeta", e);
            }
        }
    };

    /**
     * Builds an unsaved IssueMeta; getValue is called directly on every lookup except the date, so
     * those keys must be present. The edition is upper-cased, for example "de" becomes "DE".
     */
    protected IssueMeta createIssueMeta(Dict dict) {
        IssueMeta issueMeta = new IssueMeta();
        issueMeta.setExternalId(dict.getString("id").getValue());
        issueMeta.setFullZipUrl(dict.getString("full_zip_url").getValue());
        issueMeta.setPreviewZipUrl(dict.getString("preview_zip_url").getValue());

        issueMeta.setCoverThumbnailUrl(dict.getString("cover_thumbnail_url").getValue());

        issueMeta.setIssueVersion(dict.getString("issue_version").getValue());
        issueMeta.setShortDescription(dict.getString("short_description").getValue());
        issueMeta.setTitle(dict.getString("title").getValue());
        issueMeta.setIssueEdition(dict.getString("issue_edition").getValue().toUpperCase());

        // parse String to Date
        try {
            // SimpleDateFormat is not thread-safe
            synchronized (dateFormat) {
                String dateOfPublicationString = dict.getString("date_of_publication").getValue();
                // A missing or empty date leaves dateOfPublication unset, and an unparsable date
                // is only logged, so the entry is still returned without a date.
                if (dateOfPublicationString != null && dateOfPublicationString.length() > 0) {
                    Date dateOfPublication = dateFormat.parse(dateOfPublicationString);
                    issueMeta.setDateOfPublication(dateOfPublication);
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "Cannot parse String '" + dict.getString("date_of_publication").getValue()
                    + "' to Date using format: " + dateFormat.toPattern());
        }

        return issueMeta;
    }

}
