/*
 * Builds the background task chains the worker runs, taking urls, credentials and paths from the
 * configuration and the IssueMeta. Both chains start with an HttpDownloadTask using the configured
 * basic credentials and write the download to a path that the next step reads.
 */
package de.galvetix.kaiserkraft.okm;

import android.content.Context;

import by.alretia.android.common.worker.ComplexTask;
import by.alretia.android.common.worker.tasks.HttpDownloadTask;
import by.alretia.android.common.worker.tasks.ParseXmlTask;
import by.alretia.android.common.worker.tasks.UnzipTask;

import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.TaskFactory;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.xml.IssueMetaXmlHandler;
import de.galvetix.okm.db.xml.IssueSettingsXmlHandler;
import de.galvetix.okm.db.xml.IssueXmlHandler;

/**
 * Contents update: download the contents plist, then merge it into the stored IssueMeta rows.
 * Issue download: download the zip, unzip it, store the settings, then the issue (which receives
 * the settings through the chain's bundle). Issue tasks are identified by the external id.
 */
public class KaiserKraftTaskFactory implements TaskFactory {

    /**
     * Fixed id of the contents update chain, which lets callers tell its result apart from issue
     * tasks.
     */
    public static final String UPDATE_CONTENTS_TASK_ID = "update_contents";

    private final Context context;
    private final OKMConfiguration configuration;

    public KaiserKraftTaskFactory(Context context, OKMConfiguration configuration) {
        // The application context outlives activities, so a factory kept by the application does
        // not pin one.
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    @Override
    public ComplexTask createUpdateContentsTask() {
        // The same local path is both the download target and the parser's input, which ties the
        // two steps together.
        String localPath = configuration.getContentsPlistLocalPath();
        return new ComplexTask(UPDATE_CONTENTS_TASK_ID,
                new HttpDownloadTask(configuration.getContentsPlistUrl(), localPath,
                        configuration.getHttpAuthLogin(), configuration.getHttpAuthPassword()),
                new ParseXmlTask(new IssueMetaXmlHandler(context), localPath));
    }

    @Override
    public ComplexTask createDownloadPreviewIssueTask(IssueMeta issueMeta) {
        // Preview and full downloads share one chain and differ only in the zip url, so for one
        // issue both use the same task id and file paths.
        return createDownloadIssueTask(issueMeta, issueMeta.getPreviewZipUrl());
    }

    @Override
    public ComplexTask createDownloadFullIssueTask(IssueMeta issueMeta) {
        return createDownloadIssueTask(issueMeta, issueMeta.getFullZipUrl());
    }

    private ComplexTask createDownloadIssueTask(IssueMeta issueMeta, String zipUrl) {
        // The zip path and every later path derive from the external id: id "a1" gives
        // downloads/a1.zip, unzipped into issues/a1.
        String zipPath = configuration.getIssueDownloadPath(issueMeta.getExternalId());
        return new ComplexTask(issueMeta.getExternalId(),
                new HttpDownloadTask(zipUrl, zipPath, configuration.getHttpAuthLogin(), configuration.getHttpAuthPassword()),
                new UnzipTask(zipPath, configuration.getIssueUnzipPath(issueMeta), true),
                new ParseXmlTask(new IssueSettingsXmlHandler(context), configuration.getIssueSettingsPlistPath(issueMeta)),
                new ParseXmlTask(new IssueXmlHandler(context, issueMeta), configuration.getIssuePlistPath(issueMeta)));
    }
}
