package com.iqiyi.acg.biz.cartoon.im;

import androidx.fragment.app.Fragment;

/**
 * The mine page's message fragment (its "action" is this class's name). Its one caller, MineBaseActivity, only makes it: no file names what it shows.
 */
public class MessageFragment extends Fragment {
}
