/*
 * Wraps an AdsClient for the card ad interface: card and block show events go to the shared ad
 * helper together with this client, and result ids are cached in two levels, first by key and then
 * by position. The put and get methods are synchronized on this instance, so concurrent callers
 * share one lazily created outer map.
 */
package org.velreren.android.card.v3.cupid;

import android.util.SparseArray;

import com.norvabex.ads.AdsClient;

import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

public class CupidAdsClient implements IAdsClientV3 {
    private AdsClient mclient;

    /**
     * Maps each key to its own position-to-resultId map; it stays null until the first put, so a
     * client that never caches allocates nothing.
     */
    private SparseArray<AdResultCache> mResultIdCache;


    public CupidAdsClient(AdsClient client) {
        mclient = client;
    }

    public AdsClient getAdsClient() {
        return mclient;
    }

    public void onCardShow(Card card) {
        CardV3BaseCupidAdHelper.onCardShow(this, card);
    }

    public void onBlockShow(Block block) {
        CardV3BaseCupidAdHelper.onBlockShow(this, block);
    }

    @Override
    public synchronized void putCachedResultId(int key,int position,int resultId){
        if (mResultIdCache == null) {
            mResultIdCache = new SparseArray<>(1);
        }
        AdResultCache resultCache = mResultIdCache.get(key, null);
        if(resultCache==null){
            resultCache = new AdResultCache();
            mResultIdCache.put(key,resultCache);
        }
        resultCache.resultCache.put(position,resultId);
    }

    @Override
    public synchronized int getCachedResultId(int key,int position){
        if(mResultIdCache!=null){
            AdResultCache resultCache = mResultIdCache.get(key, null);
            if(resultCache!=null){
                return resultCache.resultCache.get(position, 0);
            }
        }
        return 0;
    }

    @Override
    public boolean validResultId(int resultId){
        return resultId >0;
    }

    static class AdResultCache{
        public SparseArray<Integer> resultCache;
        public AdResultCache() {
            resultCache = new SparseArray<>(1);
        }
    }

}
