/*
 * Builds the one-line session preview for a message: a sender prefix followed by a bracketed label
 * for voice, image, short video and animated sticker types, otherwise the raw content.
 */
package com.velreren.im;

import android.text.TextUtils;

import com.velreren.imsdk.manager.content.SessionContentProvider;
import com.velreren.imsdk.entity.BusinessMessage;

public class IMSDKSessionProxy implements SessionContentProvider {

    @Override
    public String getSessionContent(BusinessMessage message) {
        // A null message yields an empty preview.
        if (message == null) {
            return "";
        }
        String sessionContent = message.getContent();
        String from = message.getSenderNick();
        String showFrom = "";
        // Own messages get the fixed prefix; others get the nickname plus a colon, or no prefix
        // when the nickname is empty.
        if (message.isFromMe()) {
            showFrom = "我: ";
        } else if (!TextUtils.isEmpty(from)) {
            showFrom = from + ": ";

        }

        switch (message.getItype()) {
            case 1:
                sessionContent = showFrom + "[语音]";
                break;
            case 2:
                sessionContent = showFrom + "[图片]";
                break;
            case 3:
                sessionContent = showFrom + "[小视频]";
                break;
            case 13:
                sessionContent = showFrom + "[动态表情]";
                break;
            // Other types return the content with no prefix; by contrast itype 2 from nickname A
            // gives "A: [图片]".
            default:
                break;
        }

        return sessionContent;

    }
}
