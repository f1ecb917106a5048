/*
 * A preview row for one text block. Its text view is set up once at construction with a single
 * highlight colour, and on each bind it refreshes the list of strings to highlight and shows the
 * item's data as text. The adapter passes the activity's mention list as those strings.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.commonwidget.FeedHighLightAtSharpTextView;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

import java.util.List;

public class LongFeedPreTextItemView extends FrameLayout {
    Context context;
    View inflatedView;
    FeedHighLightAtSharpTextView textView;
    public LongFeedPreTextItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedPreTextItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedPreTextItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflatedView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_text_item, this);
        textView = inflatedView.findViewById(R.id.edit);
        int highLightColor = Color.parseColor("#8A61FF");
        // Highlighting is configured once per view, and the same colour is passed for both colour
        // arguments.
        textView.highlight(highLightColor, highLightColor, null, null, null);
    }

    public void setData(int pos, LongFeedItemData data, List<String> tags) {
        // The highlight list is updated on every bind because recycled rows may have shown another
        // item before.
        textView.updateHighlightList(tags);
        // Concatenating with an empty string turns the data into text, so null data would appear
        // as "null".
        textView.setText(data.data + "");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


    }
}
