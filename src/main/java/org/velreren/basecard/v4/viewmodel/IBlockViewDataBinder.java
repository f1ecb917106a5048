/*
 * Data model passed to a KaizenView, giving it the bound view holder and that holder's block
 * model.
 */
package org.velreren.basecard.v4.viewmodel;

import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

public interface IBlockViewDataBinder<BM extends DynamicBlockModel, VH extends DynamicBlockModel.ViewHolder>
  extends KaizenDataModel {
  VH getViewHolder();

  BM getBlockModel();
}
