package org.velreren.basecard.v3.viewmodel.block;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * A row or block model whose views take the skin that is in use.
 */
public interface ISkinModel {
    void apply(AbsViewHolder holder);

    void unApply(AbsViewHolder holder);
}
