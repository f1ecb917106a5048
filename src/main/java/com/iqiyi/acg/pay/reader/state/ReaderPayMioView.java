/*
 * Wraps a container view that shows a membership notice: if the member early-access episode count
 * is positive, the notice shows that count, and otherwise it shows a gift message instead.
 */
package com.iqiyi.acg.pay.reader.state;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.pay.R;

public class ReaderPayMioView<Chapter extends ReaderPayChapter> {

    private View mMioContainer;

    public ReaderPayMioView(View root) {
        mMioContainer = root;
    }

    public void setVisibility(int visibility) {
        // Passes a count of 0, so changing visibility this way always resets the text to the gift
        // message.
        setVisibility(visibility, 0);
    }

    public void updateMioStatus(int firstFreeCount) {
        StringBuilder notifyMsg = new StringBuilder();
        if (firstFreeCount > 0) {
            notifyMsg.append("会员可抢先看\n").append(firstFreeCount).append("话哟～");
        } else {
            notifyMsg.append("会员免费领取\n专属礼包哦～");
        }
        // The text view is looked up on every update, and if the container has no such view,
        // nothing is set.
        TextView notifyTV = mMioContainer.findViewById(R.id.mio_notify);
        if (notifyTV != null) {
            notifyTV.setText(notifyMsg.toString());
        }

    }

    public void setVisibility(int visibility, int firstFreeCount) {
        mMioContainer.setVisibility(visibility);
        updateMioStatus(firstFreeCount);
    }
}
