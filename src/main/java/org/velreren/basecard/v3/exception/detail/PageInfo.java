/*
 * Builds a report snapshot of a Page. It records the request serial, the cache timestamp, the
 * trimmed request URL, and the page names and types. It also records the newest layout version the
 * page names next to the version found in the local layout cache, statistics values, and load
 * trace details. Each group depends on its source object being non-null, so absent parts leave
 * their fields null or zero.
 */
package org.velreren.basecard.v3.exception.detail;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.LayoutVersion;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecore.exception.utils.QYExceptionUtils;

class PageInfo {
    public String req_sn;
    public String timestamp;
    public String url;

    public String page_name;
    public String page_t;
    public String page_st;
    public String latest_layout_version;
    public String local_layout_version;

    public int card_count = 0;
    public String rpage;
    public String no_show_pingback;
    public String from_category_id;

    public String load_time;
    public String load_vname;
    public String load_vcode;

    public PageInfo(Page page) {
        if (page != null) {
            // The timestamp is always filled for a non-null page and is stored as text via
            // String.valueOf.
            timestamp = String.valueOf(page.getCacheTimestamp());
            card_count = CollectionUtils.size(page.cardList);
            req_sn = page.req_sn;
            url = QYExceptionUtils.trimURL(page.request_url);

            if (page.pageBase != null) {
                page_name = page.pageBase.page_name;
                page_t = page.pageBase.page_t;
                page_st = page.pageBase.page_st;

                // Only the first entry of latest_layouts is examined; later entries are ignored.
                if (CollectionUtils.size(page.pageBase.latest_layouts) > 0) {
                    LayoutVersion layout = page.pageBase.latest_layouts.get(0);
                    if (layout != null) {
                        latest_layout_version = layout.version;
                        // The cache is looked up by that layout's name, so the reported latest and
                        // local versions refer to the same layout. local_layout_version stays null
                        // when that layout is not cached or has no theme.
                        CssLayout cssLayout = LayoutLoader.loadLayoutFromCache(layout.name);
                        if (cssLayout != null && cssLayout.cssTheme != null) {
                            local_layout_version = cssLayout.cssTheme.getVersion();
                        }
                    }
                }
            }

            PageStatistics statistics = page.getStatistics();
            if (statistics != null) {
                rpage = statistics.rpage;
                no_show_pingback = statistics.no_show_pingback;
                from_category_id = statistics.from_category_id;
            }

            DataTraceMark dataTraceMark = page.getDataTraceMark();
            if (dataTraceMark != null) {
                // load_time uses the trace mark's readable timestamp, which is separate from the
                // cache timestamp above.
                load_time = dataTraceMark.getReadableTimeStamp();
                load_vname = dataTraceMark.appVersionName;
                load_vcode = dataTraceMark.appVersionCode;
            }
        }
    }
}
