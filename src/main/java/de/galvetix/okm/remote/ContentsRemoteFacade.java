/*
 * Declares fetching raw contents bytes for an issue edition, with count and date bounds.
 */
package de.galvetix.okm.remote;

import java.util.Date;

public interface ContentsRemoteFacade {

    byte[] getContents(String issueEdition, final int lastCount, final Date startDate, final Date endDate);

}
