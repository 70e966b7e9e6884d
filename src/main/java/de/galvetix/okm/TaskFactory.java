/*
 * Creates ComplexTask instances that update contents or download an issue's preview or full form
 * from its metadata.
 */
package de.galvetix.okm;

import by.alretia.android.common.worker.ComplexTask;

import de.galvetix.okm.db.entities.IssueMeta;

public interface TaskFactory {

    ComplexTask createUpdateContentsTask();

    ComplexTask createDownloadPreviewIssueTask(IssueMeta issueMeta);

    ComplexTask createDownloadFullIssueTask(IssueMeta issueMeta);
}
