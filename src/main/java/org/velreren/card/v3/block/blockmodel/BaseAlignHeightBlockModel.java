/*
 * Builds a string key from a block's first MetaView so that blocks whose content needs the same
 * height can be matched and aligned. ViewHolder implements IHeightAlign and computes the key
 * lazily in getHeightFactor. The key is built from the meta's fixed height, its icon height, and
 * its text settings. It is stored on the owning model, so once a key is found it is reused for
 * every later call on that model.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.widget.TextViewCompat;
import android.view.View;

import org.velreren.basecard.common.widget.IHeightAlign;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.FloatUtils;

/**
 * 多行对齐
 */
public abstract class BaseAlignHeightBlockModel<VH extends BaseAlignHeightBlockModel.ViewHolder>
        extends BlockModel<VH> {

    /**
     * Holds the cached key; null means no key has been computed yet. It is only set when a
     * non-empty key is built. If the key comes out empty, the field stays null and the key is
     * rebuilt on the next call.
     */
    private String alignHeightFactor = null;

    public BaseAlignHeightBlockModel(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    public static abstract class ViewHolder extends BlockModel.ViewHolder implements IHeightAlign {


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getHeightFactor() {
            if (metaViewList == null)
                return null;

            BaseAlignHeightBlockModel model = (BaseAlignHeightBlockModel) getCurrentBlockModel();
            if (model.alignHeightFactor != null) {
                return model.alignHeightFactor;
            }

            MetaView metaView = metaViewList.get(0);
            if (metaView.getData() != null) {//是否显示
                //高度

                int height1 = metaView.getView().getLayoutParams().height;
                //image高度
                int height2 = 0;
                // Only one icon height is used: the first icon's height if it is visible,
                // otherwise the second icon's height, otherwise 0.
                if (metaView.isFirstIconVisible()) {
                    height2 = metaView.getFirstIcon().getLayoutParams().height;
                } else if (metaView.isSecondIconVisible()) {
                    height2 = metaView.getSecondIcon().getLayoutParams().height;
                }
                //字号
                float textSize = 0f;
                int textLength = 0;//字符长度
                //行数
                float lineCount = 0f;
                if (metaView.isTextVisibile()) {
                    textSize =metaView.getTextView().getTextSize();
                    lineCount = TextViewCompat.getMaxLines(metaView.getTextView());
                    textLength = metaView.getTextView().length();
                }

                StringBuilder key = new StringBuilder();
                //如果设置了meta高度,则只使用image高度
                if (height1 > 0) {
                    key.append(String.valueOf(height2));
                } else {
                    //文字行数
                    if (height2 > 0) {
                        key.append(String.valueOf(height2));
                    }
                    // A single-line text adds "1.0". Otherwise text size and length are appended
                    // without a separator. For example, no icon, size 42.0 and 5 characters gives
                    // "42.05".
                    if (FloatUtils.floatsEqual(lineCount, 1f)) {
                        key.append(String.valueOf(lineCount));
                    } else if (textSize > 0 && textLength > 0) {
                        //文字长度和字号
                        key.append(String.valueOf(textSize));
                        key.append(String.valueOf(textLength));
                    }
                }
                if (key.length() > 0) {
                    model.alignHeightFactor = key.toString();
                }
            }


            return model.alignHeightFactor;


        }
    }
}
