/*
 * Persists the items that were downloaded successfully: run reads the list that
 * ItemsMultiDownloadTask stored under UPDATED_ITEMS_KEY and hands it to the persistence facade's
 * update. Nothing happens without an input bundle, and a null list is passed on as is.
 */
package de.galvetix.kaiserkraft.okm.data.task;

import android.content.Context;

import by.alretia.android.common.worker.BaseProgressRunnable;

import de.galvetix.kaiserkraft.okm.data.PersistenceFacade;
import de.galvetix.kaiserkraft.okm.data.PersistenceFacade_;
import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;

import java.util.List;

public class SaveInfoMenuItemsTask extends BaseProgressRunnable {

    private final Context context;

    public SaveInfoMenuItemsTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (inputArgs != null) {
            List<InfoMenuItem> updated = (List<InfoMenuItem>) inputArgs.getSerializable("UPDATED_ITEMS_KEY");

            PersistenceFacade persistenceFacade = PersistenceFacade_.getInstance_(context);
            persistenceFacade.updateInfoMenuItems(updated);
        }
    }

    @Override
    public void rollback() {
    }
}
