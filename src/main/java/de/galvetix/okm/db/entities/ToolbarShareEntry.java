/*
 * Persists one share option attached to a toolbar button: its share type, title, default text,
 * image attachment settings and maximum page image size. Each entry must point to its owning
 * ToolbarButton row, and its type is stored as the enum name.
 */
package de.galvetix.okm.db.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.galvetix.okm.db.masterdata.ToolbarShareButtonType;

import java.io.Serializable;

@DatabaseTable
public class ToolbarShareEntry implements Serializable {
    private static final long serialVersionUID = 1459651184157659004L;

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Non-null foreign key: inserting an entry without a toolbar button fails with a database
     * constraint error. Only the button's id is stored, so other button fields are not filled by a
     * plain read.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private ToolbarButton toolbarButton;

    /**
     * Stored as the constant name, not as the key string used by
     * ToolbarShareButtonType.fromString, so renaming a constant breaks rows already stored.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    private ToolbarShareButtonType type;

    @DatabaseField()
    private String title;

    @DatabaseField()
    private String coverImageAttachmentImageName;

    /**
     * Primitive int: both max sizes read as 0 when never set, so 0 cannot be told apart from an
     * unset limit.
     */
    @DatabaseField()
    private int currentPageImageMaxHeight;

    @DatabaseField()
    private int currentPageImageMaxWidth;

    @DatabaseField()
    private String defaultText;

    @DatabaseField()
    private String imageAttachmentType;


    public int getId() {
        return id;
    }

    public ToolbarButton getToolbarButton() {
        return toolbarButton;
    }

    public void setToolbarButton(ToolbarButton toolbarButton) {
        this.toolbarButton = toolbarButton;
    }

    public ToolbarShareButtonType getType() {
        return type;
    }

    public void setType(ToolbarShareButtonType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageAttachmentImageName() {
        return coverImageAttachmentImageName;
    }

    public void setCoverImageAttachmentImageName(String coverImageAttachmentImageName) {
        this.coverImageAttachmentImageName = coverImageAttachmentImageName;
    }

    public int getCurrentPageImageMaxHeight() {
        return currentPageImageMaxHeight;
    }

    public void setCurrentPageImageMaxHeight(int currentPageImageMaxHeight) {
        this.currentPageImageMaxHeight = currentPageImageMaxHeight;
    }

    public int getCurrentPageImageMaxWidth() {
        return currentPageImageMaxWidth;
    }

    public void setCurrentPageImageMaxWidth(int currentPageImageMaxWidth) {
        this.currentPageImageMaxWidth = currentPageImageMaxWidth;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getImageAttachmentType() {
        return imageAttachmentType;
    }

    public void setImageAttachmentType(String imageAttachmentType) {
        this.imageAttachmentType = imageAttachmentType;
    }
}
