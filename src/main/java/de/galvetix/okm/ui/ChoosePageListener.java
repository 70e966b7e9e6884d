/*
 * Callback that receives the page number the user chose to open.
 */
package de.galvetix.okm.ui;

public interface ChoosePageListener {
    public void onPageChoose(int pageNumber);
}
