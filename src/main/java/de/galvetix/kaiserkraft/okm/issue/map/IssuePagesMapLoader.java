/*
 * Loads everything the issue viewer needs through OneTimeLoader's loadInBackground. It reads the
 * issue by id and checks that its PDF file is present at the configured path. Only then does it
 * fetch the table of contents and build an IssuePagesMap.
 */
package de.galvetix.kaiserkraft.okm.issue.map;

import android.content.Context;

import by.alretia.android.common.loaders.OneTimeLoader;
import by.alretia.catalog.pdf.map.PagesMap;

import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.data.PersistenceFacade;
import de.galvetix.kaiserkraft.okm.data.PersistenceFacade_;
import de.galvetix.okm.db.entities.Issue;

import java.io.File;

public class IssuePagesMapLoader extends OneTimeLoader<IssuePagesMapData> {

    private PersistenceFacade persistenceFacade;
    private ExchangeOKMConfigurationImpl configuration;
    private String issueId;


    public IssuePagesMapLoader(Context context, String issueId) {
        super(context);
        persistenceFacade = PersistenceFacade_.getInstance_(context);
        configuration = ExchangeOKMConfigurationImpl_.getInstance_(context);
        this.issueId = issueId;
    }

    @Override
    public IssuePagesMapData loadInBackground() {
        Issue issue = persistenceFacade.getIssueById(issueId);
        IssuePagesMapData issuePagesMapData = new IssuePagesMapData();
        // A missing issue and a missing PDF file both give a result with isPdfExists false and
        // issue, pagesMap and toc left null, so a non-null result is always returned.
        if (issue != null && isPdfExists(issue)) {
            issuePagesMapData.toc = persistenceFacade.getTOC(issueId);
            issuePagesMapData.pagesMap = createIssuePagesMap(issue);
            issuePagesMapData.isPdfExists = true;
            issuePagesMapData.issue = issue;
        } else {
            issuePagesMapData.isPdfExists = false;
        }
        return issuePagesMapData;
    }

    private PagesMap createIssuePagesMap(Issue issue) {
        return new IssuePagesMap(getContext(), issue);
    }

    private boolean isPdfExists(Issue issue){
        // Checks the path from configuration.getIssuePdfPath, the same path IssuePagesMap stores
        // in every page entity.
        return new File(configuration.getIssuePdfPath(issue)).exists();
    }
}
