/*
 * Tracks request URLs in three independent sets: in flight, finished and preloaded. canRequest
 * checks the first two so the same URL is not fetched twice, while the preload set is only read
 * and written through its own methods. Because these are sets, adding a URL twice keeps a single
 * entry.
 */
package org.velreren.basecard.v3.page;

import java.util.HashSet;

import org.velreren.basecore.utils.StringUtils;

public class SyncRequest {
    private HashSet<String> requestingUrlList = new HashSet<>();
    private HashSet<String> requestedUrlList = new HashSet<>();
    private HashSet<String> preloadReqList = new HashSet<>();

    public void addRequestingUrl(String url) {
        requestingUrlList.add(url);
    }

    public void addRequestedUrl(String url) {
        requestedUrlList.add(url);
    }

    /**
     * With clearable true the finished set keeps only this URL, so every URL finished before it
     * can be requested again.
     */
    public void addRequestedUrl(boolean clearable, String url) {
        if (clearable) {
            requestedUrlList.clear();
        }
        requestedUrlList.add(url);
    }


    public void addPreLoadUrl(String url) {
        preloadReqList.add(url);
    }

    public boolean hasInRequesting(String url) {
        return requestingUrlList.contains(url);
    }

    public boolean hasInRequested(String url) {
        return requestedUrlList.contains(url);
    }


    public boolean hasInPreload(String url) {
        return preloadReqList.contains(url);
    }

    /**
     * Returns the live set, so changes the caller makes affect hasInRequesting and canRequest.
     */
    public HashSet<String> getRequestingList() {
        return requestingUrlList;
    }

    public boolean removeInPreLoad(String url) {
        return preloadReqList.remove(url);
    }

    public boolean removeInRequesting(String url) {
        return requestingUrlList.remove(url);
    }


    /**
     * False for a null or empty URL, or for one that is in flight or finished; a URL that is only
     * preloaded can still be requested.
     */
    public boolean canRequest(String url) {
        return !StringUtils.isEmpty(url) && !hasInRequesting(url) && !hasInRequested(url);
    }

    public void clear(){
        preloadReqList.clear();
        requestingUrlList.clear();
        requestedUrlList.clear();
    }

    public void clearRequestingList(){
        requestingUrlList.clear();
    }
}
