/*
 * Singleton that turns a contact-result broadcast (success flag, name, number) into one-shot
 * callbacks. The first getInstance call registers a receiver for that action through CompatUtil.
 * registerListener queues a listener, and each matching broadcast notifies every queued listener
 * and then forgets them, so callers must register again before each result they want.
 */
package com.velreren.baselib.privacy.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.utils.CompatUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ContactListenerManager {
    public static final String ACTION_REQUEST_SINGLE_CONTACT_RECEIVER = "qiyi.receiver.contact.listener";
    public static final String KEY_CONTACT_RESULT = "key_contact_result";
    public static final String KEY_CONTACT_NAME = "key_contact_name";
    public static final String KEY_CONTACT_PHONE_NUMBER = "key_contact_ph_number";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static ContactListenerManager sInstance;

    /**
     * Listeners waiting for the next result. The list is emptied on every broadcast.
     */
    private CopyOnWriteArrayList<ContactListener> mListeners = new CopyOnWriteArrayList<>();

    private ContactListenerManager(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (ACTION_REQUEST_SINGLE_CONTACT_RECEIVER.equals(intent.getAction())) {
                        // A missing result extra counts as false, and a missing name or number
                        // arrives as null.
                        boolean contact_result = intent.getBooleanExtra(KEY_CONTACT_RESULT, false);
                        String contact_Name = intent.getStringExtra(KEY_CONTACT_NAME);
                        String contact_number = intent.getStringExtra(KEY_CONTACT_PHONE_NUMBER);
                        notifyAllListener(contact_result, contact_Name, contact_number);
                    }
                }

            }
        };
        CompatUtil.registerReceiver(context, receiver, new IntentFilter(ACTION_REQUEST_SINGLE_CONTACT_RECEIVER));
    }

    /**
     * Only the context from the first call is used; later calls ignore their argument.
     */
    public static ContactListenerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ContactListenerManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactListenerManager(context);
                }
            }
        }
        return sInstance;
    }


    private void notifyAllListener(boolean result,String name,String number) {
        // The list is copied and then cleared before any callback, so a listener that registers
        // again inside onContactResult waits for the next broadcast.
        List<ContactListener> iterator = new ArrayList<>(mListeners);
        mListeners.clear();
        for (ContactListener listener : iterator) {
            listener.onContactResult(result,name,number);
        }
        iterator.clear();
    }


    void registerListener(ContactListener listener) {
        if (listener != null) {
            // Duplicates are matched by equals, so a listener added twice is notified once.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

}
