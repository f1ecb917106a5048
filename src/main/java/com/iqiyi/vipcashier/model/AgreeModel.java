/*
 * Holds a list of agreement entries, each with a title, a link, body content and a subtitle.
 */
package com.iqiyi.vipcashier.model;

import java.util.List;

/**
 * 会员中心协议model
 */
public class AgreeModel extends MarketBaseModel
{
    public List<AgreementItem> list;

    public static class AgreementItem
    {
        public String title;
        public String url;
        public String content;
        public String subtitle;
    }
}
