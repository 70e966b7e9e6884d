/*
 * Runs ComplexTask and WorkerService under Robolectric. Two plist cases check that a ParseXmlTask
 * over malformed content ends in ERROR, and that a stored issue's state is left as it was. Two
 * service cases check that a task whose id matches a running one is skipped, and that a throwing
 * task does not stop later ones. The plist tests call the task directly on the test thread. The
 * service tests watch TaskCompletedEvent on the default EventBus through Completions.
 */
package by.alretia.android.common.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import by.alretia.android.common.worker.events.TaskCompletedEvent;
import by.alretia.android.common.worker.tasks.ParseXmlTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;
import de.galvetix.okm.db.xml.IssueMetaXmlHandler;
import de.galvetix.okm.db.xml.IssueXmlHandler;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkerServiceTest {

    /**
     * Clears static singletons such as the default EventBus and OpenHelperManager's helper, so no
     * subscriber or database from an earlier test carries over.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void aContentsPlistWithoutContentsEndsInError() throws Exception {
        // The root dict holds only an "other" key, so the parse finds no "contents" entry.
        File plist = plist("contents.plist", "<dict><key>other</key><array/></dict>");

        // call() runs the task synchronously on the test thread, without the service.
        TaskResult result = new ComplexTask("contents",
                new ParseXmlTask(new IssueMetaXmlHandler(RuntimeEnvironment.getApplication()), plist.getPath())).call();

        assertEquals(TaskResult.Status.ERROR, result.getStatus());
    }

    @Test
    public void anIssuePlistWithABadOverlayEndsInErrorAndLeavesTheIssueUnfinished() throws Exception {
        // The meta is stored first so it can be reloaded by external id afterwards, to see whether
        // the failed parse touched its state.
        KaiserKraftDatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
        IssueMeta meta = new IssueMeta();
        meta.setExternalId("kk-2026-1");
        meta.setState(IssueState.DOWNLOADING_FULL);
        helper.getIssueMetaDao().create(meta);
        // The first page's overlay gives origin_x the word "links" instead of a number; the second
        // page holds only text.
        File plist = plist("issue.plist", "<dict><key>pages</key><array>"
                + "<dict><key>overlays</key><array><dict><key>origin_x</key><string>links</string></dict></array></dict>"
                + "<dict><key>text</key><string>zwei</string></dict></array></dict>");

        TaskResult result = new ComplexTask("kk-2026-1",
                new ParseXmlTask(new IssueXmlHandler(RuntimeEnvironment.getApplication(), meta), plist.getPath())).call();

        assertEquals(TaskResult.Status.ERROR, result.getStatus());
        // The failed parse must leave the issue in DOWNLOADING_FULL rather than move it on.
        assertEquals(IssueState.DOWNLOADING_FULL, helper.getIssueMetaDao().findByExternalId("kk-2026-1").getState());
    }

    @Test
    public void aSecondTaskWithTheSameIdIsSkipped() throws Exception {
        // The service is created directly, not bound, and tasks are handed to it with addTask.
        WorkerService service = Robolectric.buildService(WorkerService.class, new Intent()).create().get();
        // The latch keeps the first task running until both tasks have been added, so the second
        // "same" arrives while the first is still in progress.
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicBoolean secondRan = new AtomicBoolean();
        final Completions completed = new Completions();
        EventBus.getDefault().register(completed);

        // run() cannot throw checked exceptions, so an interrupt while waiting is wrapped in
        // ExecutionRuntimeException.
        service.addTask(new ComplexTask("same", new Step() {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new ExecutionRuntimeException(e);
                }
            }
        }));
        service.addTask(new ComplexTask("same", new Step() {
            @Override
            public void run() {
                secondRan.set(true);
            }
        }));
        // Released only after both addTask calls have returned.
        release.countDown();
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return completed.last != null;
            }
        });
        // An extra 200 ms gives a wrongly started second task time to set secondRan before the
        // assertions run.
        Thread.sleep(200);

        assertEquals(TaskResult.Status.FINISHED, completed.last.getStatus());
        assertEquals("same", completed.last.getTaskId());
        assertFalse(secondRan.get());
        service.onDestroy();
    }

    @Test
    public void aTaskThatThrowsStillLetsLaterTasksComplete() throws Exception {
        WorkerService service = Robolectric.buildService(WorkerService.class, new Intent()).create().get();
        final Completions completed = new Completions();
        EventBus.getDefault().register(completed);

        // An unchecked exception from the step must come back as an ERROR result, not end the
        // service's processing.
        service.addTask(new ComplexTask("failing", new Step() {
            @Override
            public void run() {
                throw new IllegalStateException("failed");
            }
        }));
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return completed.last != null;
            }
        });
        assertEquals(TaskResult.Status.ERROR, completed.last.getStatus());
        // Added only after the failure has been seen, to show the service still accepts and runs
        // new work.
        service.addTask(new ComplexTask("next", new Step() {
            @Override
            public void run() {
            }
        }));
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait matches on the id, because last still holds the failing task's result
                // until "next" completes.
                return "next".equals(completed.last.getTaskId());
            }
        });

        assertEquals(TaskResult.Status.FINISHED, completed.last.getStatus());
        service.onDestroy();
    }

    /**
     * Wraps the given root element in an XML header and plist element, and writes it into the
     * app's files folder, overwriting any file of the same name.
     */
    private static File plist(String name, String root) throws Exception {
        File plist = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileWriter writer = new FileWriter(plist);
        writer.write("<?xml version=\"1.0\"?><plist version=\"1.0\">" + root + "</plist>");
        writer.close();
        return plist;
    }

    /**
     * greenrobot EventBus finds public methods named onEvent by reflection. last is volatile
     * because the event may be set on another thread while the test thread polls it.
     */
    public static class Completions {
        volatile TaskResult last;

        public void onEvent(TaskCompletedEvent event) {
            last = event.getTaskResult();
        }
    }

    /**
     * Gives every test step an empty rollback, so each anonymous step only needs run().
     */
    private abstract static class Step extends BaseProgressRunnable {
        @Override
        public void rollback() {
        }
    }
}
