/*
 * Holds per-issue display and linking settings as an ORMLite table: button image names,
 * table-of-contents offsets, deep-link affixes, overlay colours and an integer page offset. It
 * also owns a collection of toolbar buttons that ORMLite loads eagerly. Most values are kept as
 * raw strings, so any parsing into numbers, flags or colours is left to the caller. The getters
 * and setters only read and write these fields.
 */
package de.galvetix.okm.db.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class IssueSettings implements Serializable {
    private static final long serialVersionUID = 4479764749921417405L;
    /**
     * Eager collection: it is filled when the settings row is read, not on first iteration. Being
     * transient, it is null after Java deserialization and needs a fresh database read.
     */
    @ForeignCollectionField(eager = true)
    private transient ForeignCollection<ToolbarButton> toolbarButtons;
    /**
     * Set by ORMLite when the row is inserted; 0 before that, and no setter exists.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String defaultVideobuttonImagename;
    @DatabaseField
    private String defaultSlideshowbuttonImagename;
    @DatabaseField
    private String datamodelVersion;
    @DatabaseField
    private String pdfLandscapeMode;
    /**
     * Section and subsection offsets are stored as text, unlike pageOffset, so callers must parse
     * them and handle null or non-numeric values themselves.
     */
    @DatabaseField
    private String tableOfContentSectionOffset;
    @DatabaseField
    private String tableOfContentSubsectionOffset;
    @DatabaseField
    private String deepLinkPrefix;
    @DatabaseField
    private String deeplinkSuffix;
    @DatabaseField
    private String overlayFillColor;
    @DatabaseField
    private String overlayBorderColor;

    /**
     * Primitive int, so a row or object that never had it set reads as 0 rather than null.
     */
    @DatabaseField
    private int pageOffset;

    /**
     * Returns the eager collection as ORMLite filled it; it is null on an object built with new
     * and not read from the database.
     */
    public ForeignCollection<ToolbarButton> getToolbarButtons() {
        return toolbarButtons;
    }

    public int getId() {
        return id;
    }
    public void setDefaultVideobuttonImagename(String defaultVideobuttonImagename) {
        this.defaultVideobuttonImagename = defaultVideobuttonImagename;
    }

    public String getDefaultVideobuttonImagename() {
        return defaultVideobuttonImagename;
    }

    public String getDefaultSlideshowbuttonImagename() {
        return defaultSlideshowbuttonImagename;
    }

    public void setDefaultSlideshowbuttonImagename(String defaultSlideshowbuttonImagename) {
        this.defaultSlideshowbuttonImagename = defaultSlideshowbuttonImagename;
    }

    public String getDatamodelVersion() {
        return datamodelVersion;
    }

    public void setDatamodelVersion(String datamodelVersion) {
        this.datamodelVersion = datamodelVersion;
    }

    public String getPdfLandscapeMode() {
        return pdfLandscapeMode;
    }

    public void setPdfLandscapeMode(String pdfLandscapeMode) {
        this.pdfLandscapeMode = pdfLandscapeMode;
    }

    public String getTableOfContentSectionOffset() {
        return tableOfContentSectionOffset;
    }

    public void setTableOfContentSectionOffset(String tableOfContentSectionOffset) {
        this.tableOfContentSectionOffset = tableOfContentSectionOffset;
    }

    public String getTableOfContentSubsectionOffset() {
        return tableOfContentSubsectionOffset;
    }

    public void setTableOfContentSubsectionOffset(String tableOfContentSubsectionOffset) {
        this.tableOfContentSubsectionOffset = tableOfContentSubsectionOffset;
    }

    public String getDeepLinkPrefix() {
        return deepLinkPrefix;
    }

    public void setDeepLinkPrefix(String deepLinkPrefix) {
        this.deepLinkPrefix = deepLinkPrefix;
    }

    public String getDeeplinkSuffix() {
        return deeplinkSuffix;
    }

    public void setDeeplinkSuffix(String deeplinkSuffix) {
        this.deeplinkSuffix = deeplinkSuffix;
    }

    public String getOverlayFillColor() {
        return overlayFillColor;
    }

    public void setOverlayFillColor(String overlayFillColor) {
        this.overlayFillColor = overlayFillColor;
    }

    public String getOverlayBorderColor() {
        return overlayBorderColor;
    }

    public void setOverlayBorderColor(String overlayBorderColor) {
        this.overlayBorderColor = overlayBorderColor;
    }
    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }
}
