/*
 * Asks the collection component, through a March request with action ACTION_QUERY and the book id
 * as its extra, whether a comic is collected, and wraps the answer in an RxJava Observable. The
 * request runs inside subscribe, so it runs again on every subscription, on whatever thread
 * subscribes.
 */
package com.iqiyi.acg.comic;

import android.content.Context;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ComicCollectionUtils {
    private static ComicCollectionUtils instance;

    private ComicCollectionUtils() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ComicCollectionUtils getInstance(){
        if(instance==null){
            instance = new ComicCollectionUtils();
        }
        return instance;
    }

    public Observable<Boolean> isCollected(final Context context, final String bookId){
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                MarchResponse response = March.request("AcgCollectionComponent", context,
                        "ACTION_QUERY").extra("extra",bookId).build().execute();
                // A successful response emits whether its result equals TRUE, so a null result
                // gives false and then completes; a null or failed response also emits false.
                if (response != null && response.isSuccess() && response.getMarchResult() != null) {
                    Boolean isCollected = (Boolean) response.getMarchResult().getResult();
                    emitter.onNext(Boolean.TRUE.equals(isCollected));
                    emitter.onComplete();
                }else{
                    emitter.onNext(false);
                }
            }
        });

    }

}
