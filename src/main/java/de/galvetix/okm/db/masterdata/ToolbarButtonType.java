/*
 * Maps each toolbar button kind to a lowercase string key used to look it up by text.
 */
package de.galvetix.okm.db.masterdata;

public enum ToolbarButtonType {
    TABLE_OF_CONTENTS_TYPE("table_of_contents_type"),
    THUMBNAIL_PREVIEW_TYPE("thumbnail_preview_type"),
    FLEXIBLE_SPACE_TYPE("flexible_space_type"),
    WEBLINK_TYPE("weblink_type"),
    BOOKMARKS_TYPE("bookmarks_type"),
    FIRST_PAGE_TYPE("first_page_type"),
    SHARE_TYPE("share_type"),
    HELP_TYPE("help_type");

    private String key;

    ToolbarButtonType(String key) {
        this.key = key;
    }

    String getKey() {
        return key;
    }

    /**
     * Linear scan comparing each key to the input; an unknown or null input returns null rather
     * than throwing, because equals is called on the non-null key.
     */
    public static ToolbarButtonType fromString(String type) {
        for (ToolbarButtonType toolbarButtonType : ToolbarButtonType.values()) {
            if (toolbarButtonType.getKey().equals(type)) {
                return toolbarButtonType;
            }
        }
        return null;
    }
}
