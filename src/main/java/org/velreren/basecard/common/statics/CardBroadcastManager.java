package org.velreren.basecard.common.statics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ISysReceiverProxyFactory;
import org.velreren.basecard.common.channel.broadcast.SysReceiverProxy;
import org.velreren.basecard.common.channel.broadcast.SysReceiverProxyFactoryImp;

/**
 * The cards' broadcasts: card parts register for local broadcasts (sent with sendLocalBroadcast)
 * and for system ones (one system receiver an action, made by the proxy factory); each hears, on
 * the main thread, the broadcasts its filters match. Receivers are held weakly, so a recycled view
 * holder drops out by itself; registering again replaces its filters.
 */
public final class CardBroadcastManager implements SysReceiverProxy.Listener {

    private static volatile CardBroadcastManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final WeakHashMap<ICardBroadcastReceiver, IntentFilter[]> mLocalReceivers = new WeakHashMap<>();
    private final WeakHashMap<ICardBroadcastReceiver, IntentFilter[]> mSystemReceivers = new WeakHashMap<>();
    private final Map<String, SysReceiverProxy> mSystemProxies = new HashMap<>();
    private Context mContext;
    private ISysReceiverProxyFactory mFactory;

    private CardBroadcastManager() {
    }

    public static CardBroadcastManager getInstance() {
        if (sInstance == null) {
            synchronized (CardBroadcastManager.class) {
                if (sInstance == null) {
                    sInstance = new CardBroadcastManager();
                }
            }
        }
        return sInstance;
    }

    /** The context the system receivers register with and the factory that makes them. */
    public synchronized void init(Context context, ISysReceiverProxyFactory factory) {
        mContext = context != null ? context.getApplicationContext() : null;
        mFactory = factory;
    }

    public void registerLocalReceiver(ICardBroadcastReceiver receiver, IntentFilter[] filters) {
        if (receiver == null || filters == null || filters.length == 0) {
            return;
        }
        synchronized (this) {
            mLocalReceivers.put(receiver, filters);
        }
    }

    public void registerSystemReceiver(ICardBroadcastReceiver receiver, IntentFilter[] filters) {
        if (receiver == null || filters == null || filters.length == 0) {
            return;
        }
        synchronized (this) {
            mSystemReceivers.put(receiver, filters);
            for (IntentFilter filter : filters) {
                if (filter == null) {
                    continue;
                }
                for (int i = 0; i < filter.countActions(); i++) {
                    ensureSystemProxy(filter.getAction(i));
                }
            }
        }
    }

    private void ensureSystemProxy(String action) {
        if (action == null || mSystemProxies.containsKey(action)) {
            return;
        }
        Context context = mContext != null ? mContext : CardContext.getContext();
        if (context == null) {
            return;
        }
        ISysReceiverProxyFactory factory = mFactory != null ? mFactory : new SysReceiverProxyFactoryImp();
        SysReceiverProxy proxy = factory.createReceiverProxy(context, action, mMainHandler, null);
        if (proxy == null) {
            return;
        }
        proxy.setListener(this);
        proxy.register();
        mSystemProxies.put(action, proxy);
    }

    /** The local receivers whose filters match the intent's action hear it on the main thread. */
    public void sendLocalBroadcast(Intent intent) {
        dispatch(intent, mLocalReceivers);
    }

    @Override
    public void onSystemBroadcast(String action, Intent intent) {
        dispatch(intent, mSystemReceivers);
    }

    private void dispatch(final Intent intent, WeakHashMap<ICardBroadcastReceiver, IntentFilter[]> receivers) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        final String action = intent.getAction();
        final List<ICardBroadcastReceiver> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<ICardBroadcastReceiver, IntentFilter[]> entry : receivers.entrySet()) {
                if (entry.getKey() != null && matches(entry.getValue(), action)) {
                    targets.add(entry.getKey());
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (ICardBroadcastReceiver receiver : targets) {
                    receiver.onReceive(action, intent);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mMainHandler.post(run);
        }
    }

    private static boolean matches(IntentFilter[] filters, String action) {
        for (IntentFilter filter : filters) {
            if (filter != null && filter.hasAction(action)) {
                return true;
            }
        }
        return false;
    }
}
