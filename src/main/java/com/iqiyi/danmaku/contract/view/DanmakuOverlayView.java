/*
 * Adds a floating spitslot button and a debug label to a RelativeLayout found by the id name
 * "danmaku_biz_container". That layout is looked up under the given parent view when there is one,
 * and in the activity otherwise. On first use it also adds a right-aligned ListView that lists
 * danmaku with their times. The constructor must run initSpitslot before initDebugText, because
 * only initSpitslot resolves the container and initDebugText skips itself when the container is
 * null. setDanmakus creates the list, fills the adapter and sets the showing flag, and tapping the
 * button forwards to the SendPanelView given to setListener.
 */
package com.iqiyi.danmaku.contract.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.DanmakuListView;
import com.iqiyi.danmaku.contract.SendPanelView;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class DanmakuOverlayView implements DanmakuListView {

    /**
     * Set by setDanmakus and cleared by show and release; isShowing returns it as is.
     */
    private boolean showing;
    private Activity activity;
    @Nullable
    private View parentView;

    /**
     * Host for every view this class creates; when the id lookup finds nothing it stays null and
     * neither the button nor the debug label is added.
     */
    private RelativeLayout container;

    private ImageView spitslotView;
    private TextView debugTextView;

    private View danmakuListRoot;
    private ListView danmakuListView;
    private DanmakuAdapter danmakuAdapter;
    /**
     * Receives show() when the spitslot button is tapped; it is null until setListener is called
     * and again after release, and then taps do nothing.
     */
    private SendPanelView callback;

    public DanmakuOverlayView(Activity activity, @Nullable View parentView) {
        this.activity = activity;
        this.parentView = parentView;
        initSpitslot();
        initDebugText();
    }

    /**
     * Only the first call inflates and attaches the list, because of the non-null root guard, and
     * container must already be non-null. The list is three fifths of the screen width wide and as
     * tall as the full width, so a 1080 px screen gives 648 x 1080 px, pinned to the right edge.
     */
    private void initDanmakuList() {
        if (danmakuListRoot != null) return;
        danmakuListRoot = LayoutInflater.from(activity)
                .inflate(R.layout.player_danmaku_danmakus_list, null);
        danmakuListView = (ListView) danmakuListRoot.findViewById(R.id.danmakusList);
        danmakuAdapter = new DanmakuAdapter();
        danmakuListView.setAdapter(danmakuAdapter);

        int width = DeviceUtils.getScreenWidth(container.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 3 / 5, width);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(danmakuListRoot, params);
    }

    /**
     * Builds the button pinned bottom-right with a 100 dp bottom margin and a 60 dp right margin,
     * then resolves container by searching the parent view when one was given and the activity
     * otherwise.
     */
    private void initSpitslot() {
        if (spitslotView != null) return;
        spitslotView = new ImageView(activity);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dpToPx(activity, 100f);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.rightMargin = DensityUtils.dpToPx(activity,60f);
        spitslotView.setImageResource(R.drawable.player_module_landscape_spitslot_selector);
        spitslotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.show();
                }
            }
        });
        if(parentView != null) {
            container = (RelativeLayout) parentView.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        } else {
            container = (RelativeLayout) activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        }
        if (container != null) {
            container.addView(spitslotView, params);
        }
    }

    /**
     * The label sits above and left of the button, with a 110 dp bottom margin and a 120 dp right
     * margin, drawn at 14 sp in the danmaku green colour.
     */
    private void initDebugText() {
        if (container == null) return;
        debugTextView = new TextView(activity);
        debugTextView.setTextSize(14f);
        debugTextView.setTextColor(activity.getResources().getColor(R.color.danmaku_green));
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = DensityUtils.dpToPx(activity, 110f);
        params.rightMargin = DensityUtils.dpToPx(activity, 120f);
        container.addView(debugTextView, params);
    }

    @Override
    public void clear() {
        if (spitslotView != null) spitslotView.setVisibility(View.VISIBLE);
        if (debugTextView != null) debugTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (spitslotView != null) spitslotView.setVisibility(View.GONE);
        if (debugTextView != null) debugTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void release() {
        activity = null;
        callback = null;
        container = null;
        danmakuListView = null;
        danmakuAdapter = null;
        showing = false;
        danmakuListRoot = null;
        spitslotView = null;
        debugTextView = null;
    }

    @Override
    public void setDanmakus(Collection<BaseDanmaku> danmakus) {
        initDanmakuList();
        showing = true;
        List<BaseDanmaku> danmakusList = null;
        if (danmakus instanceof TreeSet) {
            danmakusList = new ArrayList<>(danmakus.size());
            danmakusList.addAll(danmakus);
        }
        danmakuAdapter.setItems(danmakusList);
        danmakuListRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        if (danmakuListRoot != null) {
            danmakuListRoot.setVisibility(View.GONE);
        }
        showing = false;
    }

    @Override
    public void setMaxLines(int level) {
        // level is used directly as an index into labels, so values outside 0 to 5 throw
        // ArrayIndexOutOfBoundsException whenever the debug label exists.
        final String[] labels = new String[]{
                "", "Surface", "Texture", "View", "GL", "GL_Bullet"
        };

        if (debugTextView != null) {
            debugTextView.setText(labels[level]);
        }
    }

    @Override
    public void setListener(SendPanelView sendPanelView) {
        this.callback = sendPanelView;
    }

    /**
     * Stored on each row view through setTag so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView textView;
    }

    public class DanmakuAdapter extends BaseAdapter {

        /**
         * May be null, which getCount treats as zero rows.
         */
        List<BaseDanmaku> items;

        public void setItems(List<BaseDanmaku> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids do not follow an item across setItems
            // calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder kept in convertView's tag when a row is recycled. Each row shows
            // the danmaku time cast to int and formatted by StringUtils.formatTime, then a tab,
            // then displayText.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.player_danmaku_debug_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.danmaku_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String time = StringUtils.formatTime((int) items.get(position).getTime());
            holder.textView.setText(String.format("%s%s%s", time, "\t", items.get(position).displayText));
            return convertView;
        }
    }
}
