/*
 * Shows one recommended chapter in the free-read task dialog: cover image, bold title and
 * description, plus a read button. bindChapter fills these from a chapter bean, and taps on the
 * button go to a listener that can be set at any time. The listener is read when the click
 * happens, so setting it after construction still takes effect.
 */
package com.iqiyi.acg.task.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.dataloader.beans.task.UserPointTask;

public class AllFreeTaskDirectionalChapterView extends RelativeLayout {
    private SimpleDraweeView coverImage;
    private TextView titleText;
    private TextView descriptionText;
    private ImageView readButton;

    /**
     * Null until setReadClickListener is called; clicks made before then do nothing.
     */
    private OnReadClickListener readClickListener;
    public AllFreeTaskDirectionalChapterView(Context context) {
        this(context, null);
    }

    public AllFreeTaskDirectionalChapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllFreeTaskDirectionalChapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.dialog_task_directional_chapert_container, this);
        coverImage = (SimpleDraweeView) findViewById(R.id.comic_cover_img);
        titleText = (TextView) findViewById(R.id.comic_title);
        // Bold is applied in code on the default typeface, whatever the layout sets.
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        descriptionText = (TextView) findViewById(R.id.comic_des);
        readButton = (ImageView) findViewById(R.id.free_read_Btn);
        // The click looks up the field at tap time rather than capturing a listener, so later
        // calls to setReadClickListener replace the target.
        readButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(readClickListener != null) {
                    readClickListener.onReadClick();
                }
            }
        });
    }

    /**
     * 绑定定向章节数据
     * @param data
     */
    public void bindChapter(UserPointTask.DataBean.ExtOneChapterBean data) {
        // Null data returns early and leaves the previous content shown.
        if(data == null) {
            return;
        }
        // An empty image URL skips loading, so the cover keeps its current image; the title and
        // description are always overwritten.
        if(!TextUtils.isEmpty(data.image)) {
            TaskCenterUtils.setDraweeUri(coverImage, data.image);
        }
        titleText.setText(data.title);
        descriptionText.setText(data.description);
    }

    public interface OnReadClickListener {
        void onReadClick();
    }

    /**
     * Passing null turns read clicks into no-ops.
     */
    public void setReadClickListener(OnReadClickListener readClickListener) {
        this.readClickListener = readClickListener;
    }
}
