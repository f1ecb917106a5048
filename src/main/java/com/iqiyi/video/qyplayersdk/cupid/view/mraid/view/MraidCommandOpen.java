/*
 * Handles the MRAID open command: it reads the url parameter, fires an error event when it is
 * missing, and otherwise passes the url to the view's listener.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

class MraidCommandOpen extends MraidCommand {
    MraidCommandOpen(Map<String, String> params, MraidView mraidView) {
        super(params, mraidView);
    }

    @Override
    void execute() {
        String urlString = getStringFromParamsForKey("url");

        if (urlString == null) {
            mView.fireErrorEvent(MraidCommandFactory.MraidJavascriptCommand.OPEN, "Url can not be null.");
            return;
        }

        mView.getMraidListener().open(urlString);
    }
}
