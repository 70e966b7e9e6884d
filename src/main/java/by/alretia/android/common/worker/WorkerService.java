/*
 * Android service that runs ComplexTask instances on a two-thread pool and reports results through
 * the EventBus. addTask submits each task through an ExecutorCompletionService and records its
 * Future by task id in tasksMap. A listener thread started in onCreate takes each finished Future,
 * drops it from the map, posts a sticky TaskCompletedEvent and checks whether to stop. Progress
 * from each task's root tracker arrives on worker threads and is posted as a non-sticky
 * TaskProgressUpdatedEvent. The service stops itself once no task is tracked and no client is
 * bound.
 */
package by.alretia.android.common.worker;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import by.alretia.android.common.worker.events.TaskCompletedEvent;
import by.alretia.android.common.worker.events.TaskProgressUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("Registered")
public class WorkerService extends Service
        implements ProgressTracker.OnProgressChangedListener {
    public static final String TAG = WorkerService.class.getSimpleName();

    private final IBinder binder = new WorkerBinder();
    private final ExecutorCompletionService<TaskResult> executorCompletionService;
    private final LinkedBlockingQueue<Runnable> workingQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Keyed by task id: addTask uses the id to reject duplicates, and cancelTask uses it to find
     * the Future. Compound operations lock on the map itself.
     */
    private final Map<Object, Future<TaskResult>> tasksMap = Collections.synchronizedMap(new HashMap<Object, Future<TaskResult>>());
    /**
     * Incremented in onBind and onRebind and decremented in onUnbind; zero is one of the two
     * conditions for stopping.
     */
    private int bindCounter;
    private Thread resultListenerThread;
    private final ExecutorService executor;

    public WorkerService() {
        // Core and maximum are both 2 with an unbounded queue, so at most two tasks run at once
        // and the rest wait in workingQueue.
        executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, workingQueue);
        executorCompletionService = new ExecutorCompletionService<TaskResult>(executor);
    }

    public class WorkerBinder extends Binder {
        public WorkerService getService() {
            return WorkerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resultListenerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Blocks until any submitted task completes or is cancelled.
                        Future<TaskResult> future = executorCompletionService.take();
                        // Finds the entry by scanning values, because the map is keyed by id; a
                        // task already removed by cancelTask matches nothing.
                        synchronized (tasksMap) {
                            for (Map.Entry<Object, Future<TaskResult>> entry : tasksMap.entrySet()) {
                                if (entry.getValue().equals(future)) {
                                    tasksMap.remove(entry.getKey());
                                    break;
                                }
                            }
                        }
                        // A cancelled future throws CancellationException here and a failed task
                        // ExecutionException; each posts its result and keeps looping.
                        TaskResult result = future.get();
                        // Sticky, so a subscriber that registers later, such as a recreated
                        // activity, still receives the last result.
                        EventBus.getDefault().postSticky(new TaskCompletedEvent(result));
                        checkAndStopIfNeeded();
                    } catch (InterruptedException e) {
                        // Reached when onDestroy interrupts this thread while it waits in take; a
                        // generic ERROR result is posted and the loop ends.
                        EventBus.getDefault().postSticky(new TaskCompletedEvent(new TaskResult(TaskResult.Status.ERROR)));
                        break;
                    } catch (ExecutionException e) {
                        EventBus.getDefault().postSticky(new TaskCompletedEvent(
                                new TaskResult(TaskResult.Status.ERROR)));
                        Log.e(TAG, e.getMessage(), e);
                        checkAndStopIfNeeded();
                    } catch (CancellationException e) {
                        EventBus.getDefault().postSticky(new TaskCompletedEvent(new TaskResult(TaskResult.Status.CANCELLED)));
                        Log.i(TAG, "Task was cancelled");
                        checkAndStopIfNeeded();
                    }
                }
            }
        });
        resultListenerThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        bindCounter++;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        bindCounter++;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        this.bindCounter--;
        checkAndStopIfNeeded();
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Destroying WorkerService");
        // Interrupting the listener ends its loop. Clearing the queue and calling shutdownNow drop
        // waiting tasks and interrupt running ones, which ComplexTask notices only between steps.
        resultListenerThread.interrupt();
        workingQueue.clear();
        tasksMap.clear();
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Locks tasksMap so that addTask cannot insert between the empty check and stopSelf.
     */
    void checkAndStopIfNeeded() {
        synchronized (tasksMap) {
            if (tasksMap.isEmpty() && bindCounter == 0) {
                stopSelf();
            }
        }
    }

    /**
     * Null ids are rejected because the id keys tasksMap. A task whose id is still in the map is
     * skipped with a warning, so an id can be reused only after its earlier run has been removed.
     */
    public void addTask(ComplexTask task) {
        if (task.getId() == null) {
            throw new IllegalArgumentException("ComplexTask should have non null id");
        }
        synchronized (tasksMap) {
            if (tasksMap.containsKey(task.getId())) {
                Log.w(TAG, "Task with identifier: " + task.getId() + " has been already added to the queue and may be executing. Skipping addition of new task.");
            } else {
                // Set before submit so the very first progress update from the worker thread
                // already reaches this service.
                task.getProgressTracker().setListener(this);
                Future<TaskResult> taskResult = executorCompletionService.submit(task);
                tasksMap.put(task.getId(), taskResult);
            }
        }
    }

    public void cancelTask(Object taskId) {
        // Removing first means the listener thread finds no entry for this Future. cancel(true)
        // interrupts a running worker, and the completion service still delivers the Future, so a
        // CANCELLED event is posted.
        Future<TaskResult> taskFuture = tasksMap.remove(taskId);
        if (taskFuture != null) {
            taskFuture.cancel(true);
        }
    }

    @Override
    public void onProgressChanged(ProgressTracker progressTracker) {
        // Runs on the worker thread that set the progress; the event carries the live root
        // tracker, whose getTaskId identifies the task.
        EventBus.getDefault().post(new TaskProgressUpdatedEvent(progressTracker));
    }
}
