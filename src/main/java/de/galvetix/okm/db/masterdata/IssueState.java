package de.galvetix.okm.db.masterdata;

/**
 * <p>Represents a download status of the referenced Issue</p>
 */
public enum IssueState {
    /**
     * The Issue has not been downloaded yet.
     */
    NONE,

    /**
     * The preview version of the Issue is in progress of being downloaded.
     */
    DOWNLOADING_PREVIEW,

    /**
     * The full version of the Issue is in progress of being downloaded.
     */
    DOWNLOADING_FULL,

    /**
     * The first part of the Issue is downloaded and can be read already.
     */
    PREVIEW_VERSION,

    /**
     * The Issue is fully downloaded and is ready for reading.
     */
    FULL_VERSION;

}
