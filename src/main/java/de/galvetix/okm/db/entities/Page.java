/*
 * OrmLite entity for one page of an issue, holding its short and full text and its bookmark state,
 * with its overlays read lazily from the Overlay table.
 */
package de.galvetix.okm.db.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One page of an issue, numbered from 0 in document order; a bookmark is kept on the page itself.
 */
@DatabaseTable
public class Page implements Serializable {
    private static final long serialVersionUID = 2739520870347421523L;

    /**
     * The database assigns the id on insert, so it stays 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Stored as the issue's id, so a queried page holds an Issue with only its id set unless it is
     * refreshed.
     */
    @DatabaseField(foreign = true)
    private Issue issue;
    @DatabaseField
    private int number;
    @DatabaseField
    private String text;
    @DatabaseField
    private String fullText;
    /**
     * The flag and bookmarkDate have separate setters, so clearing the flag leaves the date as it
     * was.
     */
    @DatabaseField
    private boolean bookmark;
    /**
     * Epoch milliseconds, as the bookmark list reads the column.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date bookmarkDate;
    /**
     * OrmLite fills this lazy collection when the page is read through a DAO. Because it is
     * transient, a serialized copy arrives with overlays null.
     */
    @ForeignCollectionField(eager = false)
    private transient ForeignCollection<Overlay> overlays;

    public int getId() {
        return id;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public Date getBookmarkDate() {
        return bookmarkDate;
    }

    public void setBookmarkDate(Date bookmarkDate) {
        this.bookmarkDate = bookmarkDate;
    }

    /**
     * Returns null for a page built with new and never read through a DAO.
     */
    public ForeignCollection<Overlay> getOverlays() {
        return overlays;
    }
}
