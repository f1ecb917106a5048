/*
 * Overrides three hooks of BaseCartoonRankPresenter for the China anime rank: mode "37", page name
 * "cnani_list", and rseat "anilist". The page name matches the one AcgRankComponent registers for
 * CartoonChinaRankFragment.
 */
package com.iqiyi.acg.rank.cartoon.china;

import android.content.Context;

import com.iqiyi.acg.rank.cartoon.BaseCartoonRankPresenter;

public class CartoonChinaRankPresenter extends BaseCartoonRankPresenter {

        public CartoonChinaRankPresenter(Context context) {
                super(context);
        }

        @Override
        protected String getMode() {
                return "37";
        }

        @Override
        protected String getPageName() {
                return "cnani_list";
        }

        @Override
        protected String getRseat() {
                return "anilist";
        }
}
