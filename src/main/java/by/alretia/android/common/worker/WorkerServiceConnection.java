/*
 * Starts, binds and holds the in-process WorkerService for one activity at a time, and hands the
 * service to that activity once it connects. The activity is held weakly, so a connection retained
 * across configuration changes does not keep a destroyed activity alive; setActivity must be
 * called with each new instance.
 */
package by.alretia.android.common.worker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WorkerServiceConnection implements ServiceConnection {
    private Reference<Activity> activity;
    private WorkerService workerService;
    private boolean bound;

    public WorkerServiceConnection() {
        this.activity = new WeakReference<Activity>(null);
    }

    public Activity getActivity() {
        return this.activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
        // Starts and binds only while not connected; a retained, already connected instance just
        // swaps the activity.
        if (workerService == null) {
            Intent intent = new Intent(activity, WorkerService.class);
            // Starting the service as well as binding keeps it alive after unbinding until
            // WorkerService stops itself. The application context keeps the bind independent of
            // any one activity.
            if (activity.getApplicationContext().startService(intent) == null) {
                Toast.makeText(activity, "service not started", Toast.LENGTH_SHORT).show();
            }
            // Flags 0 mean the bind alone does not create the service; the startService call above
            // does that.
            bound = activity.getApplicationContext().bindService(intent, this, 0);
            if (!bound) {
                Toast.makeText(activity, "service not bound", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onDestroy(Activity activity) {
        // Unbinds whenever the bind was made, whether or not the service has connected yet.
        if (bound) {
            activity.getApplicationContext().unbindService(this);
            bound = false;
        }
    }

    public WorkerService getWorkerService() {
        return workerService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works only when the service runs in the same process and returns its
        // WorkerBinder.
        WorkerService.WorkerBinder binder = (WorkerService.WorkerBinder) service;
        workerService = binder.getService();
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof WorkerServiceAware) {
                ((WorkerServiceAware) activity).onWorkerAvailable(workerService);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called on an unexpected disconnect; getWorkerService returns null until the next
        // connection.
        workerService = null;
    }
}
