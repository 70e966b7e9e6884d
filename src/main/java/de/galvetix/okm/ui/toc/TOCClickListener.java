/*
 * Adds a table-of-contents click callback to page choosing.
 */
package de.galvetix.okm.ui.toc;

import de.galvetix.okm.ui.ChoosePageListener;

public interface TOCClickListener extends ChoosePageListener {

	void onTocClick();

}
