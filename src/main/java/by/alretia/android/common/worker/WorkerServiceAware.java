/*
 * Implemented by activities that WorkerServiceConnection notifies once the service connects.
 */
package by.alretia.android.common.worker;

public interface WorkerServiceAware {
    public WorkerService getWorkerService();
    void onWorkerAvailable(WorkerService service);
}
