package org.velreren.basecard.v4.viewmodel;

import com.velreren.kaizen.kzview.core.KaizenViewBinder;

/**
 * Gives the Kaizen view access to its view holder and block model while binding.
 */
public interface IBlockViewDataBinder<BM extends DynamicBlockModel, VH extends DynamicBlockModel.ViewHolder>
  extends KaizenViewBinder {
  VH getViewHolder();

  BM getBlockModel();
}
