/*
 * Overrides three hooks of BaseCartoonRankPresenter for the Japan anime rank: mode "38", page name
 * "jpani_list", and rseat "anilist". The page name matches the one AcgRankComponent registers for
 * CartoonJapanRankFragment.
 */
package com.iqiyi.acg.rank.cartoon.japan;

import android.content.Context;

import com.iqiyi.acg.rank.cartoon.BaseCartoonRankPresenter;

public class CartoonJapanRankPresenter extends BaseCartoonRankPresenter {

        public CartoonJapanRankPresenter(Context context) {
                super(context);
        }

        @Override
        protected String getMode() {
                return "38";
        }

        @Override
        protected String getPageName() {
                return "jpani_list";
        }

        @Override
        protected String getRseat() {
                return "anilist";
        }
}
