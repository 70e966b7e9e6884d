/*
 * Describes a page to render: its source file, its page number there, and whether it is an empty
 * or empty boundary placeholder.
 */
package by.alretia.catalog.pdf.core;

import org.jetbrains.annotations.Nullable;

public interface CorePageEntity {

    @Nullable
    String getFilePath();

    int getPageNumber();

    boolean isEmptyPage();

    boolean isEmptyBoundaryPage();
}
