package com.velreren.acg.reader.lightning.binding;

import android.view.View;
import android.widget.ImageView;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.view.MorePopView;

/**
 * The views of the menu container (reader_menu_container): the top bar with back and more, the
 * more pop-up, the bottom bar and the close button.
 */
public class MenuContainerBinding {

    public final View topBar;
    public final ImageView backButton;
    public final ImageView moreButton;
    public final MorePopView morePopView;
    public final View bottomBar;
    public final View closeButton;

    private MenuContainerBinding(View root) {
        topBar = root.findViewById(R.id.menu_top_bar);
        backButton = root.findViewById(R.id.menu_back_iv);
        moreButton = root.findViewById(R.id.menu_more_iv);
        morePopView = root.findViewById(R.id.menu_more_pop_view);
        bottomBar = root.findViewById(R.id.menu_bottom_bar);
        closeButton = root.findViewById(R.id.menu_close_view);
    }

    public static MenuContainerBinding bind(View root) {
        return new MenuContainerBinding(root);
    }
}
