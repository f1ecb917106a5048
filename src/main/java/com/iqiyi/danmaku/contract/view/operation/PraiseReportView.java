/*
 * Builds a fixed 252 by 36 dp operation bar from a layout with praise and report items, titled
 * with the danmaku's display text. Clicking praise works once: it disables both items and marks
 * praise as selected, then passes index 0 to the listener. Report passes index 1 and can be
 * clicked again until praise is clicked.
 */
package com.iqiyi.danmaku.contract.view.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.danmaku.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public class PraiseReportView extends BaseOperationView {

    public PraiseReportView(Context context, BaseDanmaku danmaku) {
        super(context, danmaku);
    }

    @Override
    protected CharSequence computeTitle() {
        return danmaku.displayText;
    }

    @Override
    protected int computeHeight() {
        return DensityUtils.dp2px(36.0f);
    }

    @Override
    protected int computeWidth() {
        return DensityUtils.dp2px(252.0f);
    }

    @Override
    protected View createContentView() {

        // Inflated with no parent, so the layout parameters of the XML root are not applied here.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_operation, null);
        View praiseView = contentView.findViewById(R.id.ll_praise);
        View reportView = contentView.findViewById(R.id.ll_report);

        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both items become unclickable before the listener runs, so a double tap cannot
                // praise twice or report after praising.
                praiseView.setClickable(false);
                praiseView.setSelected(true);

                reportView.setClickable(false);

                if (clickListener != null) {
                    clickListener.onItemClick(0, praiseView);
                }
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report has no guard of its own, so every tap reaches the listener until praise
                // disables it.
                if (clickListener != null) {
                    clickListener.onItemClick(1, reportView);
                }
            }
        });
        return contentView;
    }


}
