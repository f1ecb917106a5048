package com.iqiyi.webview.event;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ties a web panel to its owner's lifecycle: the panel resumes and pauses with the owner and is
 * destroyed with it. A panel without an owner is driven by its host's own calls.
 */
public class WebViewLifecycleEventHandler {
    private static final Map<QYWebviewCorePanel, Binding> BINDINGS =
            Collections.synchronizedMap(new WeakHashMap<QYWebviewCorePanel, Binding>());

    private static final class Binding implements LifecycleEventObserver {
        private final QYWebviewCorePanel panel;
        private final LifecycleOwner owner;

        Binding(QYWebviewCorePanel panel, LifecycleOwner owner) {
            this.panel = panel;
            this.owner = owner;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                panel.handleResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                panel.handlePause();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                BINDINGS.remove(panel);
                panel.destroy();
            }
        }
    }

    /** Binds panel to owner, in place of an earlier owner; a null owner only unbinds. */
    public static void bindLifecycle(QYWebviewCorePanel panel, LifecycleOwner owner) {
        if (panel == null) {
            return;
        }
        Binding old = BINDINGS.remove(panel);
        if (old != null) {
            old.owner.getLifecycle().removeObserver(old);
        }
        if (owner != null) {
            Binding binding = new Binding(panel, owner);
            BINDINGS.put(panel, binding);
            owner.getLifecycle().addObserver(binding);
        }
    }

    public static boolean isLifecycleBound(QYWebviewCorePanel panel) {
        return panel != null && BINDINGS.containsKey(panel);
    }
}
