/*
 * Shows a set of works either as one fixed card or, for two or more, as a horizontal scrolling
 * list. setWorks picks the mode: it hides the whole view for null or empty input, binds the lone
 * card directly for one item, and hands longer lists to WorksListAdapter. Both modes run the
 * item's click event through ActionManager and then tell the same WorksItemClickListener, with
 * 1-based positions. The listener may be set at any time, since it is both kept here and pushed to
 * the adapter.
 */
package com.iqiyi.acg.communitycomponent.widget.works;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.community.WorksItemBean;

import java.util.List;

public class WorksListView extends FrameLayout {
    private RecyclerView recyclerView;
    private WorksListAdapter adapter;
    /**
     * Container for the single-card mode; it and the four views below are looked up by id while
     * the view is built, before any list rows exist.
     */
    private FrameLayout singleCardLayout;
    private TextView titleView;
    private TextView updateView;
    private ImageView tagView;
    private SimpleDraweeView imageView;

    private Context context;
    private WorksItemClickListener listener;

    public WorksListView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public WorksListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WorksListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(context, R.layout.community_works_list_view_layout, this);
        
        findViews();
        setupViews();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.works_list_recycler_view);

        singleCardLayout = (FrameLayout) findViewById(R.id.single_card_layout);
        titleView = (TextView) findViewById(R.id.works_title);
        updateView = (TextView) findViewById(R.id.works_update);
        tagView = (ImageView) findViewById(R.id.works_tag);
        imageView = (SimpleDraweeView) findViewById(R.id.works_img);
    }

    private void setupViews() {
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        // Spacing between list items is given as 13 dp converted to pixels for the current
        // display.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 13), 2);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new WorksListAdapter(context);
        // During construction the listener field is still null here; setOnWorksItemClickListener
        // later passes the real one on to the adapter.
        adapter.setOnWorksItemClickListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public void setWorks(@Nullable List<WorksItemBean> list){
        if(list == null || list.size() <= 0){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Exactly one item uses the fixed card and hides the list; the adapter keeps whatever list
        // it held before, out of sight.
        if(list.size() == 1){
            singleCardLayout.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);

            bindSingleWork(list.get(0));
        }else{
            singleCardLayout.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);

            adapter.setData(list);
        }
    }

    private void bindSingleWork(WorksItemBean bean) {
        // A null single entry hides the whole view, the same as an empty list.
        if(bean == null){
            setVisibility(GONE);
            return;
        }

        titleView.setText(bean.getTitle());
        updateView.setText(bean.getUpdateTitle());
        imageView.setImageURI(bean.getImage());
        updateTagIcon(bean.getBusiness());

        // The listener field is read at tap time, so one set after binding still gets the call;
        // position 1 matches the adapter's 1-based count.
        singleCardLayout.setOnClickListener(v -> {
            ActionManager.getInstance().execRouter(context, bean.getClickEvent());
            if(listener != null){
                listener.onItemClick(bean, 1);
            }
        });
    }

    /**
     * Same mapping as the list holder: visibility is reset first, types 1 to 3 each choose a
     * drawable, and any other value hides the badge.
     */
    private void updateTagIcon(int businessType) {
        tagView.setVisibility(View.VISIBLE);
        switch (businessType) {
            case 1:
                tagView.setImageResource(R.drawable.comn_ic_tag_ca);
                break;
            case 2:
                tagView.setImageResource(R.drawable.comn_ic_tag_co);
                break;
            case 3:
                tagView.setImageResource(R.drawable.comn_ic_tag_no);
                break;
            default:
                tagView.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnWorksItemClickListener(WorksItemClickListener listener) {
        this.listener = listener;
        if(adapter != null){
            adapter.setOnWorksItemClickListener(listener);
        }
    }
}
