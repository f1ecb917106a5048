/*
 * Shows a list of login accounts in a RecyclerView and marks one selected row with a check icon.
 * addLoginInfoList replaces the data and keeps the selected index while it is still in range. A
 * row click reads the position stored in the row's tag and passes it to updateSelectPosition. That
 * method moves the selection and refreshes only the old and new rows with a payload, so the
 * payload bind just toggles the check icon instead of rebinding the whole row. getCurrentInfo
 * returns the bean at the selected index.
 */
package com.iqiyi.pui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.v.PLV;
import psdk.v.PTV;

public class NoValidateInfoAdapter extends RecyclerView.Adapter<NoValidateInfoAdapter.NoValidateInfoViewHolder> {

    /**
     * Payload key sent with notifyItemRangeChanged; the three-argument onBindViewHolder recognises
     * it and updates only the selection mark.
     */
    public static final String NO_VALIDATE_REFRESH_SELECT = "NO_VALIDATE_REFRESH_SELECT";

    private final Activity mActivity;
    private final List<PsdkLoginInfoBean> loginInfoList = new ArrayList<>();
    /**
     * Index into loginInfoList of the selected row. It starts at 0 and is reset to 0 when new data
     * would leave it out of range.
     */
    private int currentSelect = 0;

    public NoValidateInfoAdapter(Activity activity) {
        mActivity = activity;
    }

    public void addLoginInfoList(List<PsdkLoginInfoBean> infoBeans) {
        // A null or empty list is ignored, so the previous rows and selection stay on screen.
        if (null != infoBeans && infoBeans.size() > 0) {
            loginInfoList.clear();
            loginInfoList.addAll(infoBeans);
            // For example, a selection of 3 followed by a new list of 2 items resets the selection
            // to 0.
            if (currentSelect >= loginInfoList.size()) {
                currentSelect = 0;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * With an empty list, get(0) throws IndexOutOfBoundsException, so call this only after
     * addLoginInfoList has supplied data.
     */
    public PsdkLoginInfoBean getCurrentInfo(){
        return loginInfoList.get(currentSelect);
    }


    @Override
    public int getItemCount() {
        return loginInfoList.size();
    }

    public void updateSelectPosition(int position) {
        // Out-of-range positions, including -1 from an unreadable tag, and a click on the already
        // selected row change nothing and send no pingback.
        if (position >= 0
                && position < loginInfoList.size()
                && position != currentSelect) {
            int old = currentSelect;
            currentSelect = position;
            // Both rows are redrawn with the payload. Moving from 0 to 2, row 0 hides its check
            // icon and row 2 shows it.
            notifyItemRangeChanged(old, 1, NO_VALIDATE_REFRESH_SELECT);
            notifyItemRangeChanged(currentSelect, 1, NO_VALIDATE_REFRESH_SELECT);
            PingbackSender.sendPagePingback("quick_login-more", "quick_login-more", "quick_login");
        }
    }

    /**
     * One listener is shared by every row; it tells rows apart only by the position bind stores in
     * the view tag.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the row position written by bind; a missing or non-numeric tag falls
            // back to -1, which updateSelectPosition rejects.
            int position = StringUtils2.toIntOrDefault(v.getTag(), -1);
            updateSelectPosition(position);
        }
    };

    @NonNull
    @Override
    public NoValidateInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View itemView = inflater.inflate(R.layout.psdk_no_validate_user_item, parent, false);
        return new NoValidateInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NoValidateInfoViewHolder holder, int position) {
        holder.bind(loginInfoList.get(position), currentSelect == position, clickListener, position);
    }

    /**
     * 定向刷新
     *
     */
    @Override
    public void onBindViewHolder(@NonNull NoValidateInfoViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind was requested, so this delegates to the
        // two-argument bind.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
            return;
        }

        // Payloads other than NO_VALIDATE_REFRESH_SELECT are skipped and trigger no full rebind.
        for (Object payload : payloads) {
            String payloadKey = payload instanceof String ? (String) payload : null;
            if (NO_VALIDATE_REFRESH_SELECT.equals(payloadKey)) {
                holder.setSelectedState(position == currentSelect);
            }
        }
    }

    /**
     * Looks up the row's child views once so that each bind only sets their content and
     * visibility.
     */
    public static class NoValidateInfoViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final QiyiDraweeView userIcon;
        private final PTV nicknameText;
        private final QiyiDraweeView vipLevelIcon;
        private final PTV phoneText;
        private final QiyiDraweeView curLoginIcon;
        private final PLV divider;

        public NoValidateInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            userIcon = itemView.findViewById(R.id.psdk_user_icon);
            nicknameText = itemView.findViewById(R.id.psdk_show_nickname);
            vipLevelIcon = itemView.findViewById(R.id.psdk_show_vip_level);
            phoneText = itemView.findViewById(R.id.psdk_show_phonenum);
            curLoginIcon = itemView.findViewById(R.id.psdk_show_cur_login);
            divider = itemView.findViewById(R.id.psdk_no_validate_item_line);
        }

        public void bind(PsdkLoginInfoBean bean, boolean showSelect, View.OnClickListener listener, int position) {
            setSelectedState(showSelect);
            // The VIP icon is shown whenever the bean has any non-empty VIP level. Its image is a
            // single URL read from PassportSpHelper, not one chosen per level.
            if (!StringUtils2.isEmpty(bean.getUserVipLevel())) {
                String bitmapUrl = PassportSpHelper.getVipLevelIconUrl();
                vipLevelIcon.setVisibility(View.VISIBLE);
                vipLevelIcon.setImageURI(bitmapUrl);
            } else {
                vipLevelIcon.setVisibility(View.GONE);
            }
            userIcon.setImageURI(bean.getUserIconUrl());
            nicknameText.setText(bean.getUserNickname());
            // An empty phone number hides the phone text entirely rather than showing a blank
            // line.
            if (StringUtils2.isEmpty(bean.getUserPhoneNum())) {
                phoneText.setVisibility(View.GONE);
            } else {
                phoneText.setText(bean.getUserPhoneNum());
                phoneText.setVisibility(View.VISIBLE);
            }
            rootView.setOnClickListener(listener);
            // The stored position is the one at bind time; the click listener reads it back to
            // know which row was tapped.
            rootView.setTag(position);

            // The first row hides its divider, so dividers appear only between rows.
            if (position == 0){
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        public void setSelectedState(boolean selected) {
            if (selected) {
                curLoginIcon.setVisibility(View.VISIBLE);
                StringUtils2.setCheckIcon(curLoginIcon, R.drawable.base_check_icon_dark, R.drawable.base_check_icon);
            } else {
                curLoginIcon.setVisibility(View.GONE);
            }
        }
    }
}
