package com.iqiyi.acg.biz.cartoon.fragment;

import androidx.fragment.app.Fragment;

/**
 * The mine page's question fragment (its "action" is this class's name). Its one caller, MineBaseActivity, only makes it: no file names what it shows.
 */
public class QuestionFragment extends Fragment {
}
