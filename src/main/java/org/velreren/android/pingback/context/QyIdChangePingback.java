/*
 * Detects when the ID value passed to onAccessQyId differs from the one seen before it, and sends
 * a QoS pingback carrying both the new and the previous value. Callers post each value as a
 * message to one handler on a dedicated minimum-priority HandlerThread started in the static
 * initializer. All comparisons therefore run one at a time on that thread, so mPrevQyId is only
 * touched there and needs no locking.
 */
package org.velreren.android.pingback.context;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import org.velreren.android.pingback.contract.QosPingbackModel;

final class QyIdChangePingback {

    private static final int MSG_ID = 1;

    private static Handler mHandler;

    static {
        HandlerThread thread = new HandlerThread("pingback-qyid-cmp");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        mHandler = new QyIdCmpHandler(thread.getLooper());
    }

    private QyIdChangePingback() {
    }

    /**
     * Returns at once; the comparison happens later on the handler thread, in the order values
     * were posted.
     */
    static void onAccessQyId(String qyid) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_ID, qyid));
    }

    private static class QyIdCmpHandler extends Handler {

        private String mPrevQyId = null;

        QyIdCmpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ID) {
                String current = (String) msg.obj;
                // The first value only sets the baseline and sends nothing. A null current after a
                // non-null one counts as a change and resets the baseline to null. The next value
                // then becomes a fresh baseline.
                if (mPrevQyId == null) {
                    mPrevQyId = current;
                } else if (!mPrevQyId.equals(current)) {
                    sendPingback(current, mPrevQyId);
                    mPrevQyId = current;
                }
            }
        }

        private void sendPingback(String qyid, String lastQyId) {
            QosPingbackModel model = QosPingbackModel.obtain();
            model.t("11")
                    .ct("devcidchg")
                    .extra("u", qyid)
                    .extra("origu", lastQyId)
                    .send();
        }
    }
}
