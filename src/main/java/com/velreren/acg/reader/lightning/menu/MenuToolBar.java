/*
 * Bottom bar of the reader menu whose buttons all go through one onClick to the MainMenu given in
 * the constructor. They cover the catalog, the previous and next chapter, settings, and the
 * comment icon, count and input. It holds no state of its own: the comment count label and the
 * visibility of the comment area are set from MainMenu.
 */
package com.velreren.acg.reader.lightning.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.acg.reader.R;

public class MenuToolBar extends FrameLayout implements View.OnClickListener {

    /**
     * Must be the menu that owns this bar, since every button calls back into it without a null
     * check.
     */
    private MainMenu mainMenu;

    private ViewGroup catalogButton;
    private ViewGroup prevButton;
    private ViewGroup nextButton;
    private ViewGroup preferenceButton;

    private ViewGroup commentContainer;
    private View commentIconView;
    private TextView commentCountView;
    private View commentInputView;

    public MenuToolBar(Context context, MainMenu mainMenu) {
        super(context);
        this.mainMenu = mainMenu;
        LayoutInflater.from(context).inflate(R.layout.reader_menu_tool_bar, this);
        initViews();
    }

    protected void initViews() {
        catalogButton = (ViewGroup) findViewById(R.id.menu_catalog);
        catalogButton.setClickable(true);
        catalogButton.setOnClickListener(this);

        prevButton = (ViewGroup) findViewById(R.id.menu_pre);
        prevButton.setClickable(true);
        prevButton.setOnClickListener(this);

        nextButton = (ViewGroup) findViewById(R.id.menu_next);
        nextButton.setClickable(true);
        nextButton.setOnClickListener(this);

        preferenceButton = (ViewGroup) findViewById(R.id.menu_preference);
        preferenceButton.setClickable(true);
        preferenceButton.setOnClickListener(this);

        // The container itself has no click listener; only the icon, the count and the input
        // inside it respond.
        commentContainer = (ViewGroup) findViewById(R.id.menu_comment_container);
        commentIconView = findViewById(R.id.menu_comment_icon);
        commentCountView = (TextView) findViewById(R.id.menu_comment_count);
        commentInputView = findViewById(R.id.menu_comment_input);

        commentIconView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        commentInputView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
         // The previous button passes false and the next button passes true to notifyPageChanged.
         if (view == catalogButton) {
             mainMenu.onCatalogClick();
        } else if (view == prevButton) {
             mainMenu.notifyPageChanged(false);
        } else if (view == nextButton) {
             mainMenu.notifyPageChanged(true);
        } else if (view == preferenceButton) {
             mainMenu.onSettingsClick();
        } else if (view == commentInputView) {
             mainMenu.onCommentInputClick();
        } else if (view == commentIconView || view == commentCountView) {
             mainMenu.onCommentCountClick();
        }
    }

    /**
     * Zero or a negative count hides the label; larger counts are capped in the text, so 42 shows
     * "42" and 1500 shows "999+".
     */
    public void setCommentCount(long count) {
         if (count <= 0) {
             commentCountView.setText("0");
             commentCountView.setVisibility(GONE);
         } else {
             commentCountView.setText(count > 999 ? "999+" : count + "");
             commentCountView.setVisibility(VISIBLE);
         }
    }

    /**
     * Shows or hides the whole comment area, with its icon, count and input together.
     */
    public void setCommentEnable(boolean enable) {
        if (commentContainer != null) {
            commentContainer.setVisibility(enable ? VISIBLE : GONE);
        }
    }
}
