/*
 * View contract paired with a BaseUserPresenter, reporting user item clicks together with a module
 * number.
 */
package com.iqiyi.acg.searchcomponent.user;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

public interface IBaseUser <T extends BaseUserPresenter> extends IAcgView<T>{

    void onUserItemClick(int module, SearchUserItemModel user);
}
