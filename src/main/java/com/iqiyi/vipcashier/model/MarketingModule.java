/*
 * Sortable marketing module that holds a name, a type and gift card groups. Its sort key is
 * sortOrder.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * 模块
 */
public class MarketingModule implements PayBaseModel.ISortableData
{
    public String name;
    public String type;
    public int sortOrder;
    public List<GiftCardGroup> items;

    @Override
    public int sortKey()
    {
        return sortOrder;
    }

    /**
     * key, sort, title and nodeList sit beside the fields above, but sortKey ignores sort.
     */
    public String key;
    public int sort;
    public String title;
    public List<GiftCardGroup> nodeList;
}
