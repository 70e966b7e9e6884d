/*
 * Activity base that keeps one WorkerServiceConnection across configuration changes and delivers
 * the service through onWorkerAvailable, which subclasses implement.
 */
package by.alretia.android.common.worker;

import android.app.Activity;
import android.os.Bundle;

public abstract class WorkerActivity extends Activity implements WorkerServiceAware {
    private WorkerServiceConnection workerServiceConnection;

    /**
     * Null until the service has connected.
     */
    public WorkerService getWorkerService() {
    return workerServiceConnection.getWorkerService();
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reuses the connection retained by onRetainNonConfigurationInstance, so a rotation does
        // not bind again; setActivity runs before super.onCreate.
        workerServiceConnection = (WorkerServiceConnection) getLastNonConfigurationInstance();
        if (workerServiceConnection == null) {
            workerServiceConnection = new WorkerServiceConnection();
        }
        workerServiceConnection.setActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unbinds only when the activity is really finishing; on a configuration change the
        // retained connection stays bound.
        if (isFinishing()) {
            workerServiceConnection.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return workerServiceConnection;
    }
}
