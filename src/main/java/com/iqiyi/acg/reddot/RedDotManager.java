/*
 * Keeps a tree of red-dot badges keyed by tag and tells a listener registered for a key whether
 * that badge should show. Public calls post messages to a daemon worker thread. There the code
 * merges the stored snapshot, sets a node's own flag, recomputes statuses up or across the tree
 * and saves the snapshot. Each result goes as a MSG_NODE_STATUS message to a main-looper handler,
 * which calls the listener for that key. registerNodes must run before any update, because it
 * builds the rootNode that every worker step walks. A key marked in RedDotSeenSet is reported as
 * hidden whatever its computed status.
 */
package com.iqiyi.acg.reddot;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedDotManager {
    /**
     * MSG_NODE_STATUS is sent only to the main-looper handler, and every other code is sent to the
     * worker handler.
     */
    private static final int MSG_CLEAR_ALL_NODES_BY_USER = 13514;
    private static final int MSG_CLEAR_ALL_NODES_BY_USER_WITH_TOAST = 13515;
    private static final String KEY_CLEAR_RED_DOT_FROM_USER = "clear_red_dot_by_user";
    private static final int MSG_DATA_RED_DOT = 13513;
    private static final int MSG_NODE_STATUS = 13516;
    private static final int MSG_UPDATE_NODE_STATUS = 13511;
    private static final int MSG_UPDATE_TREE = 13510;
    private static final String ROOT_NODE = "root";
    /**
     * Holds one listener per key, so adding another listener for the same key replaces the first;
     * updateNodeByKey only acts on keys found here.
     */
    private final Map<String, RedDotChangeListener> listeners = new ConcurrentHashMap<>();
    /**
     * Every registered RedDotCore by tag: the source rootNode is built from and the content
     * written to each snapshot.
     */
    private final Map<String, RedDotCore> nodes = new ConcurrentHashMap<>();
    /**
     * Processors whose calculateCurrentStatus, after a pushed bundle, replaces the bundle's own
     * "hasRedDot" flag for that key.
     */
    private final Map<String, RedDotProcessor> dataSources = new ConcurrentHashMap<>();
    private RedDotNode rootNode;
    /**
     * Becomes null when the last listener is removed or on release; while it is null, status posts
     * from updateNodeTree and applyNodeState are skipped until ensureMainHandler recreates it.
     */
    private StatusHandler mainHandler = new StatusHandler(Looper.getMainLooper());
    private HandlerThread handlerThread = new HandlerThread("redDotHandlerThread");
    private Handler workHandler;
    /**
     * Cache folder passed to RedDotSynchronizer for every store and restore; empty until
     * setCacheDir is called.
     */
    private String treeKey = "";

    /**
     * Clears the own flag of only the nodes marked dependOnUser, saves the snapshot, then
     * recomputes and reposts the whole tree.
     */
    private void clearTransientNodes() {
        for (RedDotCore redDotItem : nodes.values()) {
            if (redDotItem.dependOnUser) {
                redDotItem.hasDotSelf = false;
            }
        }
        RedDotSynchronizer.store(nodes, treeKey);
        updateNodeTree(rootNode);
    }

    private void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new StatusHandler(Looper.getMainLooper());
        }
    }

    /**
     * The holder class builds the instance on the first call, and JVM class initialisation runs
     * that only once.
     */
    public static RedDotManager getInstance() {
        return InstanceHolder.instance;
    }

    /** The folder that the red dots' snapshot is stored in and restored from. */
    public void setCacheDir(String cacheDir) {
        treeKey = cacheDir;
    }

    private void mergeConfigNodes() {
        // A stored flag can only switch a dot on: current false plus stored true gives true, and
        // current true stays true. Stored tags absent from nodes are ignored.
        for (RedDotCore stored : RedDotSynchronizer.restoreFromSnapShot(treeKey).values()) {
            if (nodes.containsKey(stored.tag)) {
                RedDotCore existing = nodes.get(stored.tag);
                boolean current = existing.hasDotSelf;
                existing.hasDotSelf = current | stored.hasDotSelf;
            }
        }
        updateNodeTree(rootNode);
    }

    private RedDotManager() {
        // As a daemon thread it does not keep the process from exiting.
        handlerThread.setDaemon(true);
        handlerThread.start();
        // Every node and flag change runs on this one looper, one message at a time, so nodes and
        // rootNode are changed from a single thread.
        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // After the merge, control falls into the key refresh, using obj, which
                    // registerNodes sets to "root".
                    case MSG_UPDATE_TREE:
                        mergeConfigNodes();
                        // falls through to refresh the node itself
                    case MSG_UPDATE_NODE_STATUS:
                        updateNodeByKey((String) message.obj);
                        return;
                    case MSG_DATA_RED_DOT:
                        updateNodeFromBundle((String) message.obj, message.getData());
                        return;
                    case MSG_CLEAR_ALL_NODES_BY_USER:
                        clearTransientNodes();
                        return;
                    case MSG_CLEAR_ALL_NODES_BY_USER_WITH_TOAST:
                        resetAllNodes();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Does nothing unless the key has both a listener and a tree node. It recomputes only that
     * node, not its parents, and posts the status after the seen filter.
     */
    private void updateNodeByKey(String key) {
        if (!TextUtils.isEmpty(key) && listeners.containsKey(key)) {
            RedDotNode node = RedDotHelper.findNodeByTag(key, rootNode);
            if (node != null) {
                node.calculateStatus();
                ensureMainHandler();
                StatusHandler handler = mainHandler;
                if (handler != null) {
                    // Dropping a still-pending status for this tag means the listener receives
                    // only the latest value.
                    handler.removeMessages(MSG_NODE_STATUS, node.mRedDotCore.tag);
                    sendMessage(handler, MSG_NODE_STATUS, (RedDotSeenSet.shouldShow(key, node.currentStatus) ? 1 : 0), node.mRedDotCore.tag);
                }
            }
        }
    }

    /**
     * Like clearTransientNodes, except that it clears every node's own flag, not only the
     * user-dependent ones.
     */
    private void resetAllNodes() {
        for (RedDotCore redDotItem : nodes.values()) {
            redDotItem.hasDotSelf = false;
        }
        RedDotSynchronizer.store(nodes, treeKey);
        updateNodeTree(rootNode);
    }

    /**
     * Posts and walks to the parent only while the recomputed status flips. For example, if a leaf
     * goes from off to on and its parent flips as well, both are posted; if the parent's status
     * stays the same, the walk stops there.
     */
    private void applyNodeState(RedDotNode node) {
        if (node != null) {
            boolean previous = node.currentStatus;
            node.calculateStatus();
            if (previous ^ node.currentStatus) {
                StatusHandler handler = mainHandler;
                if (handler != null) {
                    handler.removeMessages(MSG_NODE_STATUS, node.mRedDotCore.tag);
                    sendMessage(handler, MSG_NODE_STATUS, node.currentStatus ? 1 : 0, node.mRedDotCore.tag);
                }
                applyNodeState(node.parent);
            }
        }
    }

    /**
     * The seen filter is applied before storing, so a bundle saying true for a seen key stores the
     * flag as false.
     */
    private void updateNodeFromBundle(String key, Bundle bundle) {
        boolean hasRedDot;
        boolean show;
        if (dataSources.containsKey(key)) {
            RedDotProcessor redDotDataSource = dataSources.get(key);
            redDotDataSource.push(bundle);
            hasRedDot = redDotDataSource.calculateCurrentStatus();
        } else {
            // Bundle.getBoolean gives false when the "hasRedDot" entry is missing.
            hasRedDot = bundle.getBoolean("hasRedDot");
        }
        int shouldShow = RedDotSeenSet.shouldShow(key, hasRedDot) ? 1 : 0;
        if (!TextUtils.isEmpty(key)) {
            RedDotNode node = RedDotHelper.findNodeByTag(key, rootNode);
            if (node != null) {
                RedDotCore redDotItem = node.mRedDotCore;
                // Only a real change is stored and saved. For example, a stored flag of true with
                // shouldShow 0 sets the flag to false, saves and walks upward.
                if (((redDotItem.hasDotSelf ? 1 : 0) ^ shouldShow) != 0) {
                    if (shouldShow != 0) {
                        show = true;
                    } else {
                        show = false;
                    }
                    redDotItem.hasDotSelf = show;
                    RedDotSynchronizer.store(nodes, treeKey);
                    applyNodeState(node);
                }
            } else {
                // For a key with no tree node, the status goes straight to the main handler
                // without touching the tree; it reaches a listener only if one exists for the key.
                StatusHandler handler = mainHandler;
                if (handler != null) {
                    sendMessage(handler, MSG_NODE_STATUS, shouldShow, key);
                }
            }
        }
    }

    /**
     * Runs on the main looper and applies the seen filter again at delivery, so a page marked seen
     * after the post still hides its dot.
     */
    private void notifyStatus(String key, int status) {
        if (!TextUtils.isEmpty(key) && listeners.containsKey(key)) {
            listeners.get(key).onRedDotStatusChanged(key, RedDotSeenSet.shouldShow(key, status != 0));
        }
    }

    /**
     * Runs on the caller's thread: entries with an existing tag replace the old ones, the whole
     * tree is rebuilt from "root", and then the snapshot merge is queued.
     */
    public void registerNodes(Map<String, RedDotCore> map) {
        nodes.putAll(map);
        rootNode = RedDotHelper.buildNode(ROOT_NODE, nodes);
        sendMessage(workHandler, MSG_UPDATE_TREE, 0, ROOT_NODE);
    }

    /**
     * Replaces any listener already on the key, brings back the main handler if it was dropped,
     * and queues a refresh so the new listener learns the current status.
     */
    public void addListener(String key, RedDotChangeListener redDotStatusListener) {
        if (!TextUtils.isEmpty(key) && redDotStatusListener != null && workHandler != null) {
            listeners.put(key, redDotStatusListener);
            ensureMainHandler();
            workHandler.removeMessages(MSG_UPDATE_NODE_STATUS, key);
            sendMessage(workHandler, MSG_UPDATE_NODE_STATUS, 0, key);
        }
    }

    /**
     * Cancels this key's pending refresh and status. When no listeners remain, mainHandler is
     * dropped, and later tree recomputations post nothing until a listener is added.
     */
    public void removeListener(String key) {
        if (!TextUtils.isEmpty(key) && workHandler != null) {
            if (listeners.containsKey(key)) {
                listeners.remove(key);
            }
            workHandler.removeMessages(MSG_UPDATE_NODE_STATUS, key);
            if (mainHandler != null) {
                mainHandler.removeMessages(MSG_NODE_STATUS, key);
                if (listeners.size() == 0) {
                    mainHandler = null;
                }
            }
        }
    }

    /**
     * Recomputes children before their parent, visiting every node, and posts each node's raw
     * status; notifyStatus applies the seen filter.
     */
    private void updateNodeTree(RedDotNode node) {
        if (node.children.size() > 0) {
            for (RedDotNode child : node.children) {
                updateNodeTree(child);
            }
        }
        node.calculateStatus();
        StatusHandler handler = mainHandler;
        if (handler != null) {
            handler.removeMessages(MSG_NODE_STATUS, node.mRedDotCore.tag);
            sendMessage(handler, MSG_NODE_STATUS, node.currentStatus ? 1 : 0, node.mRedDotCore.tag);
        }
    }

    /**
     * Wraps the flag under "hasRedDot", the entry updateNodeFromBundle reads when no processor is
     * registered for the key.
     */
    public void setRedDot(String key, boolean hasRedDot) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRedDot", hasRedDot);
        postBundle(key, bundle);
    }

    /*
     * The pages call these under other names: updateRedDot, setRedDotVisible, setStatus and
     * setRedDotStatus are setRedDot (markVisible sets the dot),
     * markInvisible clears a node's dot, registerListener/register are addListener,
     * unregisterListener/unregister are removeListener.
     */
    public void updateRedDot(String key, boolean hasRedDot) {
        setRedDot(key, hasRedDot);
    }

    public void markInvisible(String key) {
        setRedDot(key, false);
    }

    public void setStatus(String key, boolean hasRedDot) {
        setRedDot(key, hasRedDot);
    }

    public void setRedDotStatus(String key, boolean hasRedDot) {
        setRedDot(key, hasRedDot);
    }

    public void markVisible(String key) {
        setRedDot(key, true);
    }

    public void unregisterListener(String key) {
        removeListener(key);
    }

    public void setRedDotVisible(String key, boolean visible) {
        setRedDot(key, visible);
    }

    public void registerListener(String key, RedDotChangeListener listener) {
        addListener(key, listener);
    }

    public void register(String key, RedDotChangeListener listener) {
        addListener(key, listener);
    }

    /** One listener for several keys. */
    public void register(RedDotChangeListener listener, String... keys) {
        for (String key : keys) {
            addListener(key, listener);
        }
    }

    public void unregister(String key) {
        removeListener(key);
    }

    /**
     * Cancels queued tree, data and refresh work plus pending statuses, saves the snapshot, then
     * empties listeners, processors, nodes and the seen set.
     */
    public void release() {
        workHandler.removeMessages(MSG_UPDATE_TREE);
        workHandler.removeMessages(MSG_DATA_RED_DOT);
        workHandler.removeMessages(MSG_UPDATE_NODE_STATUS);
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_NODE_STATUS);
        }
        RedDotSynchronizer.store(nodes, treeKey);
        listeners.clear();
        dataSources.clear();
        nodes.clear();
        RedDotSeenSet.clearSeen();
        mainHandler = null;
    }

    /**
     * A bundle still queued for the same key is dropped, so only the newest bundle for each key is
     * processed.
     */
    public void postBundle(String key, Bundle bundle) {
        if (!TextUtils.isEmpty(key) && workHandler != null) {
            workHandler.removeMessages(MSG_DATA_RED_DOT, key);
            sendMessageWithBundle(workHandler, MSG_DATA_RED_DOT, 0, key, bundle);
        }
    }

    /**
     * Message.obtain takes a pooled message bound to the handler; arg1 carries the 0/1 status, and
     * obj carries the key.
     */
    private void sendMessage(Handler handler, int what, int arg1, Object obj) {
        Message message = Message.obtain(handler, what);
        message.arg1 = arg1;
        message.obj = obj;
        message.sendToTarget();
    }

    private void sendMessageWithBundle(Handler handler, int what, int arg1, Object obj, Bundle bundle) {
        Message message = Message.obtain(handler, what);
        message.arg1 = arg1;
        message.obj = obj;
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * A page on screen: the dot of its key is hidden (seen) until the page leaves; a listener on
     * that key is told again.
     */
    public void registerPage(String page) {
        if (!TextUtils.isEmpty(page) && workHandler != null) {
            // The key is marked before the refresh is queued, so the refresh already reports the
            // dot as hidden; it reaches a listener only if one is registered for that key.
            RedDotSeenSet.markSeen(page);
            workHandler.removeMessages(MSG_UPDATE_NODE_STATUS, page);
            sendMessage(workHandler, MSG_UPDATE_NODE_STATUS, 0, page);
        }
    }

    public void unregisterPage(String page) {
        if (!TextUtils.isEmpty(page) && workHandler != null) {
            // Unmarking and refreshing lets the dot show again if the key's computed status is on.
            RedDotSeenSet.unmarkSeen(page);
            workHandler.removeMessages(MSG_UPDATE_NODE_STATUS, page);
            sendMessage(workHandler, MSG_UPDATE_NODE_STATUS, 0, page);
        }
    }

    public void clearByUser() {
        // Only user-dependent nodes are cleared, and a clear that is already queued is replaced
        // rather than run twice.
        workHandler.removeMessages(MSG_CLEAR_ALL_NODES_BY_USER);
        sendMessage(workHandler, MSG_CLEAR_ALL_NODES_BY_USER, 0, KEY_CLEAR_RED_DOT_FROM_USER);
    }

    /**
     * Bound to the main looper, so listeners are called on the UI thread; it handles only
     * MSG_NODE_STATUS.
     */
    private class StatusHandler extends Handler {
        public StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == RedDotManager.MSG_NODE_STATUS) {
                notifyStatus((String) message.obj, message.arg1);
            }
        }
    }

    private static class InstanceHolder {
        static final RedDotManager instance = new RedDotManager();
    }
}
