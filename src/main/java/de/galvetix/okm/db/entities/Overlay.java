/*
 * OrmLite entity for a page overlay, linked to both its page and its issue, and exposed as an
 * Overlayable. The rectangle corners come from x1,y1 and x2,y2. It supplies no icon path and no
 * angle list, and maps its free-text type to a PageOverlayType.
 */
package de.galvetix.okm.db.entities;

import android.graphics.PointF;

import by.alretia.catalog.pdf.overlay.Overlayable;
import by.alretia.catalog.pdf.overlay.PageOverlayType;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * Clickable area on a page. Coordinates are fractions of the page; target says what a click does
 * with url.
 */
@DatabaseTable
public class Overlay implements Overlayable, Serializable {
    private static final long serialVersionUID = -5169423305924883472L;

    /**
     * The database assigns the id on insert, so it stays 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Foreign fields store only the referenced row's id; after a query, page and issue hold
     * objects with just that id unless they are refreshed.
     */
    @DatabaseField(foreign = true)
    private Page page;
    @DatabaseField(foreign = true)
    private Issue issue;
    @DatabaseField
    private int number;
    @DatabaseField
    private String type;
    @DatabaseField
    private String target;
    @DatabaseField
    private String url;
    @DatabaseField
    private float x1;
    @DatabaseField
    private float y1;
    @DatabaseField
    private float x2;
    @DatabaseField
    private float y2;

    public int getId() {
        return id;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    @Override
    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    @Override
    public float getX2() {
        return x2;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    @Override
    public float getY2() {
        return y2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    @Override
    public String getIconPath() {
        // No icon path and no angle list are provided, so Overlayable callers must accept null for
        // both.
        return null;
    }

    /**
     * The stored type names the overlay kind case-insensitively; any other value is Unknown.
     */
    @Override
    public PageOverlayType getOverlayType() {
        // The scan compares enum names ignoring case, so a stored "unknown" or "UNKNOWN" both map
        // to Unknown. A null type matches nothing, because equalsIgnoreCase(null) is false, and
        // also falls through to Unknown.
        for (PageOverlayType overlayType : PageOverlayType.values()) {
            if (overlayType.name().equalsIgnoreCase(type)) {
                return overlayType;
            }
        }
        return PageOverlayType.Unknown;
    }

    @Override
    public List<PointF> getAngles() {
        return null;
    }
}
