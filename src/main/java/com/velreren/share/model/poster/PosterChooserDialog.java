package com.velreren.share.model.poster;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.share.R;
import com.velreren.share.deliver.ShareDeliver2;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareModuleData;

/**
 * 台词海报的选择弹窗：底部弹出，列出可选的台词（isLineMode）或画面，当前选中的一项高亮，
 * 选中后回调给海报页，弹窗留在屏上直到用户点外面关闭。
 */
public class PosterChooserDialog {

    /**
     * 海报页对选择的回调。
     */
    public interface PosterChooseListener {
        void onPosterChosen(String url, int pos);

        void onLineTextChosen(String content, int pos);
    }

    private final Dialog dialog;
    private final boolean isLineMode;
    private final String rpage;

    public PosterChooserDialog(Activity activity, PosterChooseListener listener, boolean isLineMode,
                               int selectedIndex, List<ShareModuleData.LineImage> lineImages,
                               List<ShareModuleData.LineText> lineTexts, String rpage) {
        this.isLineMode = isLineMode;
        this.rpage = rpage;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(activity, R.layout.share_poster_chooser_dialog, null);
        TextView title = root.findViewById(R.id.chooser_title);
        title.setText(isLineMode ? R.string.share_poster_choose_line : R.string.share_poster_choose_pic);
        RecyclerView list = root.findViewById(R.id.chooser_list);
        list.setLayoutManager(isLineMode ? new LinearLayoutManager(activity)
                : new GridLayoutManager(activity, 3));
        list.setAdapter(new LinePosterChooseAdapter(activity, isLineMode, lineImages, lineTexts,
                listener, selectedIndex));
        list.scrollToPosition(Math.max(selectedIndex, 0));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void showDialog() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        ShareDeliver2.report(rpage, isLineMode ? "lyric_share_selectlyric" : "lyric_share_selectpic",
                "", ShareDeliver2.T_SHOW, "");
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}
