/*
 * Renders a host header card and fills all of its content while the view holder is created, not in
 * a later bind step. onCreateViewHolder reads the first item of the held card and uses its image,
 * its first three meta texts and two parallel JSON arrays from its "other" map. Each pair from
 * those arrays becomes one colored, rounded label in the tag row. If the card, its items or its
 * meta are missing, the fields stay as empty strings and no labels are added. The whole content
 * view is then bound to a click event that carries the host-card-space event extra.
 */
package com.iqiyi.qyplayercardview.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.cardmgr.PortraitCardHolder;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.util.List;
import java.util.Map;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerModeContext;
import org.json.JSONArray;
import org.json.JSONException;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitPlayHostModel extends AbstractPlayerCardModel<PortraitPlayHostModel.ViewHolder> {
    private PortraitCardHolder cardHolder;

    @Override
    public int getModelType() {
        return 323;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
        // Inflated without a parent, so the root's layout attributes are not resolved against
        // parentView here.
        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.player_portrait_play_host_model, null);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View contentView, ResourcesToolForPlugin resourceTool) {
        ViewHolder holder = new ViewHolder(contentView, resourceTool);
        // Each value starts as an empty string, so the setText and setImageURI calls below always
        // receive a non-null value, even when there is no card data.
        String headUrl = "";
        String name = "";
        String funsNum = "";
        String description = "";
        // The card holder, its card and a non-empty item list are all required. Otherwise the four
        // views show empty text and the tag row gets nothing.
        if (cardHolder != null && cardHolder.getCard() != null &&
                !StringUtils.isEmpty(cardHolder.getCard().bItems)) {

            headUrl = cardHolder.getCard().bItems.get(0).img;

            if (cardHolder.getCard().bItems.get(0) != null) {
                List<TEXT> meta = cardHolder.getCard().bItems.get(0).meta;
                Map<String, String> other = cardHolder.getCard().bItems.get(0).other;

                // Meta is read by position: index 0 is the name, 1 the fan count and 2 the
                // description, each only if the list is long enough. For example, a two-entry meta
                // fills the name and fan count and leaves the description empty.
                if (meta != null) {
                    if (meta.size() > 0) {
                        name = meta.get(0).text;
                    }
                    if (meta.size() > 1) {
                        funsNum = meta.get(1).text;
                    }
                    if (meta.size() > 2) {
                        description = meta.get(2).text;
                    }
                }

                // Both keys must be present. Each value is a JSON array string: the colors in
                // "label_color" and the texts in "labels".
                if (other != null && other.containsKey("label_color") && other.containsKey("labels")) {
                    String colors = other.get("label_color");
                    String labels = other.get("labels");

                    try {
                        JSONArray labelColors = new JSONArray(colors);
                        JSONArray labelsArray = new JSONArray(labels);
                        // Labels are built only when both arrays are non-empty and of equal
                        // length. For example, 3 colors and 2 texts create no labels at all. Entry
                        // i pairs labelsArray[i] as the text with labelColors[i] as the
                        // background.
                        if (labelColors.length() > 0 && labelColors.length() == labelsArray.length()) {
                            for (int i = 0; i < labelColors.length(); i++) {
                                createLabelView(holder.tagLayout, labelsArray.getString(i), labelColors.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure skips the labels and is only printed. The text fields
                        // below are still set.
                        e.printStackTrace();
                    }
                }
            }

        }
        holder.headImage.setImageURI(headUrl);
        holder.nameView.setText(name);
        holder.funsNumView.setText(funsNum);
        holder.descriptionView.setText(description);
        DebugLog.d("PortraitPlayHostModel", "headUrl = ", headUrl, " ; name = ", name,
                " ; funsNum = ", funsNum, " ; description = ", description);
        // The click is bound to the whole content view with type -99999 and an EventData tagged
        // with PORTRAIT_PLAY_HOST_CARD_SPACE.
        EventData tmpData = new EventData();
        holder.putEventExtras(tmpData, LocalEventConstants.Event.PORTRAIT_PLAY_HOST_CARD_SPACE, null);
        holder.bindClickData(contentView, tmpData, -99999);

        return holder;
    }

    // Builds a rounded label with the given background color and appends it to the container.
    private TextView createLabelView(ViewGroup labelContainer, String name, String color) {
        // Built with the application context rather than the container's context.
        TextView label = new TextView(PlayerModeContext.appContext);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor(color));
        // Gives a 15dp corner radius. Padding below is 4dp horizontally and 2dp vertically, and a
        // 3dp left margin separates neighbouring labels.
        bg.setCornerRadius(UIUtils.dip2px(PlayerModeContext.appContext, 15f));
        label.setText(name);
        label.setTextColor(Color.parseColor(""));
        label.setTextSize(9f);
        label.setBackgroundDrawable(bg);
        label.setPadding(UIUtils.dip2px(PlayerModeContext.appContext, 4f), UIUtils.dip2px(PlayerModeContext.appContext, 2f),
                UIUtils.dip2px(PlayerModeContext.appContext, 4f), UIUtils.dip2px(PlayerModeContext.appContext, 2f));

        // LinearLayout params fit the tagLayout container that the caller passes. CENTER_VERTICAL
        // aligns the labels within the row.
        LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lytParams.leftMargin = UIUtils.dip2px(PlayerModeContext.appContext, 3f);

        lytParams.gravity = Gravity.CENTER_VERTICAL;
        label.setLayoutParams(lytParams);
        labelContainer.addView(label);

        return label;
    }

    /**
     * Looks up the five views once by id from the root view. A field is null if the inflated
     * layout lacks that id.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public PlayerDraweView headImage;
        public TextView nameView;
        public TextView funsNumView;
        public TextView descriptionView;
        public LinearLayout tagLayout;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);

            headImage = (PlayerDraweView) rootView.findViewById(R.id.play_host_head);
            nameView = (TextView) rootView.findViewById(R.id.anchor_name);
            funsNumView = (TextView) rootView.findViewById(R.id.num_line);
            descriptionView = (TextView) rootView.findViewById(R.id.anchor_description);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.anchor_tag_ly);
        }
    }
}
