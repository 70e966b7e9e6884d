/*
 * Carries the loader's result: the issue, its pages map and table of contents, and whether the
 * issue's PDF file exists.
 */
package de.galvetix.kaiserkraft.okm.issue.map;

import by.alretia.catalog.pdf.map.PagesMap;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.TableOfContentsEntry;

import java.util.List;

public class IssuePagesMapData {

    public Issue issue;
    public PagesMap pagesMap;
    public List<TableOfContentsEntry> toc;
    public boolean isPdfExists;
}
