/*
 * Binds a list of UIPluginData rows to a list, where each row is either a section title or a
 * plugin entry with an icon, a name and debug-only details. getView inflates or recycles a row,
 * keeps a ViewHolder in the row's tag and fills it through setItemContent, which calls
 * loadPluginIcon for plugin rows. When a row is tapped, onClick reads that tag back and asks the
 * list view to open the plugin's detail page.
 */
package org.velreren.android.plugin.ui.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.debug.PluginCenterDebug;
import org.velreren.android.plugin.ui.contract.IPluginsListContract;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * Adapter for the plugin list
 */
public class PluginListAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity mContext;
    /**
     * Caches a row's child views together with the data the row currently shows, so onClick can
     * find the plugin behind a tapped row from the view's tag.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public RelativeLayout titleLayout;
        public ImageView plugin_icon;
        public TextView plugin_name;
        public View divide;
        public TextView titleName;
        public UIPluginData pluginData;
        public TextView debugPluginPath;
        public TextView pluginVisibleTips;
    }

    private IPluginsListContract.IPluginsListView mPluginView;
    /**
     * Holds the reference passed to setData and stays null until then, which getCount treats as an
     * empty list.
     */
    private List<UIPluginData> pluginDatas;

    public PluginListAdapter(Activity context, IPluginsListContract.IPluginsListView pluginView) {
        mContext = context;
        mPluginView = pluginView;
    }

    /**
     * Only swaps the reference; the list redraws only after the caller calls notifyDataSetChanged,
     * which this method does not do.
     */
    public void setData (ArrayList<UIPluginData> pluginDatas) {
        this.pluginDatas = pluginDatas;
    }

    @Override
    public int getCount() {
        return pluginDatas != null ? pluginDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pluginDatas != null ? pluginDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A fresh row does its view lookups once and gets this adapter as its click listener; a
        // recycled row already has both.
        if (convertView == null) {
            //create item view layout from xml
            view = LayoutInflater.from(mContext).inflate(R.layout.plugin_center_list_item, parent, false);

            holder = new ViewHolder();
            holder.titleLayout = view.findViewById(R.id.title_layout);
            holder.itemLayout = view.findViewById(R.id.item_layout);
            holder.plugin_icon = view.findViewById(R.id.plugin_icon);
            holder.plugin_name = view.findViewById(R.id.plugin_name);
            holder.divide = view.findViewById(R.id.plugin_divider);
            holder.titleName = view.findViewById(R.id.item_title);
            holder.debugPluginPath = view.findViewById(R.id.plugin_center_sd_card_plugin);
            holder.pluginVisibleTips = view.findViewById(R.id.plugin_visible_tips);
            view.setOnClickListener(this);
        } else {
            // has cache, get from tag
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The data is bound again on every call because a recycled holder still points at the data
        // of the row it showed before.
        holder.pluginData = (UIPluginData) getItem(position);
        setItemContent(view, holder);
        // set tag for holder,which contain all data to show
        view.setTag(holder);

        return view;
    }

    private void setItemContent(View view, ViewHolder holder) {
        OnLineInstance instance = holder.pluginData.mPluginDataExt;

        // A plugin counts as a local SD card package if it is an SdcardInstance or a
        // RelyOnInstance whose own instance is one; its path is shown only while PluginDebugLog
        // reports debug.
        boolean isLocalSdCardPlugin = instance instanceof SdcardInstance
                || (instance instanceof RelyOnInstance
                && (((RelyOnInstance) instance).mSelfInstance instanceof SdcardInstance));
        if (PluginDebugLog.isDebug() && isLocalSdCardPlugin) {
            holder.debugPluginPath.setVisibility(View.VISIBLE);
            holder.debugPluginPath.setText("本地测试包：" + holder.pluginData.mPluginDataExt.pluginPath);
        } else {
            holder.debugPluginPath.setVisibility(View.GONE);
        }

        // A non-empty titleName turns the row into a section header and hides the plugin part;
        // otherwise the header is hidden and the plugin details are bound.
        if (!StringUtils.isEmpty(holder.pluginData.titleName)) {
            // 作为Title item 显示titleName
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.titleName.setText(holder.pluginData.titleName);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            if(!StringUtils.isEmpty(holder.pluginData.mPluginDataExt.packageName)) {
                holder.plugin_name.setText(holder.pluginData.mPluginDataExt.name);
            }
            loadPluginIcon(holder.plugin_icon, instance);
            // In plugin debug mode, each plugin row shows whether it is installed and whether it
            // is hidden (invisible equal to 1) or visible to the user.
            if(PluginCenterDebug.isPluginDebugMode()){
                holder.pluginVisibleTips.setVisibility(View.VISIBLE);
                String text;
                if (instance.mPluginState instanceof InstalledState) {
                    text = mContext.getString(R.string.plugin_install_state);
                }else {
                    text = mContext.getString(R.string.plugin_uninstall_state);
                }
                if (instance.invisible == 1) {
                    holder.pluginVisibleTips.setText("隐藏插件: " + text);
                } else {
                    holder.pluginVisibleTips.setText("用户可见插件: " + text);
                }
            }else {
                holder.pluginVisibleTips.setVisibility(View.GONE);
            }
        }

        // control the divider
        if (holder.pluginData.itemPosition == 2) {
            // A row with itemPosition 2 keeps the divider's space but hides the line; any other
            // value, including the default 1, shows it.
            holder.divide.setVisibility(View.INVISIBLE);
        } else {
            holder.divide.setVisibility(View.VISIBLE);
        }

    }

    private void loadPluginIcon(ImageView plugin_icon, OnLineInstance instance) {
        // 提供动态显示 Icon 的能力
        String pluginIconUrl = instance.plugin_icon_url;
        // With an icon URL, the URL is put in the ImageView's tag before ImageLoader.loadImage is
        // handed the view.
        if (!TextUtils.isEmpty(pluginIconUrl)) {
            plugin_icon.setTag(pluginIconUrl);
            ImageLoader.loadImage(plugin_icon);
        } else {
            // 加载隐藏插件默认 icon
            if (instance.invisible > 0) {
                // Without a URL, hidden plugins (invisible above 0) get a generated drawable and
                // all others get the bundled default icon.
                plugin_icon.setImageDrawable(createDefaultIcon(instance.packageName));
            } else {
                plugin_icon.setImageResource(R.drawable.plugin_center_icon_default);
            }
        }
    }

    /**
     * Create a default icon with a rounded solid background for hidden plugins
     * @param packageName for Plugin
     * @return Default icon
     */
    private Drawable createDefaultIcon(String packageName) {
        // The package name is not used, so every hidden plugin gets the same rectangle with one
        // solid fill and a 10dp corner radius converted to pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        int[] colors = {0xFF0FD371};
        drawable.setColor(colors[0]);
        drawable.setCornerRadius(UIUtils.dip2px(10.0f));
        return drawable;
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            return;
        }
        // 插件通用处理方案
        OnLineInstance curInfo = viewHolder.pluginData.mPluginDataExt;
        // Returns without navigating when the row holds no plugin instance or the adapter was
        // built without a view.
        if (curInfo == null || mPluginView == null) {
            return;
        }

        mPluginView.goPluginDetailPage(curInfo.packageName);
    }


}
