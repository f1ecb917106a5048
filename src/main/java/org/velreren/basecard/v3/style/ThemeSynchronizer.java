/*
 * Applies StyleSet objects to themes held by ThemeCenter on one background HandlerThread. Each
 * syncStyleSet overload wraps the theme name and content in a message body and posts it, then
 * returns at once. On the sync thread, handleMessage looks the theme up by name and calls
 * putStyleSet for the single StyleSet, or for each non-null element of the list. All these
 * putStyleSet calls run on that one thread in the order the handler receives the messages. Callers
 * cannot tell whether the theme existed or the content was applied.
 */
package org.velreren.basecard.v3.style;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
/**
 * 主题同步器<br/>
 * 对应Model生成的StyleSet，将被异步放入到主题中心的主题中。<br/>
 */
final class ThemeSynchronizer {
    private static final String TAG = "ThemeSynchronizer";
    private HandlerThread mSyncThread;
    private Handler mSyncHandler;

    private ThemeSynchronizer() {
        // The thread is started before getLooper is called, and getLooper waits until the thread's
        // looper exists. This binds the handler to the sync thread.
        mSyncThread = new HandlerThread(TAG);
        mSyncThread.start();
        mSyncHandler = new ThemeSynchronizerHandler(mSyncThread.getLooper());
    }

    /**
     * 获取同步器实例
     */
    public static ThemeSynchronizer getInstance() {
        return InstanceHolder.sInstance;
    }

    public void syncStyleSet(String themeName, String version, StyleSet content) {
        // Nothing is posted when the content is null or the theme name is empty.
        if (content == null || TextUtils.isEmpty(themeName)) {
            return;
        }

        SingleSyncMessageBody syncMessageBody = new SingleSyncMessageBody(themeName, version);
        syncMessageBody.content = content;
        // obtainMessage takes a Message from the platform pool and sets its target to this
        // handler.
        Message message = mSyncHandler.obtainMessage(ThemeSynchronizerHandler.MSG_SYNC_SINGLE);
        message.obj = syncMessageBody;
        mSyncHandler.sendMessage(message);
    }

    public void syncStyleSet(String themeName, String version, List<StyleSet> content) {
        // Nothing is posted for a null or empty list. Null elements inside the list are skipped
        // later, on the sync thread.
        if (CollectionUtils.isNullOrEmpty(content)) {
            return;
        }

        ListSyncMessageBody listSyncMessageBody = new ListSyncMessageBody(themeName, version);
        listSyncMessageBody.content = content;
        Message message = mSyncHandler.obtainMessage(ThemeSynchronizerHandler.MSG_SYNC_LIST);
        message.obj = listSyncMessageBody;
        mSyncHandler.sendMessage(message);
    }

    /**
     * Runs every sync on the looper passed in, which is the synchronizer's own thread.
     */
    static class ThemeSynchronizerHandler extends Handler {
        public ThemeSynchronizerHandler(Looper looper) {
            super(looper);
        }

        /**
         * mAppTheme keeps the last theme that was resolved. It is used only on the sync thread.
         */
        private ThemeCenter mThemeCenter = ThemeCenter.getInstance();
        private Theme mAppTheme;

        /**
         * The codes select the body type. A code paired with the wrong body class is ignored.
         */
        static final int MSG_SYNC_SINGLE = 1;
        static final int MSG_SYNC_LIST = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A body is cast only when both the message code and its class match. Any other
            // message does nothing.
            if (msg == null) {
                return;
            }
            if (MSG_SYNC_SINGLE == msg.what && msg.obj instanceof SingleSyncMessageBody) {
                SingleSyncMessageBody syncMessageBody = (SingleSyncMessageBody) msg.obj;
                sync(syncMessageBody);
            } else if (MSG_SYNC_LIST == msg.what && msg.obj instanceof ListSyncMessageBody) {
                ListSyncMessageBody listSyncMessageBody = (ListSyncMessageBody) msg.obj;
                sync(listSyncMessageBody);
            }
        }

        private void sync(@NonNull SingleSyncMessageBody syncMessageBody) {
            // Look the theme up again for every message, as the theme center may have replaced it
            // under the same name. If that theme is not registered, mAppTheme becomes null and the
            // message is dropped.
            mAppTheme = mThemeCenter.getTheme(syncMessageBody.themeName);
            if (mAppTheme != null && syncMessageBody.content != null) {
                mAppTheme.putStyleSet(syncMessageBody.content);
            }
        }

        private void sync(@NonNull ListSyncMessageBody syncMessageBody) {
            // The theme is looked up again for each list message, as in the single-item case. An
            // unregistered name drops the whole list.
            mAppTheme = mThemeCenter.getTheme(syncMessageBody.themeName);
            if (mAppTheme != null && CollectionUtils.valid(syncMessageBody.content)) {
                for (StyleSet styleSet : syncMessageBody.content) {
                    if (styleSet != null) {
                        mAppTheme.putStyleSet(styleSet);
                    }
                }
            }
        }
    }

    /**
     * 消息体,构造消息加快创建效率
     */
    static class SyncMessageBody {
        /**
         * Public fields filled in by syncStyleSet on the caller's thread and read on the sync
         * thread.
         */
        public String themeName;
        public String themeVersion;

        public SyncMessageBody(String themeName, String themeVersion) {
            this.themeName = themeName;
            this.themeVersion = themeVersion;
        }
    }

    static class SingleSyncMessageBody extends SyncMessageBody {
        public SingleSyncMessageBody(String themeName, String themeVersion) {
            super(themeName, themeVersion);
        }

        public StyleSet content;
    }

    static class ListSyncMessageBody extends SyncMessageBody {

        public ListSyncMessageBody(String themeName, String themeVersion) {
            super(themeName, themeVersion);
        }

        public List<StyleSet> content;
    }

    /**
     * 静态内部类，懒加载模式，线程安全
     */
    private static class InstanceHolder {
        /**
         * Because of class initialization, the synchronizer and its thread come into existence on
         * the first getInstance call.
         */
        private static ThemeSynchronizer sInstance = new ThemeSynchronizer();
    }
}
