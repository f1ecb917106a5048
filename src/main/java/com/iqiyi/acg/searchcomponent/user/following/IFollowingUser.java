/*
 * View contract for the following-user screen, filled by FollowingUserPresenter. A page and an
 * error may arrive together when paging failed partway.
 */
package com.iqiyi.acg.searchcomponent.user.following;

import com.iqiyi.acg.searchcomponent.user.IBaseUser;
import com.iqiyi.acg.searchcomponent.user.model.IndexHeader;
import com.iqiyi.acg.searchcomponent.user.model.UserListPage;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.util.List;

public interface IFollowingUser extends IBaseUser<FollowingUserPresenter> {

    void onFetchFollowingUser(UserListPage listPage, Throwable e);

    void onFetchHisSelectedUser(IndexHeader header, List<SearchUserItemModel> list);

    void updateIndexBar(List<String> indexList);

    void onSearchBarClick();
}
