package org.velreren.basecore.jobquequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The background work that the parts hand to JobManagerUtils. */
@RunWith(RobolectricTestRunner.class)
public class JobManagerUtilsTest {

    @Test
    public void aJobRunsInTheBackgroundAndGivesItsResultOnTheMainThread() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final List<Object> delivered = new ArrayList<>();
        final boolean[] onMain = new boolean[1];
        Job<Object, String> job = new Job<Object, String>(String.class) {
            @Override
            public String onRun(Object... params) {
                ran.countDown();
                return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
            }

            @Override
            public void onPostExecutor(String result) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                delivered.add(result);
            }
        };
        long id = JobManagerUtils.addJob(job);

        assertTrue(id > 0);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && delivered.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Collections.<Object>singletonList("worker"), delivered);
        assertTrue(onMain[0]);
    }

    @Test
    public void serialRunnablesRunInTheOrderPosted() throws Exception {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    order.add(n);
                    done.countDown();
                }
            }, "test");
        }
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < 20; i++) {
            assertEquals(Integer.valueOf(i), order.get(i));
        }
    }

    @Test
    public void aRemovedJobIsCancelledAndGivesNoResult() {
        final List<String> events = new ArrayList<>();
        Job<Object, String> job = new Job<Object, String>(String.class) {
            @Override
            public String onRun(Object... params) {
                return "ran";
            }

            @Override
            public void onPostExecutor(String result) {
                events.add("result");
            }

            @Override
            protected void onCancel() {
                events.add("cancel");
            }
        };
        job.cancel();
        job.cancel();
        JobManagerUtils.removeJob(JobManagerUtils.addJob(job));
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("cancel"), events);
    }

    @Test
    public void aJobThatThrowsRunsAgainOnlyWhenItAsks() throws Exception {
        final int[] runs = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        Job<Object, String> job = new Job<Object, String>(String.class) {
            @Override
            public String onRun(Object... params) {
                runs[0]++;
                if (runs[0] < 3) {
                    throw new IllegalStateException("try again");
                }
                done.countDown();
                return "third";
            }

            @Override
            protected boolean shouldReRunOnThrowable(Throwable throwable) {
                return throwable instanceof IllegalStateException;
            }
        };
        JobManagerUtils.addJobInBackground(job);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(3, runs[0]);
    }
}
