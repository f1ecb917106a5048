/*
 * Inflates its layout into itself, then wires up a horizontal user list backed by an
 * InterestedUserAdapter and a "change" tip view. All three constructors run the same init, so the
 * list, adapter and click handler exist before any public method is called. Callers supply users
 * through setInterestedUsers and follow changes through updateUser, both passed straight to the
 * adapter. The listener given to setOnInterestedItemUserListener goes to the adapter and also
 * receives clicks on the tip view.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

import java.util.List;

/**
 * 感兴趣的人组件
 */

public class InterestedUserView extends LinearLayout {
    /**
     * Kept so setupRecyclerView can build its layout manager after inflation.
     */
    private Context context;

    private RecyclerView recyclerView;
    private TextView changeTipView;

    private InterestedUserAdapter adapter;
    private InterestedItemView.InterestedUserListener interestedItemListener;

    public InterestedUserView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public InterestedUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public InterestedUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        // Must run before findViews, because the list and the tip view are looked up inside this
        // inflated layout.
        inflate(this.context, R.layout.l0, this);
        findViews();
        setup();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.interested_user_recycle_view);
        changeTipView = findViewById(R.id.txt_change_tip);
        // Clicks before a listener is set do nothing; onChangeTipClick checks for null.
        changeTipView.setOnClickListener(v -> onChangeTipClick(v));
    }

    private void onChangeTipClick(View view) {
        if (interestedItemListener != null)
            interestedItemListener.onInterestedUserChangeClick();
    }

    private void setup() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(context, LinearLayout.HORIZONTAL, false));
        // A horizontal list, not the waterfall card: flags 0 (the users between two placeholders).
        adapter = new InterestedUserAdapter(0);
        recyclerView.setAdapter(adapter);
    }

    public void setInterestedUsers(@NonNull List<InterestedUserInfo> interestedUsers) {
        adapter.addData(interestedUsers);
        if (adapter.getItemCount() > 0) {
            // After new data arrives, the list jumps back to its first item, but only when the
            // adapter has items.
            recyclerView.scrollToPosition(0);
        }
    }

    public void updateUser(long uid, int followStatus) {
        adapter.followUser(uid, followStatus);
    }

    public void setOnInterestedItemUserListener(@NonNull InterestedItemView.InterestedUserListener listener) {
        // The same listener is stored for tip clicks and handed to the adapter, so a single
        // callback receives both the item events and the change request.
        this.interestedItemListener = listener;
        adapter.setListener(interestedItemListener);
    }
}
