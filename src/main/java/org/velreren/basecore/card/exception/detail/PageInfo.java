/*
 * Snapshots a page for exception reporting: card count, type fields, category ids, the statistics
 * rpage and the next URL passed through QYExceptionUtils.trimURL. Two fields have fallbacks, so
 * the report still holds a value when the preferred source is empty.
 */
package org.velreren.basecore.card.exception.detail;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.statistics.PageStatistics;
import org.velreren.basecore.exception.utils.QYExceptionUtils;

class PageInfo {
    public int card_count = 0;
    public String page_t;
    public String page_st;
    public String block;

    public String page_name;
    public String category_id;
    public String from_category_id;

    public String rpage;
    public String req_sn;
    public String next_url;

    public PageInfo(Page page) {
        if (page != null) {
            card_count = CollectionUtils.size(page.cards);
            page_name = page.page_name;
            page_t = page.page_t;
            page_st = page.page_st;
            block = page.block;
            category_id = page.category_id;
            next_url = QYExceptionUtils.trimURL(page.next_url);

            PageStatistics statistics = page.statistics;
            if (statistics != null) {
                rpage = statistics.rpage;
                from_category_id = statistics.from_category_id;
            }

            // from_category_id prefers the statistics value. It falls back to the page's own field
            // when statistics are missing or give an empty string.
            if(TextUtils.isEmpty(from_category_id)){
                from_category_id = page.from_category_id;
            }
            // page_name falls back to page.name in the same way.
            if(TextUtils.isEmpty(page_name)){
                page_name = page.name;
            }
        }
    }
}
