/*
 * Lays out the reader's bottom bar and turns each tap into a call on the MainMenu passed to the
 * constructor: catalog, previous and next chapter, settings, and two comment entries. It also
 * shows the comment count, hiding it at zero or below and capping the text at 999+. The whole
 * comment area can be hidden as well.
 */
package com.iqiyi.lightning.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class MenuToolBar extends FrameLayout implements View.OnClickListener {

    private ViewGroup catalogButton;
    private ViewGroup prevButton;
    private ViewGroup nextButton;
    private ViewGroup preferenceButton;

    private ViewGroup commentContainer;
    private View commentIcon;
    private TextView commentCountView;
    private View commentInputView;

    /**
     * Owning menu; every handled click is forwarded to it.
     */
    private MainMenu mainMenu;

    public MenuToolBar(Context context, MainMenu parent) {
        super(context);
        mainMenu = parent;
        LayoutInflater.from(context).inflate(R.layout.a_7, this);

        initViews();
    }

    protected void initViews() {
        catalogButton = findViewById(R.id.menu_catalog);
        catalogButton.setClickable(true);
        catalogButton.setOnClickListener(MenuToolBar.this);

        prevButton = findViewById(R.id.menu_pre);
        prevButton.setClickable(true);
        prevButton.setOnClickListener(MenuToolBar.this);

        nextButton = findViewById(R.id.menu_next);
        nextButton.setClickable(true);
        nextButton.setOnClickListener(MenuToolBar.this);

        preferenceButton = findViewById(R.id.menu_preference);
        preferenceButton.setClickable(true);
        preferenceButton.setOnClickListener(MenuToolBar.this);

        commentContainer = findViewById(R.id.menu_comment_container);
        commentIcon = findViewById(R.id.menu_comment_icon);
        commentCountView = (TextView) findViewById(R.id.menu_comment_count);
        commentInputView = findViewById(R.id.menu_comment_input);

        // Only the icon, count and input views take clicks; the comment container itself has no
        // listener.
        commentIcon.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        commentInputView.setOnClickListener(this);
    }

    /**
     * Identifies the source by reference; the comment icon and the count text share one action.
     */
    @Override
    public void onClick(View v) {
        if (v == catalogButton) {
            mainMenu.openCatalog();
        } else if (v == prevButton) {
            mainMenu.notifyChapterChange(false);
        } else if (v == nextButton) {
            mainMenu.notifyChapterChange(true);
        } else if (v == preferenceButton) {
            mainMenu.openSettings();
        } else if (v == commentInputView) {
            mainMenu.onCommentInputClick();
        } else if (v == commentIcon || v == commentCountView) {
            mainMenu.onCommentCountClick();
        }
    }

    /**
     * A count of zero or less hides the text. Above 999 it reads 999+, so 1500 shows 999+ and 42
     * shows 42.
     */
    public void setCommentCount(long count) {
        if (count <= 0) {
            commentCountView.setText("0");
            commentCountView.setVisibility(GONE);
        } else{
            commentCountView.setText(count > 999 ? "999+" : ("" + count));
            commentCountView.setVisibility(VISIBLE);
        }
    }

    /**
     * Disabling sets the comment container to GONE, so it takes no space in the bar.
     */
    public void setCommentEnable(boolean enable) {
        if (commentContainer != null) {
            commentContainer.setVisibility(enable ? VISIBLE : GONE);
        }
    }
}
