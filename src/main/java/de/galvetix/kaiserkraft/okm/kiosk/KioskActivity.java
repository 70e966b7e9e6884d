/*
 * Launcher activity that adds the kiosk fragment on a fresh start and, once the worker service is
 * bound, queues up to three task chains. The default-document copy chain holds only documents
 * missing on disk and is skipped when none are missing.
 */
package de.galvetix.kaiserkraft.okm.kiosk;

import android.os.Bundle;

import by.alretia.android.common.worker.ComplexTask;
import by.alretia.android.common.worker.ProgressRunnable;
import by.alretia.android.common.worker.WorkerService;
import by.alretia.android.common.worker.tasks.CopyFileFromAssetsTask;

import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.data.task.ItemsMultiDownloadTask;
import de.galvetix.kaiserkraft.okm.data.task.MergeUpdatesTask;
import de.galvetix.kaiserkraft.okm.data.task.SaveInfoMenuItemsTask;
import de.galvetix.kaiserkraft.okm.info.InfoEnum;
import de.galvetix.okm.OKMApplication;
import de.galvetix.okm.ui.OKMWorkerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: shows the kiosk and, once the worker service is bound, queues the contents
 * update, the info-menu update and the copy of the default info documents.
 */
public class KioskActivity extends OKMWorkerActivity {

    /**
     * Ids of the info-menu and default-document chains, used to tell their results apart.
     */
    public static final String INFO_MENU_TASK_ID = "info_menu_update";
    public static final String DEFAULT_INFO_TASK_ID = "default_info_pdfs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second kiosk.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, KioskMainFragment_.builder().build())
                    .commit();
        }
    }

    @Override
    public void onWorkerAvailable(WorkerService service) {
        service.addTask(((OKMApplication) getApplication()).getTaskFactory().createUpdateContentsTask());
        // Info-menu chain steps in the order given: merge updates, download the items with the
        // configured credentials, then save the menu items.
        service.addTask(new ComplexTask(INFO_MENU_TASK_ID,
                new MergeUpdatesTask(this),
                new ItemsMultiDownloadTask(this, getConfiguration().getHttpAuthLogin(), getConfiguration().getHttpAuthPassword()),
                new SaveInfoMenuItemsTask(this)));

        // This configuration's constructor creates the default documents folder, so the copies
        // have a target directory.
        ExchangeOKMConfigurationImpl configuration = ExchangeOKMConfigurationImpl_.getInstance_(this);
        List<ProgressRunnable> copies = new ArrayList<ProgressRunnable>();
        for (InfoEnum infoEnum : InfoEnum.values()) {
            String path = configuration.getDefaultInfoPdfPath(infoEnum.getFileName());
            // An existing file is kept, so a document is copied only when it is absent, such as on
            // first run or after it was deleted.
            if (!new File(path).exists()) {
                copies.add(new CopyFileFromAssetsTask(infoEnum.getAssetsPath(), path, getAssets()));
            }
        }
        // A chain with no steps is not queued.
        if (!copies.isEmpty()) {
            service.addTask(new ComplexTask(DEFAULT_INFO_TASK_ID, copies.toArray(new ProgressRunnable[copies.size()])));
        }
    }
}
