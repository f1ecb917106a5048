/*
 * Binds a block with three meta views and a subscribe button whose state comes from the block's
 * first button group. bindButtonList sets the button's text and subscribed state itself, so the
 * holder registers no generic button or image views. handleFollowerNum changes the follower count
 * held in the last meta's text by one when the subscription changes. It leaves the text alone when
 * the count cannot be read or is 10000 or more.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.FilmSubscribeButton;
import org.velreren.video.card.R;

public class Block210Model extends BlockModel<Block210Model.ViewHolder> {
    public Block210Model(AbsRowModel p, CardLayout.CardRow row, Block block, BlockParams params) {
        super(p, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_210;
    }

    @Override
    protected void bindButtonList(ViewHolder holder, Block block, int position, ICardHelper helper) {
        LinkedHashMap<String, List<Button>> buttonList = block.buttonItemMap;
        Iterator<Map.Entry<String, List<Button>>> iterator = null;
        if (!CollectionUtils.isNullOrEmpty(buttonList)) {
            iterator = buttonList.entrySet().iterator();
        }
        if (iterator != null) {
            Button button = getDefaultButton(iterator.next().getValue());
            holder.btn.setToastText("");
            if (button != null) {
                if (button.event_key.equals("collected")) {
                    holder.btn.setSelectedText(button.text);
                    holder.btn.setSubscribeState(true);
                } else {
                    holder.btn.setNormalText(button.text);
                    holder.btn.setSubscribeState(false);
                }
                holder.bindEvent(holder.btn, this, button, button.getClickEvent(), null, "click_event");
            }
        }
    }

    /**
     * Reads the count before the first 人 in the last meta's text and rewrites it. Example:
     * "123人abc" splits into "123" and "abc"; subscribing makes it 124, giving "124人abc", and
     * unsubscribing gives "122人abc". A first part that is not an integer leaves num at -1, so the
     * method returns with the text unchanged, as it also does for counts of 10000 and above.
     */
    public void handleFollowerNum(boolean isSubscribed) {
        if (!CollectionUtils.isNullOrEmpty(mBlock.metaItemList)) {
            int size = mBlock.metaItemList.size();
            Meta meta = mBlock.metaItemList.get(size - 1);
            if (!TextUtils.isEmpty(meta.text)) {
                String[] followerNum = meta.text.split("人");
                int num = -1;
                if (StringUtils.isInteger(followerNum[0])) {
                    num = StringUtils.parseInt(followerNum[0], num);
                }
                if (num < 0 || num >= 10000) {
                    return;
                }
                num = isSubscribed ? num + 1 : num - 1;
                followerNum[0] = String.valueOf(num);
                StringBuilder followerNumBuilder = new StringBuilder();
                // Rejoins the parts with 人 between them and no separator after the last part.
                for (int i = 0; i < followerNum.length; i++) {
                    if (i == followerNum.length - 1) {
                        followerNumBuilder.append(followerNum[i]);
                    } else {
                        followerNumBuilder.append(followerNum[i]).append("人");
                    }
                }
                meta.text = followerNumBuilder.toString();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        FilmSubscribeButton btn;

        public ViewHolder(View itemView) {
            super(itemView);
            btn = (FilmSubscribeButton) findViewById(R.id.btn);
        }

        /**
         * No images or buttons are registered; the layout's button is the FilmSubscribeButton held
         * in btn, which bindButtonList binds directly.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
        }
    }
}
