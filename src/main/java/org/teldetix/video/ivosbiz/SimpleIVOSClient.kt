/*
 * Connects the IVOS template engine to a player page by extending BaseIVOSClient. It adds a common
 * data provider built from qyVideoView, action and task factories, a pingback helper, and a
 * section factory that picks anchor views by section type. Player and activity callbacks become
 * PlayerEvents sent to the current view model root. start() checks the release flag, playerInfo,
 * tvId and the IVOS-enabled flag, then calls performStart with the album id. qyVideoView is read
 * by generateConfigBuilder and onInit, so set it before those hooks run.
 */
package org.teldetix.video.ivosbiz

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.iqiyi.video.qyplayersdk.model.PlayerInfo
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils
import com.iqiyi.video.qyplayersdk.view.QYVideoView
import org.teldetix.video.ivos.action.IvosActionRegistry
import org.teldetix.video.ivos.action.IvosActionTaskFactory
import org.teldetix.video.ivos.core.IVOSConfig
import org.teldetix.video.ivos.core.ViewModelRoot
import org.teldetix.video.ivos.core.data.SectionData
import org.teldetix.video.ivos.core.event.PlayerEvent
import org.teldetix.video.ivosbiz.AnchorViewGetter
import org.teldetix.video.ivos.core.section.ISection
import org.teldetix.video.ivos.core.viewmodel.IViewModel
import org.teldetix.video.ivos.template.BaseIVOSClient
import org.teldetix.video.ivos.template.TemplateEngineConfig
import org.teldetix.video.ivosbiz.pingback.SimplePingbackHelper
import org.teldetix.video.ivosbiz.provider.CommonDataProvider
import org.teldetix.video.ivosbiz.section.SimpleSectionFactory
import org.teldetix.video.ivosbiz.sport.SportLiveController
import com.iqiyi.pushsdk.log.DebugLog

class SimpleIVOSClient : BaseIVOSClient {

    companion object {
        const val TAG: String = "SimpleIVOSClient"
    }

    /**
     * Uses an empty key for the base client.
     */
    constructor(context: Context) : super(context, "")
    constructor(context: Context, key: String) : super(context, key)

    /**
     * Set in release() and never cleared, so once a client is released, start() always returns
     * early.
     */
    private var released: Boolean = false
    var containerView: ViewGroup? = null
    var qyVideoView: QYVideoView? = null

    // region IVOS相关
    val anchorViewGetterMap = mutableMapOf<String, AnchorViewGetter>()

    /**
     * 设置当前播放器界面内需要锚定到的View节点，后续锚定的动态内容都会被添加到这里
     */
    fun registerAnchorViewGetter(type: String, getter: AnchorViewGetter) {
        anchorViewGetterMap.put(type, getter)
    }

    private val anchorViewGetterProxy = object : SimpleSectionFactory.AnchorViewGetterProvider {
        override fun getAnchorViewGetter(sectionType: String): AnchorViewGetter {
            // Matches the section type with TextUtils.equals.
            for ((type, anchorViewGetter) in anchorViewGetterMap) {
                // 由于不同的UI构建组件使用的锚定View可能不同，这里支持对这些锚定View根据类型做分发
                if (TextUtils.equals(type, sectionType)) {
                    return anchorViewGetter
                }
            }

            // With no match, the fallback getter reads containerView each time it is called, so a
            // container set later is still used.
            return object : AnchorViewGetter {
                override fun getAnchorView(): ViewGroup? {
                    return containerView
                }
            }
        }
    }

    override fun generateConfigBuilder(): IVOSConfig.Builder {
        val configBuilder = super.generateConfigBuilder()

        // Passes qyVideoView as it is when the builder is generated, which may be null if it is
        // not set yet.
        configBuilder.addDataProvider("common", CommonDataProvider(qyVideoView))
        configBuilder.addActionRegistry(IvosActionRegistry())

        return configBuilder
    }

    override fun generateTemplateEngineConfigBuilder(): TemplateEngineConfig.Builder {
        return super.generateTemplateEngineConfigBuilder()
            .sectionFactory(SimpleSectionFactory(anchorViewGetterProxy))
            .actionTaskFactory(IvosActionTaskFactory())
            // IVOS上报
            .pingbackHelper(SimplePingbackHelper())
    }

    // endregion

    // region 锚点显示相关

    /**
     * 判断当前是否有浮层
     */
    fun isSectionShowing(): Boolean {
        // Returns false both when there is no view model root and when the root has no current
        // section.
        return mCurrentViewModelRoot?.getCurrentSection() != null
    }

    fun isSectionShowing(sectionFilter: ViewModelRoot.SectionMatcher): Boolean {
        val currentSection = mCurrentViewModelRoot?.getCurrentSection()
        // Short-circuits, so the matcher is only called with a non-null section.
        return currentSection != null && sectionFilter.matches(currentSection)
    }

    fun showSection(sectionFilter: ViewModelRoot.SectionMatcher, withAnim: Boolean = true) {
        // Does nothing when there is no view model root. The hide methods below behave the same
        // way.
        mCurrentViewModelRoot?.showSection(sectionFilter, withAnim)
    }

    fun hideSection(sectionFilter: ViewModelRoot.SectionMatcher, withAnim: Boolean = true) {
        mCurrentViewModelRoot?.hideSection(sectionFilter, withAnim)
    }

    fun hideCurrentSection(withAnim: Boolean = true) {
        mCurrentViewModelRoot?.hideCurrentSection(withAnim)
    }

    // endregion

    override fun onInit() {
        super.onInit()
        DebugLog.d(TAG, "Init, container=", containerView, ", qyVideoView=", qyVideoView)
        // 若playerSDK没有PlayerView对象，那么外部也不应该使用IVOS的体育直播功能
        if (qyVideoView != null) {
            sportLiveController = SportLiveController(mIVOSContext, qyVideoView!!, this)
            sportLiveController?.init()
        }
        // Each time the root builds sections, the list goes to the sport controller, if one was
        // created.
        mCurrentViewModelRoot?.setSectionBuildListener(object : ViewModelRoot.SectionBuildListener {
            override fun onSectionsBuilt(list: MutableList<ISection<SectionData, IViewModel<*, *>>>) {
                sportLiveController?.onSectionsBuilt(list)
            }
        })
    }

    override fun onPlayVideoChanged(albumId: String?, tvId: String?) {
        super.onPlayVideoChanged(albumId, tvId)
        DebugLog.d(TAG, "Play video changed, tvId=", tvId)

        mCurrentViewModelRoot?.let {
            val playerEvent = PlayerEvent.obtain()
            // Sent with only its type set, after the base class has handled the change.
            playerEvent.type = "4"

            it.onEvent(playerEvent)
        }
    }

    // region 播放器状态变化

    fun onScreenOrientationChanged(isLand: Boolean) {
        DebugLog.d(TAG, "Screen orientation changed, isLand=", isLand)
        mCurrentViewModelRoot?.let {
            val playerEvent = PlayerEvent.obtain()
            playerEvent.type = "12"
            // The state is 2 for landscape and 1 otherwise, sent with event type 12.
            playerEvent.state = if (isLand) 2 else 1

            it.onEvent(playerEvent)
        }
    }

    fun onMovieStart() {
        // Only logs. It sends no event.
        DebugLog.d(TAG, "Movie start")
    }

    fun onActivityResume() {
        DebugLog.d(TAG, "Activity resume")
        mCurrentViewModelRoot?.let {
            val playerEvent = PlayerEvent.obtain()
            playerEvent.type = "14"
            it.onEvent(playerEvent)
        }
    }

    fun onActivityPause() {
        DebugLog.d(TAG, "Activity pause")
        mCurrentViewModelRoot?.let {
            val playerEvent = PlayerEvent.obtain()
            playerEvent.type = "15"
            it.onEvent(playerEvent)
        }
    }

    override fun release() {
        super.release()
        DebugLog.d(TAG, "Release")
        // The flag is set after the base release. Event 17 is still sent if a root remains
        // afterwards.
        released = true

        mCurrentViewModelRoot?.let {
            val playerEvent = PlayerEvent.obtain()
            playerEvent.type = "17"
            it.onEvent(playerEvent)
        }

    }

    // endregion

    // region 处理体育直播相关

    /**
     * 体育直播UI控制器
     */
    private var sportLiveController: SportLiveController? = null

    // endregion

    // region 参考调用流程

    fun start(playerInfo: PlayerInfo?) {
        DebugLog.d(TAG, "Start load data, albumId=", PlayerInfoUtils.getAlbumId(playerInfo), ", tvId=", PlayerInfoUtils.getTvId(playerInfo))

        if (released) {
            // 若已调用过release，则不允许再进行start操作
            return
        }

        if (null == playerInfo) {
            return
        }

        // init() runs before the tvId check, so a playerInfo with an empty tvId still initializes
        // the client but loads nothing.
        init()

        val tvId = PlayerInfoUtils.getTvId(playerInfo)

        if (TextUtils.isEmpty(tvId)) {
            return
        }

        val videoInfo = playerInfo.videoInfo
        // Requests are made only when the video marks IVOS as enabled. For example, tvId "123" and
        // albumId "456" lead to performStart("123", {albumId=456}).
        if (videoInfo.isIVOSEnabled) {
            DebugLog.d(TAG, "Has ivos res, prepare request")
            val map = mutableMapOf<String, String>()
            val albumId = PlayerInfoUtils.getAlbumId(playerInfo)
            map["albumId"] = albumId
            performStart(tvId, map)
        }
    }

    // endregion
}
