/*
 * Gives access to the Issue being shown and its IssueMeta.
 */
package de.galvetix.okm.ui;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;

public interface IssueAware {
    Issue getIssue();
    IssueMeta getIssueMeta();
}
