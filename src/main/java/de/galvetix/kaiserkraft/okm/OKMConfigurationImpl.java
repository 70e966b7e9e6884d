/*
 * Implements OKMConfiguration by joining string resources into request urls and by building file
 * paths under one root chosen at construction. Every path getter goes through path, so relocating
 * storage only means changing the root.
 */
package de.galvetix.kaiserkraft.okm;

import android.content.Context;

import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;

import java.io.File;

import org.androidannotations.annotations.EBean;

/**
 * Server addresses and credentials come from the settings resources; downloaded files live under
 * the app's external files folder (internal files when there is none).
 */
@EBean(scope = EBean.Scope.Singleton)
public class OKMConfigurationImpl implements OKMConfiguration {

    protected final Context context;
    /**
     * The root is chosen once; if external storage is unavailable when the bean is built, files
     * stay in internal storage for the bean's lifetime.
     */
    protected final File root;

    public OKMConfigurationImpl(Context context) {
        this.context = context.getApplicationContext();
        File external = this.context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted, hence the fallback.
        root = external != null ? external : this.context.getFilesDir();
    }

    /**
     * Joins the parts under root one segment at a time: path("issues", "a1", "issue.plist") gives
     * <root>/issues/a1/issue.plist. With no parts it returns the root itself.
     */
    protected String path(String... parts) {
        File file = root;
        for (String part : parts) {
            file = new File(file, part);
        }
        return file.getAbsolutePath();
    }

    @Override
    public String getContentsRequestUrl() {
        // The base url and the path are concatenated as they are, so one of them must carry the
        // slash between them.
        return context.getString(R.string.server_base_url) + context.getString(R.string.contents_request_path);
    }

    @Override
    public String getHttpAuthLogin() {
        return context.getString(R.string.http_auth_login);
    }

    @Override
    public String getHttpAuthPassword() {
        return context.getString(R.string.http_auth_password);
    }

    @Override
    public String getContentsPlistUrl() {
        return context.getString(R.string.server_base_url) + context.getString(R.string.contents_plist_path);
    }

    @Override
    public String getContentsPlistLocalPath() {
        return path("contents.plist");
    }

    @Override
    public String getIssueDownloadPath(String extId) {
        // Downloaded zips sit apart from the unzipped issues; extId "a1" gives
        // <root>/downloads/a1.zip.
        return path("downloads", extId + ".zip");
    }

    @Override
    public String getIssueSettingsPlistPath(IssueMeta issueMeta) {
        return path("issues", issueMeta.getExternalId(), "issue_settings.plist");
    }

    @Override
    public String getIssuePlistPath(IssueMeta issueMeta) {
        return path("issues", issueMeta.getExternalId(), "issue.plist");
    }

    @Override
    public String getIssueUnzipPath(IssueMeta issueMeta) {
        // The unzip target is also the folder the settings and issue plists are read from, so the
        // zip must hold those files at its top level.
        return path("issues", issueMeta.getExternalId());
    }

    @Override
    public String getIssueResPath(Issue issue) {
        // This is the same folder as getIssueUnzipPath, reached through the stored Issue instead
        // of its meta.
        return path("issues", issue.getExternalId());
    }

    @Override
    public String getIssuePdfPath(Issue issue) {
        return path("issues", issue.getExternalId(), issue.getPdfName());
    }

    @Override
    public String getIssueThumbnailsPath(Issue issue) {
        return path("issues", issue.getExternalId(), "thumbnails");
    }

    /**
     * Thumbnails are numbered from 1.
     */
    @Override
    public String getThumbnailPath(Issue issue, int pageNumber) {
        // Page 3 gives <root>/issues/<id>/thumbnails/3.png.
        return path("issues", issue.getExternalId(), "thumbnails", pageNumber + ".png");
    }
}
