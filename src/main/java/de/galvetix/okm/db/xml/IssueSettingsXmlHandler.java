/*
 * Parses an issue-settings plist and stores one IssueSettings row, its toolbar buttons and each
 * button's share entries, all within the single transaction that parseInternal opens. parseAndSave
 * reads the root dict's scalar settings and the optional overlay_settings dict, then saves the
 * settings before any button so buttons can point at a stored row. Each button is saved before its
 * own share entries for the same reason. Any failed insert is logged and rethrown, so the
 * transaction rolls back every row written so far. parseInternal then logs the SQLException and
 * returns a Bundle without the settings; on success the Bundle holds the saved IssueSettings under
 * ISSUE_SETTINGS.
 */
package de.galvetix.okm.db.xml;

import android.content.Context;
import android.os.Bundle;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.xml.DatabaseXmlHandler;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import de.galvetix.okm.db.OKMDatabaseHelper;
import de.galvetix.okm.db.entities.IssueSettings;
import de.galvetix.okm.db.entities.ToolbarButton;
import de.galvetix.okm.db.entities.ToolbarShareEntry;
import de.galvetix.okm.db.masterdata.ToolbarButtonType;
import de.galvetix.okm.db.masterdata.ToolbarShareButtonType;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParserException;

public class IssueSettingsXmlHandler extends DatabaseXmlHandler<OKMDatabaseHelper> {

    /**
     * Bundle key under which parseInternal returns the saved IssueSettings.
     */
    public static final String ISSUE_SETTINGS = "issue_settings";

    private static final String TAG = IssueSettingsXmlHandler.class.getSimpleName();

    public IssueSettingsXmlHandler(Context context) {
        super(context);
    }

    @Override
    protected Bundle parseInternal(final InputStream xmlStream, Bundle args) throws XmlPullParserException, IOException {

        // Created outside the callable so the transaction can fill it; it is returned even after a
        // failed transaction, then lacking ISSUE_SETTINGS, so callers must check for the key.
        final Bundle result = new Bundle();
        try {
            getTransactionManager().callInTransaction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    IssueSettings settings = parseAndSave(xmlStream);
                    result.putSerializable(ISSUE_SETTINGS, settings);
                    return null;
                }
            });
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Meant to run inside parseInternal's transaction; called on its own, an insert that fails
     * midway would leave the rows already created in the database.
     */
    protected IssueSettings parseAndSave(InputStream xmlStream) throws IllegalStateException, IOException, SQLException {
        final PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        parser.parse(xmlStream);
        PList plist = ((PListXMLHandler) parser.getHandler()).getPlist();
        Dict dict = (Dict) plist.getRootElement();

        // IssueSettings hinzufuegen
        final IssueSettings issueSettings = new IssueSettings();
        // getValue is called straight on each lookup, so every key read this way must exist; only
        // overlay_settings and share_entries are checked for absence.
        String defaultVideobuttonImagename = dict.getString("default_videobutton_imagename").getValue();
        issueSettings.setDefaultVideobuttonImagename(defaultVideobuttonImagename);
        String defaultSlideshowbuttonImagename = dict.getString("default_slideshowbutton_imagename").getValue();
        issueSettings.setDefaultSlideshowbuttonImagename(defaultSlideshowbuttonImagename);

        // overlay-settings are optional!
        Dict overlaySettingsDict = (Dict) dict.getPlistObject("overlay_settings");
        // Casting an absent entry (null) to Dict succeeds, so only a present value that is not a
        // dict fails here, with ClassCastException.
        if (overlaySettingsDict != null) {
            String deepLinkPrefix = overlaySettingsDict.getString("deeplink_prefix").getValue();
            issueSettings.setDeepLinkPrefix(deepLinkPrefix);
            String deeplinkSuffix = overlaySettingsDict.getString("deeplink_suffix").getValue();
            issueSettings.setDeeplinkSuffix(deeplinkSuffix);
            String overlayFillColor = overlaySettingsDict.getString("overlay_fill_color").getValue();
            issueSettings.setOverlayFillColor(overlayFillColor);
            String overlayBorderColor = overlaySettingsDict.getString("overlay_border_color").getValue();
            issueSettings.setOverlayBorderColor(overlayBorderColor);
        }

        // pageOffset must be a plist integer entry, because its value is unboxed straight into an
        // int.
        int pageOffset = dict.getInteger("pageOffset").getValue();
        issueSettings.setPageOffset(pageOffset);
        String datamodelVersion = dict.getString("datamodel_version").getValue();
        issueSettings.setDatamodelVersion(datamodelVersion);
        String pdfLandscapeMode = dict.getString("pdf_landscape_mode").getValue();
        issueSettings.setPdfLandscapeMode(pdfLandscapeMode);

        // Both table-of-contents offsets are kept as strings and not converted to numbers here.
        String tableOfContentSectionOffset = dict.getString("table_of_content_section_offset").getValue();
        issueSettings.setTableOfContentSectionOffset(tableOfContentSectionOffset);
        String tableOfContentSubsectionOffset = dict.getString("table_of_content_subsection_offset").getValue();
        issueSettings.setTableOfContentSubsectionOffset(tableOfContentSubsectionOffset);

        // Data is persisted in DB
        try {
            // Saving the settings first lets the buttons built below refer to a stored
            // IssueSettings row.
            getDatabaseHelper().getIssueSettingsDao().create(issueSettings);
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, "Error saving Issue Settings: " + e.getMessage(), e);
            throw e;
        }

        // Unlike share_entries, toolbar_buttons is required, because the loop iterates it without
        // a null check.
        Array array = dict.getArray("toolbar_buttons");
        // Loop for Toolbar-Button
        for (PListObject pListObject : array) {
            Dict toolbarButtonDict = (Dict) pListObject;
            ToolbarButton toolbarButton = createToolbarButton(toolbarButtonDict, issueSettings);
            try {
                // A failed insert ends the parse and rolls back the transaction, before any share
                // entry refers to the unsaved button.
                getDatabaseHelper().getToolbarButtonDao().create(toolbarButton);
            } catch (SQLException e) {
                LogUtils.LOGE(TAG, "Error creating toolbar button: " + e.getMessage(), e);
                throw e;
            }

            // Share entries are optional per button, so a button without this array simply gets no
            // entries.
            Array shareEntries = toolbarButtonDict.getArray("share_entries");
            if (shareEntries != null) {
                // Loop for Share-Dialog Entries
                for (PListObject plistObject : shareEntries) {
                    Dict dictShareEntry = (Dict) plistObject; // als Dict caste
                    ToolbarShareEntry toolbarShareEntry = createToolbarShareEntry(dictShareEntry, toolbarButton);
                    try {
                        getDatabaseHelper().getToolbarShareEntryDao().create(toolbarShareEntry);
                    } catch (SQLException e) {
                        LogUtils.LOGE(TAG, "Error creating toolbar share button: " + e.getMessage(), e);
                        throw e;
                    }
                }
            }
        }

        return issueSettings;
    }

    /**
     * Builds an unsaved ToolbarButton from the button dict and links it to the given settings;
     * parseAndSave persists it. Every key read here must be present.
     */
    protected ToolbarButton createToolbarButton(Dict dict, IssueSettings issueSettings) {
        // ToolbarButtons hinzufuegen
        ToolbarButton toolbarButton = new ToolbarButton();
        String type = dict.getString("type").getValue();
        toolbarButton.setType(ToolbarButtonType.fromString(type));

        String title = dict.getString("title").getValue();
        toolbarButton.setTitle(title);
        String imageName = dict.getString("imagename").getValue();
        toolbarButton.setImageName(imageName);

        String url = dict.getString("url").getValue();
        toolbarButton.setUrl(url);

        toolbarButton.setIssueSettings(issueSettings);
        return toolbarButton;
    }

    /**
     * Builds an unsaved share entry linked to its button; the two image limits must be plist
     * integers, and type is the only key allowed to be absent.
     */
    protected ToolbarShareEntry createToolbarShareEntry(Dict dict, ToolbarButton toolbarButton) {
        // ToolbarShareEntries hinzufuegen
        ToolbarShareEntry toolbarShareEntry = new ToolbarShareEntry();
        String coverImageAttachmentImagename = dict.getString("cover_image_attachment_imagename").getValue();
        toolbarShareEntry.setCoverImageAttachmentImageName(coverImageAttachmentImagename);

        int currentPageImageMaxHeight = dict.getInteger("currentpage_image_maxheight").getValue();
        toolbarShareEntry.setCurrentPageImageMaxHeight(currentPageImageMaxHeight);
        int currentPageImageMaxWidth = dict.getInteger("currentpage_image_maxwidth").getValue();
        toolbarShareEntry.setCurrentPageImageMaxWidth(currentPageImageMaxWidth);

        String defaultText = dict.getString("default_text").getValue();
        toolbarShareEntry.setDefaultText(defaultText);
        String imageAttachmentType = dict.getString("image_attachment_type").getValue();
        toolbarShareEntry.setImageAttachmentType(imageAttachmentType);

        String title = dict.getString("title").getValue();
        toolbarShareEntry.setTitle(title);
        // falls back to the title when no type entry is present
        String type = dict.getString("type") != null ? dict.getString("type").getValue() : title;
        // For example, with no "type" entry and title "Mail", fromString receives "Mail".
        toolbarShareEntry.setType(ToolbarShareButtonType.fromString(type));

        // The button passed in has already been created, so this reference points at a stored row
        // when parseAndSave inserts the entry.
        toolbarShareEntry.setToolbarButton(toolbarButton);
        return toolbarShareEntry;
    }

}
