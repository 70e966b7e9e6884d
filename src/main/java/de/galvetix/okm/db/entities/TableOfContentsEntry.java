/*
 * OrmLite entity forming a tree of contents entries: each entry links to its parent, and
 * subsection lists the entries whose parent column points at this one.
 */
package de.galvetix.okm.db.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Entry of an issue's table of contents; top-level entries point at the issue, subsections at
 * their parent entry. Page numbers are 0-based.
 */
@DatabaseTable
public class TableOfContentsEntry implements Serializable {
    private static final long serialVersionUID = -2419720545390734513L;

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(foreign = true)
    private Issue issue;
    /**
     * Null for top-level entries; subsections are found through this column, which is named in the
     * foreignFieldName of subsection.
     */
    @DatabaseField(foreign = true)
    private TableOfContentsEntry parent;
    @DatabaseField
    private int pageNumber;
    @DatabaseField
    private String title;
    @DatabaseField
    private String backgroundImage;
    /**
     * Naming parent makes the collection hold only this entry's direct children. Because it is
     * transient, the collection is null after deserialization.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parent")
    private transient ForeignCollection<TableOfContentsEntry> subsection;

    public int getId() {
        return id;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public void setParent(TableOfContentsEntry parent) {
        this.parent = parent;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public ForeignCollection<TableOfContentsEntry> getSubsection() {
        return subsection;
    }
}
