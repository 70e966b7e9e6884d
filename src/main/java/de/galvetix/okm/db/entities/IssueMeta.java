/*
 * Stores catalogue data for an issue as an ORMLite table: identifiers, descriptive text, download
 * URLs, publication date and a download state. The three is… methods read only the state field,
 * grouping its enum values into downloaded, downloading and fully downloaded. A null state makes
 * all three return false.
 */
package de.galvetix.okm.db.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.galvetix.okm.db.masterdata.IssueState;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class IssueMeta implements Serializable {

    private static final long serialVersionUID = 306704563084015255L;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField()
    private String externalId;
    @DatabaseField()
    private String title;
    @DatabaseField()
    private String shortDescription;
    @DatabaseField()
    private String fullZipUrl;
    @DatabaseField()
    private String previewZipUrl;
    @DatabaseField()
    private String coverThumbnailUrl;
    /**
     * Stored as the enum constant's name, and the column default NONE must stay the exact name of
     * an IssueState constant, or reading a row that relies on that default fails.
     */
    @DatabaseField(defaultValue = "NONE", dataType = DataType.ENUM_STRING)
    private IssueState state;
    /**
     * Persisted as a long of epoch milliseconds rather than a database date type.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date dateOfPublication;
    @DatabaseField()
    private String issueVersion;
    @DatabaseField()
    private String issueEdition;

    public int getId() {
        return id;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getFullZipUrl() {
        return fullZipUrl;
    }

    public void setFullZipUrl(String fullZipUrl) {
        this.fullZipUrl = fullZipUrl;
    }

    public String getPreviewZipUrl() {
        return previewZipUrl;
    }

    public void setPreviewZipUrl(String previewZipUrl) {
        this.previewZipUrl = previewZipUrl;
    }

    public String getCoverThumbnailUrl() {
        return coverThumbnailUrl;
    }

    public void setCoverThumbnailUrl(String coverThumbnailUrl) {
        this.coverThumbnailUrl = coverThumbnailUrl;
    }

    public IssueState getState() {
        return state;
    }

    public void setState(IssueState state) {
        this.state = state;
    }

    public Date getDateOfPublication() {
        return dateOfPublication;
    }


    public void setDateOfPublication(Date dateOfPublication) {
        this.dateOfPublication = dateOfPublication;
    }

    public String getIssueVersion() {
        return issueVersion;
    }

    public void setIssueVersion(String issueVersion) {
        this.issueVersion = issueVersion;
    }

    public String getIssueEdition() {
        return issueEdition;
    }

    public void setIssueEdition(String issueEdition) {
        this.issueEdition = issueEdition;
    }

    /**
     * True for a readable issue, whether preview or full; NONE, both downloading states and null
     * give false. Example: PREVIEW_VERSION gives true here but false from isFullDownloaded.
     */
    public boolean isDownloaded() {
        return IssueState.FULL_VERSION == state || IssueState.PREVIEW_VERSION == state;
    }

    /**
     * True only while either download is in progress; it never overlaps with isDownloaded for the
     * same state.
     */
    public boolean isDownloading() {
        return IssueState.DOWNLOADING_FULL == state || IssueState.DOWNLOADING_PREVIEW == state;
    }

    /**
     * Narrower than isDownloaded: a preview that has finished downloading still returns false
     * here.
     */
    public boolean isFullDownloaded() {
        return IssueState.FULL_VERSION == state;
    }
}
