package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.register.LoginCallback;

/**
 * The account pages' side of the multi-account check: the page pops the account chooser or hears
 * of a switch (IMultiAccountContract$IView); the presenter checks whether the phone holds several
 * accounts and signs in with the chosen account's token.
 */
public interface MultiAccountContract {
    interface IView extends IMultiAccountContract$IView {
    }

    interface View extends IView {
    }

    interface IPresenter {
        void checkMultiAccount();

        void switchLogin(String authCookie, LoginCallback callback);
    }

    interface Presenter extends IPresenter {
    }

    interface FeedbackListener extends IPresenter {
    }
}
