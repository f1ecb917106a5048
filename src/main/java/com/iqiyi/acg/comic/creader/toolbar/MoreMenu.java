package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iqiyi.acg.comic.R;

/**
 * The older reader's "more" menu under the tool bar's more button: the comic's detail, its
 * download page and reloading the reader. A chosen item closes the menu.
 */
public class MoreMenu extends PopupWindow {

    public interface Callback {
        void openComicDetail();

        void openDownload();

        void refreshReader();
    }

    public MoreMenu(Context context, final Callback callback, String comicId) {
        super(LayoutInflater.from(context).inflate(R.layout.read_more_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        View content = getContentView();
        content.findViewById(R.id.read_more_detail).setOnClickListener(v -> {
            dismiss();
            callback.openComicDetail();
        });
        content.findViewById(R.id.read_more_download).setOnClickListener(v -> {
            dismiss();
            callback.openDownload();
        });
        content.findViewById(R.id.read_more_refresh).setOnClickListener(v -> {
            dismiss();
            callback.refreshReader();
        });
    }
}
