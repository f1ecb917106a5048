package com.iqiyi.acg.pay.reader;

import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader pay view's presenter keeps each chapter in flight out of a second payment, and lets
 * it be paid again once its payment is over.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPayPresenterTest {

    private ExecutorService io;

    @Before
    public void setUp() {
        // (one background thread, so the test knows when the payments have returned)
        io = Executors.newSingleThreadExecutor();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        io.shutdownNow();
    }

    private static ReaderPayChapter chapter(String id) {
        return new ReaderPayChapter("book", "volume", id, id, id) {
            @Override
            public int getFunBenefit() {
                return 0;
            }

            @Override
            public boolean equals(ReaderPayChapter chapter) {
                return chapter == this;
            }

            @Override
            public boolean needPay() {
                return true;
            }

            @Override
            public String getTitle() {
                return mChapterTitle;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, InvocationHandler answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, answer);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void aChapterWhosePaymentWasOvertakenCanBePaidAgain() throws Exception {
        ReaderPayChapter first = chapter("1");
        ReaderPayChapter second = chapter("2");
        CountDownLatch firstPaymentReturns = new CountDownLatch(1);
        ReaderPayPresenter presenter = new ReaderPayPresenter(answering(IReaderPayView.class, (p, m, a) -> null),
                answering(IAcgReaderPayView.IAcgReaderPayHandler.class, (p, m, args) -> {
                    if ("handlePay".equals(m.getName()) && args[1] == first) {
                        firstPaymentReturns.await();
                    }
                    return null;
                }));

        assertTrue(presenter.tryPay(first, null, 0, false));
        // the reader pays the next chapter while the first payment is still running
        assertTrue(presenter.tryPay(second, null, 0, false));
        firstPaymentReturns.countDown();
        io.submit(() -> { }).get();

        assertTrue(presenter.tryPay(first, null, 0, false));
    }
}
