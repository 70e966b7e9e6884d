/*
 * Same service wiring as WorkerActivity, but for a SherlockFragmentActivity, whose retained object
 * goes through the custom non-configuration instance methods.
 */
package by.alretia.android.common.worker;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public abstract class WorkerSherlockFragmentActivity extends SherlockFragmentActivity implements WorkerServiceAware {

    private WorkerServiceConnection workerServiceConnection;

    @Override
    public WorkerService getWorkerService() {
        // Null until the service has connected.
        return workerServiceConnection.getWorkerService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reuses the connection retained by onRetainCustomNonConfigurationInstance, so a rotation
        // neither starts nor binds the service again.
        workerServiceConnection = (WorkerServiceConnection) getLastCustomNonConfigurationInstance();
        if (workerServiceConnection == null) {
            workerServiceConnection = new WorkerServiceConnection();
        }
        workerServiceConnection.setActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unbinds only when finishing; on a configuration change the retained connection keeps its
        // bind.
        if (isFinishing()) {
            workerServiceConnection.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return workerServiceConnection;
    }
}
