/*
 * Defines the ORMLite-persisted record of one issue's content: its identifying strings, an
 * optional link to an IssueSettings row, and two lazily loaded child collections of pages and
 * table-of-contents entries. ORMLite fills the collections when it reads an Issue from the
 * database. Only the scalar fields and the settings reference survive Java serialization.
 */
package de.galvetix.okm.db.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Issue implements Serializable {
    private static final long serialVersionUID = -6700668675371799124L;
    /**
     * ORMLite assigns this value when the row is created, so it stays 0 on a new object until it
     * is inserted; there is no setter.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField()
    private String externalId;
    @DatabaseField()
    private String title;
    @DatabaseField()
    private String pdfName;
    @DatabaseField
    private String dataModelVersion;
    @DatabaseField
    private String issueVersion;

    /**
     * Only the settings row's id is stored in this column; null is allowed, so an issue may have
     * no settings at all.
     */
    @DatabaseField(foreign = true, canBeNull = true)
    private IssueSettings issueSettings;

    /**
     * Lazy collection: each iteration queries the database. Marked transient, so after Java
     * deserialization this and tableOfContents are null and must be re-read through ORMLite.
     */
    @ForeignCollectionField(eager = false)
    private transient ForeignCollection<Page> pages;

    @ForeignCollectionField(eager = false)
    private transient ForeignCollection<TableOfContentsEntry> tableOfContents;

    public ForeignCollection<TableOfContentsEntry> getTableOfContents() {
        return tableOfContents;
    }

    public ForeignCollection<Page> getPages() {
        return pages;
    }

    public IssueSettings getIssueSettings() {
        return issueSettings;
    }

    public void setIssueSettings(IssueSettings issueSettings) {
        this.issueSettings = issueSettings;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getId() {
        return id;
    }

    public String getDataModelVersion() {
        return dataModelVersion;
    }

    public void setDataModelVersion(String dataModelVersion) {
        this.dataModelVersion = dataModelVersion;
    }

    public String getIssueVersion() {
        return issueVersion;
    }

    public void setIssueVersion(String issueVersion) {
        this.issueVersion = issueVersion;
    }
}
