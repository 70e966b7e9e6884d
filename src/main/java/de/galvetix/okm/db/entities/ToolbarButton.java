/*
 * ORMLite table entity for one toolbar button of an issue, holding its type, title, image name and
 * URL and pointing to the IssueSettings row that owns it. It only holds data through getters and
 * setters.
 */
package de.galvetix.okm.db.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.galvetix.okm.db.masterdata.ToolbarButtonType;

import java.io.Serializable;

/**
 * Button of an issue's toolbar, shown as an action bar item.
 */
@DatabaseTable
public class ToolbarButton implements Serializable {
    /**
     * A fixed value keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 6286342417937106553L;

    /**
     * The database assigns the id when the row is created, so getId() returns 0 until the object
     * has been stored.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * ORMLite keeps only the id of the referenced IssueSettings in this column. This class offers
     * a setter but no getter for it.
     */
    @DatabaseField(foreign = true)
    private IssueSettings issueSettings;
    /**
     * ENUM_STRING stores the constant's name, so renaming a ToolbarButtonType constant leaves
     * stored rows holding a name that no longer matches.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    private ToolbarButtonType type;
    @DatabaseField
    private String title;
    @DatabaseField
    private String imageName;
    @DatabaseField
    private String url;

    public int getId() {
        return id;
    }

    public void setIssueSettings(IssueSettings issueSettings) {
        this.issueSettings = issueSettings;
    }

    public ToolbarButtonType getType() {
        return type;
    }

    public void setType(ToolbarButtonType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
