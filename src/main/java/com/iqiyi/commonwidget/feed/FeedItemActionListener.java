/*
 * Feed items report click, block and bind events through these callbacks, each with a pingback
 * builder and event code.
 */
package com.iqiyi.commonwidget.feed;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;

public interface FeedItemActionListener {

    void onClick(PingbackBuilder bean, int clickEvent);

    void onBlock(PingbackBuilder bean, int blockEvent);

    void onBind(PingbackBuilder bean, int blockEvent);

}
