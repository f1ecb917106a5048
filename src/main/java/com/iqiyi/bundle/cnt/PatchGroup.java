/*
 * Tracks the download state of each patch url in one name-prefix group and tells one listener when
 * the group resolves. Urls are registered as WAITING, later marks change only urls already
 * registered, and each success also collects its patch. The listener gets onSuccess once the
 * number of collected patches equals the number of registered urls, or onError with a failed url.
 * It is cleared in either case, so it is notified at most once.
 */
package com.iqiyi.bundle.cnt;

import com.iqiyi.bundle.download.BundleDownloadHelper;
import com.iqiyi.bundle.download.DownloaderState;
import com.iqiyi.bundle.patch.Patch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class PatchGroup {
    private ArrayList<Patch> patches;
    private PatchCallback listener;
    /**
     * Keyed by url, so registering the same url twice keeps a single entry.
     */
    private ConcurrentHashMap<String, DownloaderState> states = new ConcurrentHashMap<>();

    public PatchGroup(String key, Patch patch) {
        patches = new ArrayList<>();
        markWaiting(patch);
    }

    public void markFailed(Patch patch) {
        if (states.containsKey(patch.getUrl())) {
            states.put(patch.getUrl(), DownloaderState.FAIL);
            if (listener != null) {
                listener.onError(patch.getUrl());
                listener = null;
            }
        }

    }

    public void markDownloading(Patch patch) {
        if (states.containsKey(patch.getUrl())) {
            states.put(patch.getUrl(), DownloaderState.DOWNLOADING);
        }

    }

    public void markSuccess(Patch patch) {
        if (states.containsKey(patch.getUrl())) {
            states.put(patch.getUrl(), DownloaderState.SUCCESS);
            patches.add(patch);
            notifyIfComplete(false);
        }

    }

    public void markWaiting(Patch patch) {
        states.put(patch.getUrl(), DownloaderState.WAITING);
    }

    /**
     * Checks at once, so a listener set after the group has resolved is answered immediately;
     * passing true also lets stopped downloads be restarted.
     */
    public void setListener(PatchCallback callback) {
        listener = callback;
        notifyIfComplete(true);
    }

    // Reports the first failed url, or all patches once every url has succeeded.
    private void notifyIfComplete(boolean restartDownloads) {
        if (listener != null) {
            // Until every url has a collected patch, the urls are scanned. Without
            // restartDownloads, the inner loop skips ahead to the first FAIL. With it, every url
            // is visited: a failed one ends the scan, and each other url is passed to
            // resetIfStopped.
            if (patches.size() != states.size()) {
                Iterator<String> iterator = states.keySet().iterator();

                while(true) {
                    String url;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        url = iterator.next();
                    } while(states.get(url) != DownloaderState.FAIL && !restartDownloads);

                    if (states.get(url) == DownloaderState.FAIL) {
                        listener.onError(url);
                        listener = null;
                        return;
                    }

                    if (restartDownloads) {
                        BundleDownloadHelper.resetIfStopped(url);
                    }
                }
            } else {
                listener.onSuccess(patches);
                listener = null;
            }
        }

    }

    public ArrayList<Patch> getPatches() {
        return patches;
    }
}
