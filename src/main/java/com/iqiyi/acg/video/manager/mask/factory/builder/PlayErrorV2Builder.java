/*
 * Builds the same error mask layout as PlayErrorBuilder, but takes the message straight from the
 * PlayerErrorInfo hint instead of mapping codes. setExpand computes the message and each attach
 * writes it into the text view.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;

import org.teldetix.video.data.PlayerErrorInfo;

public class PlayErrorV2Builder extends BaseBuilder<PlayerErrorInfo> {

    @Override
    protected int getLayoutId() {
        return R.layout.view_play_error_video;
    }

    private TextView mTextView;
    private String mErrorMsg;

    @Override
    protected void initView(View view) {
        mTextView = view.findViewById(R.id.mask_error_lay);
    }

    @Override
    protected void initData(View view) {
        mTextView.setText(mErrorMsg);
    }

    @Override
    public void setExpand(PlayerErrorInfo expand) {
        mErrorMsg = getErrorMsgFromErrorCode(expand);
    }

    /*根据errorCode获取错误信息*/
    private String getErrorMsgFromErrorCode(PlayerErrorInfo error) {
        if (error == null) {
            return "播放出错了，看看其他视频吧";
        }
        // The hint is used as it is, with no fallback if it is empty.
        return error.getHint();
    }

    @Override
    public void onClick(View v) {

    }
}
