/*
 * Builds a landscape share panel by inflating its own layout, which holds a RecyclerView, and
 * wiring that view to a LandShareAdapter. setPlatforms turns platform type strings into share
 * beans and hands the resulting list to the adapter. Row clicks are turned into the bean at the
 * clicked position and forwarded to whatever OnShareItemClickListener is current at click time. So
 * the listener may be set before or after the platforms are supplied.
 */
package com.iqiyi.share.share.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.share.R;
import com.iqiyi.share.share.OnShareItemClickListener;
import com.iqiyi.share.share.ShareBeanTransformUtils;
import com.iqiyi.share.share.ShareContentBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LandShareLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private LandShareAdapter adapter;
    private OnShareItemClickListener itemClickListener;

    public LandShareLayout(Context context) {
        this(context, null);
    }

    public LandShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view (attachToRoot true), so initViews can look up the
        // RecyclerView only after this inflate.
        LayoutInflater.from(context).inflate(R.layout.share_layout_share_land, this, true);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_content_share_mask_live);
        adapter = new LandShareAdapter();
        recyclerView.setAdapter(adapter);
        // The listener field is read when the click happens rather than captured here, so a later
        // setOnShareItemClickListener takes effect for clicks on rows that already exist.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (itemView, position) -> {
            if (itemClickListener != null) {
                // The bean comes from the adapter's bounds check, so an invalid position reaches
                // the listener as a null bean; the third argument is always null here.
                itemClickListener.onItemClick(adapter.getShareBean(position), position, null);
            }
        });
    }

    public void setOnShareItemClickListener(OnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPlatforms(List<String> types) {
        // A null or empty list returns early without touching the adapter, so any previously shown
        // platforms stay on screen.
        if (CollectionUtils.isEmpty((Collection<?>) types)) {
            return;
        }
        List<ShareContentBean> beans = new ArrayList<>();
        for (String type : types) {
            // Types for which createShareContentBeanByPlatform returns null are dropped. Click positions therefore
            // index the filtered list, not the input list.
            ShareContentBean shareBean = ShareBeanTransformUtils.createShareContentBeanByPlatform(type);
            if (shareBean != null) {
                beans.add(shareBean);
            }
        }
        // Replaces the adapter's list as a whole; for example, three types of which one yields no
        // bean produce two rows at positions 0 and 1.
        adapter.setShareContentBeanList(beans);
    }
}
