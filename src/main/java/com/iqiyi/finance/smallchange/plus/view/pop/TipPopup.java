package com.iqiyi.finance.smallchange.plus.view.pop;

import android.app.Activity;
import android.view.View;

/**
 * A tip bubble beside the view it explains, drawn by the chat popup.
 */
public class TipPopup {

    private final ChatPopupView popupView;

    public TipPopup(Activity activity) {
        popupView = new ChatPopupView(activity);
    }

    public void showAt(View anchor, String content) {
        popupView.dismissPopup();
        popupView.setParentView(anchor);
        popupView.setContent(content);
        popupView.show();
    }

    public void hide() {
        popupView.dismissPopup();
    }
}
