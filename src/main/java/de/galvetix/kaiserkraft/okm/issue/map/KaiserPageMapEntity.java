/*
 * Page entity that keeps the page's ORMLite foreign overlay collection and copies it into the
 * inherited overlays list the first time overlays are requested.
 */
package de.galvetix.kaiserkraft.okm.issue.map;

import by.alretia.catalog.pdf.map.PageMapEntity;
import by.alretia.catalog.pdf.overlay.Overlayable;

import com.j256.ormlite.dao.ForeignCollection;

import de.galvetix.okm.db.entities.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class KaiserPageMapEntity extends PageMapEntity {

    private ForeignCollection<Overlay> foreignOverlays;

    public KaiserPageMapEntity(int page, String pdfPath, int pageInDocument) {
        super(page, pdfPath, pageInDocument);
    }


    @Nullable
    @Override
    public List<Overlayable> getOverlays() {
        // The copy is made only once; later calls return that same list even if setForeignOverlays
        // is called again, and null comes back while neither is set.
        if (overlays == null && foreignOverlays != null) {
            overlays = new ArrayList<>(foreignOverlays);
        }
        return overlays;
    }

    public void setForeignOverlays(ForeignCollection<Overlay> foreignOverlays) {
        this.foreignOverlays = foreignOverlays;
    }
}
