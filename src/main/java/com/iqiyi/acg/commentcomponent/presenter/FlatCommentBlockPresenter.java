/*
 * Loads the first page of flat comments for a comic, asks the provider to delete a comment, and
 * opens the comment detail page through March. It has no bound view: each load or delete reports
 * to the IFlatCommentBlock listener passed with that call, and subscriptions are not stored, so
 * they run to the end. The network provider is created lazily on first use through an overridable
 * factory method.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.providers.comment.FlatCommentNetWorkProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FlatCommentBlockPresenter extends AcgBaseMvpModulePresenter {

    private FlatCommentNetWorkProvider networkProvider;

    public FlatCommentBlockPresenter(Context aContext) {
        super(aContext,"","");
        onInit(null);
    }

    /**
     * Always requests page 1 with 10 entries; a null listener still sends the request but drops
     * the result.
     */
    public void loadFlatCommentList(String comicId, final IFlatCommentBlock ifLatCommentBlock) {
        getNetWorkProvider().loadFlatComments(comicId, 1, 10).compose(RxUtils.applySchedulers()).subscribe(new Observer<FlatAllCommentListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FlatAllCommentListBean flatCommentListBean) {
                if (ifLatCommentBlock == null){
                    return;
                }
                ifLatCommentBlock.onFlatCommentLoaded(flatCommentListBean);
            }

            @Override
            public void onError(Throwable e) {
                if (ifLatCommentBlock == null){
                    return;
                }
                ifLatCommentBlock.getFlatCommentError();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void checkCommentState(final String commentId, final IFlatCommentBlock ifLatCommentBlock){
        // Any value the delete emits, including false, is reported as deleted, while an error is
        // reported as not deleted.
        getNetWorkProvider().deleteCommentById(commentId).compose(RxUtils.applySchedulers()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean result) {
                if (ifLatCommentBlock == null){
                    return;
                }
                ifLatCommentBlock.onCommentStateChanged(commentId,true);
            }

            @Override
            public void onError(Throwable e) {
                if (ifLatCommentBlock == null){
                    return;
                }
                ifLatCommentBlock.onCommentStateChanged(commentId,false);
            }

            @Override
            public void onComplete() {

            }
        });
    }



    /**
     * Creates the provider on first use and reuses it afterwards; this unsynchronised check
     * expects calls from a single thread.
     */
    public FlatCommentNetWorkProvider getNetWorkProvider() {
        if (networkProvider == null){
            networkProvider = createNetWorkProvider();
        }
        return networkProvider;
    }

    /**
     * Override point for substituting a different provider.
     */
    protected FlatCommentNetWorkProvider createNetWorkProvider(){
        return new FlatCommentNetWorkProvider();
    }

    /**
     * bean must be non-null, since its id is read before the request is built; the whole bean also
     * travels as an extra.
     */
    public void openCommentDetail(FlatCommentBean bean, boolean scrollCommentList, boolean showKeyBoard, int comicReadActivitySourcePage){
        March.newRequest("COMIC_COMMENT_DETAIL", AppGlobals.appContext, "ACTION_COMIC_COMMENT_DETAIL")
                .extra("FEED_ID", bean.getId())
                .extra("FEED_SCROLL_COMMENT",scrollCommentList)
                .extra("AUTO_REPLY",showKeyBoard)
                .extra("SOURCE_PAGE",comicReadActivitySourcePage)
                .extra("COMMENT_BEAN",bean)
                .build().start();
    }

    /**
     * Receives load and delete results on the thread chosen by the shared schedulers.
     */
    public interface IFlatCommentBlock{
        void onFlatCommentLoaded(FlatAllCommentListBean bean);
        void onCommentStateChanged(String commentId,boolean isDeleted);
        void getFlatCommentError();
    }
}
