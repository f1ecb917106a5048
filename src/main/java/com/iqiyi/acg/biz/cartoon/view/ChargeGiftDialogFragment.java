/*
 * Shows a reward dialog built from one Serializable argument stored under KEY_MODEL. onCreate
 * turns a ChargeGiftBean (top-up) or a MemberRewardBean (membership) into a reward list, a title
 * and the isTimeCard flag. onCreateView runs after onCreate in the fragment lifecycle and uses
 * those fields to fill the title, a ListView of reward rows and one of two jump links. The top-up
 * case shows a button that opens the energy station; the membership case shows a text link that
 * sends a click pingback, opens the coupon page and dismisses. Closing is wired through initClose
 * from the base class.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.common.base.BaseItemView;
import com.iqiyi.acg.biz.cartoon.energystation.EnergyStationManager;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.model.ChargeGiftBean;
import com.iqiyi.acg.biz.cartoon.model.MemberRewardBean;

import java.io.Serializable;
import java.util.List;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;
import com.iqiyi.acg.runtime.Router;

public class ChargeGiftDialogFragment extends BaseCustomizeDialogFragment {
    private List<ChargeGiftBean.GiftItemModel> data;
    ListView mListView;
    TextView mTitle;
    TextView jumpToOtherBtn;
    TextView jumpToOtherTv;

    private String title;
    /**
     * Picks which jump view is shown and whether a show pingback is sent. If the argument is
     * neither bean type, it stays false and data and title stay null.
     */
    private boolean isTimeCard = false;

    public static final String KEY_MODEL = "key_model";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        Serializable model = bundle.getSerializable(KEY_MODEL);
        if (model instanceof ChargeGiftBean) {
            data = ((ChargeGiftBean) model).rewardList;

            // The title embeds the top-up total over two lines, so a totalFee of 100 yields
            // "充值满100奇豆！\n赠礼请查收".
            title = "充值满" + ((ChargeGiftBean) model).totalFee + "奇豆！\n赠礼请查收";
            isTimeCard = false;
        }
        else if(model instanceof MemberRewardBean) {
            data = ((MemberRewardBean) model).rewardList;
            title = "Duang~\n开通会员成功！";
            isTimeCard = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.charge_gift_dialog, null);

        mTitle = (TextView) rootView.findViewById(R.id.title_tv);
        jumpToOtherBtn = (TextView) rootView.findViewById(R.id.jump_to_other_btn);
        jumpToOtherTv = (TextView) rootView.findViewById(R.id.jump_to_other_tv);
        mListView = (ListView) rootView.findViewById(R.id.main_lv);

        // Exactly one of the two jump views is visible. Both get click listeners below, but a GONE
        // view cannot be clicked, so only the visible one's listener can fire.
        if(isTimeCard) {
            jumpToOtherBtn.setVisibility(View.GONE);
            jumpToOtherTv.setVisibility(View.VISIBLE);
        }
        else {
            jumpToOtherBtn.setVisibility(View.VISIBLE);
            jumpToOtherTv.setVisibility(View.GONE);
        }


        mTitle.setText(title);
        // createItem ignores its argument, so every row is a GargeGiftItem bound to one
        // GiftItemModel from data.
        mListView.setAdapter(new CommonAdapter<ChargeGiftBean.GiftItemModel>(data, 1) {
            @Override
            @NonNull
            public AdapterItem createItem(Object o) {
                return new GargeGiftItem();
            }
        });

        jumpToOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnergyStationManager.jumpToEnergyStation(ChargeGiftDialogFragment.this, getActivity(), getActivity().getSupportFragmentManager());
            }
        });

        // The show pingback goes out each time the view is created for a membership reward, so it
        // is sent again if the view is recreated.
        if(isTimeCard) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.SHOW_PINGBACK,
                    "vip_rewards",
                    null,
                    "checkcoupon",
                    null);
        }

        jumpToOtherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK_PINGBACK,
                        "vip_rewards",
                        null,
                        "checkcoupon",
                        null);
                Router.navigate(getActivity(), "TARGET_RN_MINE_COUPON", null);
                dismiss();
            }
        });


        initClose(rootView.findViewById(R.id.icon_close));

        return rootView;
    }

    /**
     * Row view for one reward: bindView looks up the icon, title and count views, then handleData
     * fills them from the model.
     */
    public class GargeGiftItem extends BaseItemView<ChargeGiftBean.GiftItemModel> {
        private SimpleDraweeView picIv;
        private TextView titleTv;
        private TextView countTv;

        @Override
        public int getLayoutResId() {
            return R.layout.charge_gift_item;
        }

        @Override
        protected void bindView() {
            picIv = (SimpleDraweeView) getView(R.id.pic_iv);
            titleTv = (TextView) getView(R.id.title_tv);
            countTv = (TextView) getView(R.id.count_tv);
        }

        @Override
        public void setViews() {
        }

        @Override
        protected void handleData(ChargeGiftBean.GiftItemModel data) {
            picIv.setImageURI(Uri.parse(data.icon));
            titleTv.setText(data.title);
            // The count is prefixed with a plus sign, so a score of 5 shows "+5".
            countTv.setText("+" + data.score);
        }
    }
}
