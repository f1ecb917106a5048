/*
 * Callbacks that the view bound to `MinePresenter` implements to receive creation info, banner
 * links with a title, a validate value for joining a group, and an activity state with a link.
 */
package com.iqiyi.acg.usercenter;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.kol.CreationInfo;

import java.util.List;

public interface IMineView extends IAcgView<MinePresenter> {
    void getUGCAndMcnShowStatus(List<CreationInfo> data);

    void onGetBannerData(List<String> links, String title);

    void showJoinGroup(String validate);

    void setActivityState(String state, String link);
}
