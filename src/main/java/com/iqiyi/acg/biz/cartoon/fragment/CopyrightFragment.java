package com.iqiyi.acg.biz.cartoon.fragment;

import androidx.fragment.app.Fragment;

/**
 * The mine page's copyright fragment (its "action" is this class's name; the settings page's copyright row opens it). Its one caller, MineBaseActivity, only makes it: no file names what it shows.
 */
public class CopyrightFragment extends Fragment {
}
