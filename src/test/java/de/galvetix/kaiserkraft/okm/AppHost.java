package de.galvetix.kaiserkraft.okm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import by.alretia.android.common.worker.WorkerService;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the device gives the app under Robolectric: the bound worker service, free storage, and
 * time for background work to finish.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Makes binding to WorkerService hand out a real, created service.
     */
    public static WorkerService installWorkerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WorkerService.class);
        WorkerService service = Robolectric.buildService(WorkerService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkerService.class), service.onBind(intent));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        return service;
    }

    /**
     * Runs the main looper until the condition holds; fails after about twenty seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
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
