/*
 * Builds the 902 footer, which can show a more control and a change control inside one container.
 * footShowType first sets the visibility of the container and its children. The presence of a
 * click event then decides the more control's visibility. The change control always gets a
 * listener that triggers a card swap through the change callback and sends a change_card click
 * pingback.
 */
package com.iqiyi.acg.comichome.adapter.foot.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.foot.BaseCardFootBuilder;
import com.iqiyi.acg.comichome.adapter.foot.ICHCardFootClickCallback;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

/**
 * Description 更多 和 换一换
 */
public class CardFootBuild_902 extends BaseCardFootBuilder {

    @Override
    public int getFootName() {
        return 902;
    }

    @Override
    public View build(Context context, ViewGroup parent, CHCardBean.PageBodyBean.CardBottomBean.BottomDataBean bottomData, int position, AbsViewHolder.CardCallback callback, ICHCardFootClickCallback changeCallback) {
        View foot902 = LayoutInflater.from(context).inflate(R.layout.home_card_foot_902, parent, false);
        View container = foot902.findViewById(R.id.ll_container);
        View cardMore = foot902.findViewById(R.id.fl_more);
        View changeCard = foot902.findViewById(R.id.fl_change);

        // Null block data returns the layout untouched, skipping every visibility rule and
        // listener below.
        if (bottomData.blockData == null) {
            return foot902;
        }

        // For example, footShowType 2 shows the container, more and change, and 1 hides change.
        // Any other value, such as 0, hides the whole container, though the listeners below are
        // still attached.
        switch (bottomData.blockData.footShowType) {
            case 1://更多
                container.setVisibility(View.VISIBLE);
                cardMore.setVisibility(View.VISIBLE);
                changeCard.setVisibility(View.GONE);

                break;
            case 2://换一换
                container.setVisibility(View.VISIBLE);
                cardMore.setVisibility(View.VISIBLE);
                changeCard.setVisibility(View.VISIBLE);

                break;
            default:
                container.setVisibility(View.GONE);
                break;
        }
        // This runs after the switch, so a missing click event hides more even for types 1 and 2,
        // and a present one makes more visible even inside a container that is gone.
        if (cardMore != null) {
            if (bottomData.blockData.clickEvent == null) {
                cardMore.setVisibility(View.GONE);
            } else {
                cardMore.setVisibility(View.VISIBLE);
                // This reports the same 3_901 card type as the 901 footer.
                registerContentClick(cardMore, bottomData.blockData.business, position, "3_901", callback, bottomData.blockData.clickEvent);
            }
        }
        if (changeCard != null) {
            changeCard.setOnClickListener(v -> {
                if (changeCallback != null) {
                    changeCallback.triggerChangeCard();
                }
                if (callback != null) {
                    // The pingback carries the card position, the change_card rseat and the click
                    // action; no card name or type is set.
                    callback.onPingbackCard(new CardPingBackBean().setPosition(position).setRseat("change_card").setAction(PingbackParams.CLICK_ACTION));
                }
            });
        }
        return foot902;
    }
}
