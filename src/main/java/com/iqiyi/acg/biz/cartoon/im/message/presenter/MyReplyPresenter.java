package com.iqiyi.acg.biz.cartoon.im.message.presenter;

import com.iqiyi.acg.biz.cartoon.im.message.MessageView;
import com.iqiyi.acg.biz.cartoon.model.MyMessageBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;

/**
 * The replies to the user's comments and feeds.
 */
public class MyReplyPresenter extends MessagePresenter {

    public MyReplyPresenter(MessageView view) {
        super(view);
    }

    @Override
    protected Call<ComicServerBean<MyMessageBean>> request(Map<String, String> params) {
        return mApi.getReplies(params);
    }
}
