/*
 * Maps the two share kinds to string keys so they can be looked up by text.
 */
package de.galvetix.okm.db.masterdata;

public enum ToolbarShareButtonType {
    FACEBOOK("facebook_share_type"),
    TELL_A_FRIEND("tellafriend_share_type");

    private String key;

    ToolbarShareButtonType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the constant whose key equals the input, e.g. "facebook_share_type" gives FACEBOOK;
     * otherwise null.
     */
    public static ToolbarShareButtonType fromString(String type) {
        for (ToolbarShareButtonType toolbarShareButtonType : ToolbarShareButtonType.values()) {
            if (toolbarShareButtonType.getKey().equals(type)) {
                return toolbarShareButtonType;
            }
        }
        return null;
    }
}
