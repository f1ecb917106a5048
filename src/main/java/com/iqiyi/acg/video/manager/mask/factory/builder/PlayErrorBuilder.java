/*
 * Builds the playback error mask. Its text is chosen from a PlayerError when setExpand is called
 * and written into the view on each attach. Only error code 104 with a server code of the form
 * A00000-<suffix> maps to specific messages; everything else gets the generic message.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.videocomponent.R;

import org.teldetix.video.data.PlayerError;

public class PlayErrorBuilder extends BaseBuilder<PlayerError> {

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
    public void setExpand(PlayerError expand) {
        mErrorMsg = getErrorMsgFromErrorCode(expand);
    }

    /*根据errorCode获取错误信息*/
    private String getErrorMsgFromErrorCode(PlayerError error) {
        if (error == null) {
            return "播放出错了，看看其他视频吧";
        }
        int errorCode = error.getErrorCode();
        String serverCode = error.getServerCode();
        AcgLog2.verboseObject("Play video error : " + errorCode + " serverCode : " + serverCode);
        String[] serverCodeSplitArray;
        // Any other error code returns the generic message before serverCode is used, so a
        // non-null serverCode is needed only for code 104.
        if (errorCode != 104) {
            return "播放出错了，看看其他视频吧";
        }

        serverCodeSplitArray = serverCode.split("-");
        // A server code with no hyphen splits into one element and falls back to the generic
        // message.
        if (serverCodeSplitArray.length < 2) {
            return "播放出错了，看看其他视频吧";
        }

        int preCode = 0, nextCode = 1;
        String preCodeValue = serverCodeSplitArray[preCode];
        String nextCodeValue = serverCodeSplitArray[nextCode];

        // For example, "A00000-502" splits into ["A00000", "502"], sets uiCode 0 and returns the
        // regional message. An unknown suffix leaves uiCode at -1 and reaches the generic message
        // below.
        if ("A00000".equals(preCodeValue)) {
            int uiCode = -1;
            switch (nextCodeValue) {
                case "501" :
                    //版权限制
                    uiCode = 1;
                    break;
                case "405" :
                    //下线
                    uiCode = 2;
                    break;
                case "502" :
                    //地区
                    uiCode = 0;
                    break;
            }
            if (uiCode == 0) {
                return "由于版权限制，您所在的地区暂时无法观看该视频";
            }
            if (uiCode == 1) {
                return "由于版权限制，该视频暂时无法观看";
            }
            if (uiCode == 2) {
                return "该视频已下线，看看其他视频吧";
            }
        }
        return "播放出错了，看看其他视频吧";
    }

    @Override
    public void onClick(View v) {

    }
}
