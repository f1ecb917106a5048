/*
 * View contract for user search results, reporting failures or a result page with first-page and
 * more-available flags.
 */
package com.iqiyi.acg.searchcomponent.user.search;

import com.iqiyi.acg.searchcomponent.user.IBaseUser;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.util.List;

public interface ISearchUser extends IBaseUser<SearchUserPresenter> {

    void onSearchUsersFailed(Throwable t);
    void onSearchUsersSuccess(String key, List<SearchUserItemModel> searchUserList, boolean first , boolean hasMore);
}
