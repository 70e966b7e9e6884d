package de.galvetix.kaiserkraft.okm.util;

import de.galvetix.okm.db.entities.TableOfContentsEntry;

import java.util.List;

public class TOCUtil {

    private TOCUtil()
    {
    }




    /**
     *
     * @param tocArray array of TableOfContentsEntry sorted by pageNumber
     * @param currentPage current page
     * @return the entry containing the current page, or null if there is none
     */
    public static TableOfContentsEntry getTOCByPageNumber(List<TableOfContentsEntry> tocArray, int currentPage) {

        // Empty list means no entry can match.
        if (tocArray.isEmpty()) {
            return null;
        }

        int currentTOC = -1;

        // Looks for the half-open range [page(i), page(i+1)). The last entry has no successor and
        // is handled separately below. Example with pages 1,5,9: page 6 gives index 1.
        for (int i = 0; i < tocArray.size()-1; i++) {

            if (currentPage >= tocArray.get(i).getPageNumber()
                    &&
                    currentPage < tocArray.get(i+1).getPageNumber()) {

                currentTOC = i;
                break;
            }
        }

        // for last toc
        if (currentPage >= tocArray.get(tocArray.size() - 1).getPageNumber()) {
            currentTOC = tocArray.size() - 1;
        }

        return (currentTOC != -1) ? tocArray.get(currentTOC) : null;
    }
}
