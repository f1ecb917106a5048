/*
 * Turns share-panel clicks for one feed into actions, with the pingback's item id chosen by feed
 * type and a fixed item type.
 */
package com.iqiyi.acg.communitycomponent.community.feedshare

import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.dataloader.beans.share.CommonShareBean
import com.iqiyi.dataloader.utils.ShareParamsFactory

/**
 * Subclasses supply only deletion. Share clicks send a pingback, and report clicks do
 * nothing.
 */
abstract class FeedActionListener(private val feedModel: FeedModel, private val rpage: OriginRpageProvider, private val block: String) : CommonShareBean.OnShareItemClickListener {

    /**
     * Builds one pingback tagged with the constructor's page source and block.
     */
    private fun sendPingback(platform: String) {
        val builder = PingbackManager2.getInstance().newBuilder()
        builder.setOriginRpage(rpage.originRpage)
        builder.setBlock(block)
        builder.addParam("platform", platform)
        builder.setItemId(getTargetId())
        builder.setItemType("20")
        builder.send("20")
    }

    abstract fun performDelete()

    private fun getTargetId(): String {
        // Product feeds are reported under their fatherId, every other feed under its own feedId.
        return if (feedModel.isTypeProduct) {
            feedModel.fatherId.toString()
        } else {
            feedModel.feedId.toString()
        }
    }

    override fun onSharePlatformClick(platform: String?) {
        // The platform value is converted to an action name by ShareParamsFactory before it is
        // sent as the platform param.
        sendPingback(ShareParamsFactory.getShareActionName(platform))
    }

    override fun onReportClick() {
    }

    override fun onDeleteClick() {
        performDelete()
    }
}
