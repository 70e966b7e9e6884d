package de.galvetix.kaiserkraft.okm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import by.alretia.android.common.worker.TaskResult;
import by.alretia.android.common.worker.WorkerService;
import by.alretia.catalog.pdf.core.PDFCoreWrapper;

import catalogserver.CatalogServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.kaiserkraft.okm.data.PersistenceFacade_;
import de.galvetix.kaiserkraft.okm.data.remote.KaiserAuthInterceptor_;
import de.galvetix.kaiserkraft.okm.data.remote.RemoteFacade_;
import de.galvetix.kaiserkraft.okm.data.remote.ServerRedirect;
import de.galvetix.kaiserkraft.okm.util.FileUtils;

import de.galvetix.okm.OKMApplication;
import de.galvetix.okm.TaskFactory;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the device and the network give the app under Robolectric: the bound worker service, free
 * storage, the catalogue server stand-in on this machine, and time for background work to finish.
 * reset() clears the process-wide singletons that would otherwise outlive a test's application.
 */
public final class AppHost {

    public static final int SERVER_PORT = 8089;
    public static final String SERVER_DATA = "stubs/catalogserver/data";

    /**
     * Kept so reset() can destroy it.
     */
    private static WorkerService workerService;

    private AppHost() {
    }

    public static void reset() throws Exception {
        // Each of these classes keeps its singleton in a static instance_ field. Clearing it makes
        // the next use build one for the current test's application.
        for (Class<?> singleton : new Class<?>[] {PersistenceFacade_.class, RemoteFacade_.class, KaiserAuthInterceptor_.class,
                OKMConfigurationImpl_.class, ExchangeOKMConfigurationImpl_.class}) {
            setStatic(singleton, "instance_", null);
        }
        setStatic(PDFCoreWrapper.class, "instance", null);
        // Clearing both the helper and its use count makes the next getHelper open a fresh helper
        // instead of returning one from an earlier test.
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        // Drops the default bus, so subscribers registered by earlier tests stop receiving events.
        setStatic(EventBus.class, "defaultInstance", null);
        // Destroys the service that installWorkerService made, if any.
        if (workerService != null) {
            workerService.onDestroy();
            workerService = null;
        }
    }

    /**
     * The field names must match the classes' private fields exactly, or getDeclaredField throws
     * NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Makes binding to WorkerService hand out a real, created service.
     */
    public static WorkerService installWorkerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WorkerService.class);
        workerService = Robolectric.buildService(WorkerService.class, intent).create().get();
        // bindService for WorkerService now hands out this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkerService.class), workerService.onBind(intent));
        // 100000 blocks with 50000 free and available, so external storage reports half its space
        // free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        return workerService;
    }

    /**
     * Starts the catalogue server stand-in on its data (or the folder -Dokm.data names) with the
     * app's login, and sends the info-menu requests to it.
     */
    public static CatalogServer startServer() throws Exception {
        // The okm.data system property overrides the bundled data folder.
        return startServer(new File(System.getProperty("okm.data", SERVER_DATA)));
    }

    public static CatalogServer startServer(File data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server accepts the same login and password that the app reads from its resources.
        CatalogServer server = new CatalogServer(data,
                app.getString(R.string.http_auth_login), app.getString(R.string.http_auth_password));
        server.start(SERVER_PORT);
        ServerRedirect.install(app, server.getBaseUrl());
        return server;
    }

    /**
     * Copies the server stand-in's data to a new folder, without the file at the given path.
     */
    public static File copyServerData(String leaveOut) throws IOException {
        File copy = Files.createTempDirectory("catalogserver").toFile();
        FileUtils.copyDir(SERVER_DATA, copy.getPath());
        FileUtils.recursiveDelete(new File(copy, leaveOut));
        return copy;
    }

    /**
     * Downloads a catalogue from the server stand-in through the app's own task chain, as the
     * kiosk's download button does, and returns its stored meta.
     */
    public static IssueMeta downloadIssue(String externalId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskFactory taskFactory = ((OKMApplication) app).getTaskFactory();
        // The contents update must run first so the issue's meta exists. An id missing from the
        // server's contents leaves meta null, and the next line throws.
        taskFactory.createUpdateContentsTask().call();
        KaiserKraftDatabaseHelper helper = OpenHelperManager.getHelper(app, KaiserKraftDatabaseHelper.class);
        IssueMeta meta = helper.getIssueMetaDao().findByExternalId(externalId);
        // The full download runs on an issue already marked DOWNLOADING_FULL in the database.
        meta.setState(IssueState.DOWNLOADING_FULL);
        helper.getIssueMetaDao().update(meta);
        // call() runs the whole chain on this thread and returns its result.
        if (taskFactory.createDownloadFullIssueTask(meta).call().getStatus() != TaskResult.Status.FINISHED) {
            throw new AssertionError("download failed");
        }
        // Balances the getHelper above.
        OpenHelperManager.releaseHelper();
        return meta;
    }

    public static AlertDialog waitForDialog() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs the main looper until the condition holds; fails after about twenty seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 50 ms, about 20 seconds plus the time taken by the checks. The main looper
        // is idled each round so work posted to it can run.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }
}
