package com.iqiyi.acg.biz.cartoon.im.detail;

import androidx.fragment.app.Fragment;

/**
 * The mine page's operation message fragment (its "action" is this class's name). Its one caller, MineBaseActivity, only makes it: no file names what it shows.
 */
public class OperateMessageFragment extends Fragment {
}
