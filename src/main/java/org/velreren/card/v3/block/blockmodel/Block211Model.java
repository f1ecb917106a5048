/*
 * Binds a block with a poster, three meta views and one button, each registered through the
 * holder's generic view lists. handleFollowerNum updates a follower count stored in the
 * second-to-last meta, splitting, adjusting and rejoining the text in the same way as
 * Block210Model does with the last meta.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.card.R;

public class Block211Model extends BlockModel<Block211Model.ViewHolder> {
    public Block211Model(AbsRowModel p, CardLayout.CardRow row, Block block, BlockParams params) {
        super(p, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_211;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Each init method fills its list with views found by id in the inflated block_type_211
     * layout.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.poster));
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
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.btn));
        }
    }

    public void handleFollowerNum(boolean isSubscribed) {
        // Needs at least two metas, and reads the count as the integer before the first 人 in the
        // second-to-last meta's text. With metas "a", "56人b" and "c", the middle text becomes
        // "57人b" on subscribe and "55人b" on unsubscribe. Text that is empty, lacks a leading
        // integer, or holds 10000 or more is left unchanged.
        if (!CollectionUtils.isNullOrEmpty(mBlock.metaItemList) && mBlock.metaItemList.size() >= 2) {
            int size = mBlock.metaItemList.size();
            Meta meta = mBlock.metaItemList.get(size - 2);
            if (!TextUtils.isEmpty(meta.text)) {
                String[] followerNum = meta.text.split("人");
                int num = -1;
                if (StringUtils.isInteger(followerNum[0])) {
                    num = StringUtils.parseInt(followerNum[0], num);
                }
                // A negative count here means the first part did not parse as an integer, so num
                // kept its -1 default.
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
}
