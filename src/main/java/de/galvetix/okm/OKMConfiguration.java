/*
 * Supplies settings read elsewhere: the URLs for the contents request and contents plist, HTTP
 * auth credentials, and local paths for issue downloads, plists, unzip folders, resources, PDFs
 * and thumbnails, each keyed by an issue, its metadata or an external id.
 */
package de.galvetix.okm;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;

public interface OKMConfiguration {

    String getContentsRequestUrl();

    String getHttpAuthLogin();

    String getHttpAuthPassword();

    String getContentsPlistUrl();

    String getContentsPlistLocalPath();

    String getIssueDownloadPath(String extId);

    String getIssueSettingsPlistPath(IssueMeta issueMeta);

    String getIssuePlistPath(IssueMeta issueMeta);

    String getIssueUnzipPath(IssueMeta issueMeta);

    String getIssueResPath(Issue issue);

    String getIssuePdfPath(Issue issue);

    String getIssueThumbnailsPath(Issue issue);

    String getThumbnailPath(Issue issue, int pageNumber);
}
