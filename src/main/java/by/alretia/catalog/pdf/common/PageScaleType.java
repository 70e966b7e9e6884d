/*
 * Enumerates the two page scaling modes, FIT_CENTER and FIT_WIDTH.
 */
package by.alretia.catalog.pdf.common;

public enum PageScaleType {

    FIT_CENTER, FIT_WIDTH;
}
