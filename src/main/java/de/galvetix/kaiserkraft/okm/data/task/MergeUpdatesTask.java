/*
 * Works out which info menu items need downloading by comparing the locally stored items with the
 * list loaded from the remote service. run fetches both lists through the persistence and remote
 * facades, and itemsForUpdate keeps each remote item that is new or whose version differs. The
 * result goes under ITEMS_FOR_UPDATE_KEY, the key ItemsMultiDownloadTask reads.
 */
package de.galvetix.kaiserkraft.okm.data.task;

import android.content.Context;
import android.os.Bundle;

import by.alretia.android.common.worker.BaseProgressRunnable;

import de.galvetix.kaiserkraft.okm.data.PersistenceFacade;
import de.galvetix.kaiserkraft.okm.data.PersistenceFacade_;
import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;
import de.galvetix.kaiserkraft.okm.data.remote.RemoteFacade;
import de.galvetix.kaiserkraft.okm.data.remote.RemoteFacade_;

import java.util.ArrayList;
import java.util.List;

public class MergeUpdatesTask extends BaseProgressRunnable {

    private final Context context;

    public MergeUpdatesTask(Context context) {
        this.context = context;
        initOutputArgs();
    }

    private void initOutputArgs() {
        if (inputArgs != null) {
            outputArgs = inputArgs;
        } else {
            outputArgs = new Bundle();
        }
    }

    @Override
    public void run() {
        PersistenceFacade persistenceFacade = PersistenceFacade_.getInstance_(context);
        List<InfoMenuItem> savedItems = persistenceFacade.getAllInfoMenuItems();

        RemoteFacade remoteFacade = RemoteFacade_.getInstance_(context);
        List<InfoMenuItem> newItems = remoteFacade.loadInfoMenuItems().getInfoMenuItems();

        ArrayList<InfoMenuItem> forUpdate = itemsForUpdate(savedItems, newItems);

        outputArgs.putSerializable("ITEMS_FOR_UPDATE_KEY", forUpdate);
    }

    /**
     * Matches by remoteId with a nested scan, so cost grows with saved count times remote count.
     * remoteId and version of each remote item must be non-null, since equals is called on them.
     * Example: saved A v1, B v2 and remote A v1, B v3, C v1 give [B v3, C v1].
     */
    private ArrayList<InfoMenuItem> itemsForUpdate(List<InfoMenuItem> savedItems,
            List<InfoMenuItem> newItems) {
        ArrayList<InfoMenuItem> forUpdate = new ArrayList<InfoMenuItem>();
        for (InfoMenuItem newItem : newItems) {
            InfoMenuItem equalItem = null;
            for (InfoMenuItem oldItem : savedItems) {
                if (newItem.remoteId.equals(oldItem.remoteId)) {
                    equalItem = oldItem;
                    break;
                }
            }
            if (equalItem != null) {
                if (!newItem.version.equals(equalItem.version)) {
                    forUpdate.add(newItem);
                }
            } else {
                forUpdate.add(newItem);
            }
        }

        return forUpdate;
    }

    /**
     * Nothing to undo, since run writes only to the output bundle.
     */
    @Override
    public void rollback() {
    }
}
