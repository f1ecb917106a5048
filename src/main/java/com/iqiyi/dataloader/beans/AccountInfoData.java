package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * The user's coin accounts; the first one's remain is the balance that pay screens show.
 */
public class AccountInfoData {
    public List<ComicEpisodeStrategyBean.AccountBean> account;

    public List<ComicEpisodeStrategyBean.AccountBean> getAccount() {
        return account;
    }
}
