/*
 * Shows a layered preview of a virtual video: a background cover image, a container of model
 * images placed at reference-canvas coordinates taken from the background, and a capture image
 * shown either as a picture-in-picture or, in the STEP and AR styles, as a larger panel. Property
 * setters drive everything: changing the style or the image items rebuilds sizes, models and
 * capture through changeLayoutParams, while the background, model and pip setters refresh only the
 * parts they affect. Sizes are set first on the params shared by the cover and the model
 * container. Model views are then added hidden and positioned by a global-layout callback once
 * they have a real size. The public getters report the background URL, model ids and model
 * positions in the same reference units used for layout.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.facebook.common.util.UriUtil
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.bean.StyleBean
import com.iqiyi.acg.comic.virtualvideo.bean.VideoDirection
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualBackgroundBean
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualModelBean
import com.iqiyi.acg.comic.virtualvideo.bean.isVertical
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import kotlinx.android.synthetic.main.virtual_layout_preview.view.*
import org.velreren.basecore.widget.QiyiDraweeView
import java.io.File

class VirtualPreviewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Reference canvas of 540x960 in which the background bean's positions are expressed; in the
     * horizontal direction the axes swap, so X is divided by DefHeight and Y by DefWidth.
     */
    private val DefWidth = 540f
    private val DefHeight = 960f
    /**
     * Edge length of the picture-in-picture capture in reference units, scaled to the cover's real
     * size.
     */
    private val PipMaxSize = 380f
    /**
     * 0.5625, used as width/height for portrait and as height/width for landscape.
     */
    private val DefScale = DefWidth / DefHeight

    /**
     * Offsets of the side models from the centre position, in reference units: index 0 moves left
     * by X, later indexes move right by X, and all are raised by Y. getPosition reports the same
     * offsets.
     */
    private val SpaceHX = 242   //pixel in h pic
    private val SpaceHY = 16
    private val SpaceVX = 125   //pixel in v pic
    private val SpaceVY = 42

    /**
     * Read by every layout path and by the imageItems setter, but it has no setter of its own, so
     * changing it triggers no rebuild and it must be set before the other properties.
     */
    var direction = VideoDirection.VERTICAL
    /**
     * Preferred capture image; it is used only if the file exists, otherwise the first image
     * item's path is shown.
     */
    var framePath: String? = ""
    var backgroundBean: VirtualBackgroundBean? = null
        set(value) {
            field = value
            resetView()
            resetModel()
        }
    /**
     * Size of the first image item after its orientation is matched to direction; 0 means no image
     * size is known and sizing falls back to defaults.
     */
    var mWidth = 0
    var mHeight = 0
    var styleId: Int? = StyleBean.VERTICAL
        set(value) {
            field = value
            changeLayoutParams()
        }

    var imageItems: List<ImageItem>? = null
        set(value) {
            field = value
            // Swaps the first item's width and height in place so that its long side matches
            // direction, e.g. 1920x1080 with VERTICAL becomes 1080x1920. An item that already
            // matches is left as is, so setting the same list again is stable.
            if (value != null){
                if (value[0].width > value[0].height){
                    if (direction == VideoDirection.VERTICAL){
                        val w = value[0].width
                        value[0].width = value[0].height
                        value[0].height = w
                    }
                }else{
                    if (direction == VideoDirection.HORIZONTAL){
                        val w = value[0].width
                        value[0].width = value[0].height
                        value[0].height = w
                    }
                }
                mWidth = value[0].width
                mHeight = value[0].height
                changeLayoutParams()
            }
        }

    var centerModelBean: VirtualModelBean? = null
        set(value) {
            field = value
            resetModel()
        }

    /**
     * Backing list; the public getter exposes it only in the MORE style, so layout and getModelIds
     * ignore it otherwise.
     */
    private var randomModelList: List<VirtualModelBean>? = null

    var randomModels : List<VirtualModelBean>?
        get() {
            if (StyleBean.isMore(styleId)){
                return randomModelList
            }
            return null
        }
        set(value) {
            randomModelList = value
            resetModel()
        }

    var isPipEnable: kotlin.Boolean = false
        set(value) {
            // Only the capture view depends on this flag.
            field = value
            resetCaptureView()
        }




    init {
        // Inflated into this layout, giving the cover, model container and capture child views
        // used below.
        LayoutInflater.from(context).inflate(R.layout.virtual_layout_preview, this, true)
        // Child views are not clipped to this layout's bounds or padding.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * The view is added before its URI is set, and it is positioned by the runnable only after the
     * global-layout callback sees a measured size.
     */
    private fun addModelView(modelView: QiyiDraweeView, modelLayoutParams: LayoutParams, url: String?, run: Runnable?){
        layout_container_model_preview_layout.addView(modelView,modelLayoutParams)
        modelView.setImageURI(url)
        changeMarginStart(modelView, run)
    }

    /**
     * Adds one hidden view per side model in the MORE style; the getter yields null in other
     * styles, so nothing is added.
     */
    private fun addMoreModelH(){
        var i = 0
        randomModels?.forEach {
            val modelView = generateModelView()
            modelView.alpha = 0f
            val modelLayoutParams = generateModelLayoutParams()
            // Captured per iteration so that each runnable keeps its own index rather than the
            // final counter.
            val currentIndex  = i
            val run = Runnable {
                modelView.alpha = 1f
                // Reads the params set by changeConverSizeH, falling back to 1 if they are
                // unavailable.
                var w = layout_container_model_preview_layout?.layoutParams?.width ?: 1
                var h = layout_container_model_preview_layout?.layoutParams?.height ?: 1
                backgroundBean?.let {backgroundBean->
                    fixImageWH(modelView, backgroundBean)
                    if (currentIndex == 0){
                        // Left model: marginStart = w*(posX-242)/960 minus half the width; e.g.
                        // w=1080 and posX=480 give 1080*238/960 ≈ 267 before the half-width term.
                        // bottomMargin puts the model's foot 16 reference units above posY.
                        modelLayoutParams.marginStart = (w * ((backgroundBean.horizontalPosX - SpaceHX)/DefHeight) - modelView.layoutParams.width / 2).toInt()
                        modelLayoutParams.bottomMargin = (h * ((DefWidth - backgroundBean.horizontalPosY + SpaceHY)/DefWidth)).toInt()
                    }else{
                        modelLayoutParams.marginStart = (w * ((backgroundBean.horizontalPosX + SpaceHX)/DefHeight) - modelView.layoutParams.width / 2).toInt()
                        modelLayoutParams.bottomMargin = (h * ((DefWidth - backgroundBean.horizontalPosY + SpaceHY)/DefWidth)).toInt()
                    }
                }
            }

            addModelView(modelView, modelLayoutParams, it.image, run)
            i+=1
        }
    }

    /**
     * Portrait counterpart of addMoreModelH, dividing X by 540 and Y by 960.
     */
    private fun addMoreModelV(){
        var i = 0
        randomModels?.forEach {
            val modelView = generateModelView()
            modelView.alpha = 0f
            val modelLayoutParams = generateModelLayoutParams()
            val currentIndex  = i
            val run = Runnable {
                modelView.alpha = 1f
                var w = layout_container_model_preview_layout?.layoutParams?.width ?: 1
                var h = layout_container_model_preview_layout?.layoutParams?.height ?: 1
                backgroundBean?.let { backgroundBean->
                    fixImageWH(modelView, backgroundBean)
                    if (currentIndex == 0){
                        // e.g. container width 585 and verticalPosX 270 give 585*145/540 ≈ 157,
                        // minus half the model width.
                        modelLayoutParams.marginStart = (w * ((backgroundBean.verticalPosX - SpaceVX)/DefWidth) - modelView.layoutParams.width / 2).toInt()
                        modelLayoutParams.bottomMargin = (h * ((DefHeight - backgroundBean.verticalPosY + SpaceVY)/DefHeight)).toInt()
                    }else{
                        modelLayoutParams.marginStart = (w * ((backgroundBean.verticalPosX + SpaceVX)/DefWidth) - modelView.layoutParams.width / 2).toInt()
                        modelLayoutParams.bottomMargin = (h * ((DefHeight - backgroundBean.verticalPosY + SpaceVY)/DefHeight)).toInt()
                    }
                }
            }

            addModelView(modelView, modelLayoutParams, it.image, run)
            i+=1
        }
    }

    /**
     * The size is filled in inside a post on the cover because it reads the cover's measured
     * width; the params object is assigned immediately below, and the post later mutates that same
     * instance.
     */
    private fun changeCaptureH(){
        iv_capture_preview_layout?.let {
            val captureLayoutParams = generateCaptureLayoutParams()
            iv_conver_preview_layout.post(Runnable {
                if (styleId != StyleBean.STEP && styleId != StyleBean.AR){
                    // The pip width is 380/960 of the cover width: a cover 1080 wide gives 427,
                    // and a height of 427*0.5625 = 240 when the image size is unknown; otherwise
                    // the height follows mHeight/mWidth.
                    captureLayoutParams.width = (PipMaxSize / DefHeight * iv_conver_preview_layout.width).toInt()
                    if (mWidth > 0 && mHeight > 0){
                        captureLayoutParams.height = (captureLayoutParams.width * (mHeight/mWidth.toFloat())).toInt()
                    }else{
                        captureLayoutParams.height = (captureLayoutParams.width * DefScale).toInt()
                    }
                }else if (styleId == StyleBean.AR){
                    // AR: the capture covers the same area as the model container.
                    captureLayoutParams.width = layout_container_model_preview_layout.width
                    captureLayoutParams.height = layout_container_model_preview_layout.height
                }
                else{
                    // STEP: half the screen width; the height stays WRAP_CONTENT when the image
                    // size is unknown.
                    captureLayoutParams.width = ScreenUtils.getScreenWidth() / 2
                    if (mWidth > 0 && mHeight > 0){
                        captureLayoutParams.height = (captureLayoutParams.width * (mHeight/mWidth.toFloat())).toInt()
                    }
                }
            })


            it.layoutParams = captureLayoutParams
        }
        // In AR the capture stays behind the model container, which changeConverSizeH brought to
        // the front.
        if (!StyleBean.isAR(styleId)){
            iv_capture_preview_layout?.bringToFront()
        }
    }

    /**
     * Unlike the horizontal path, this reads the cover's params height set by changeConverSizeV,
     * so no post is needed, but that method must run first.
     */
    private fun changeCaptureV(){
        iv_capture_preview_layout?.let {
            val captureLayoutParams = generateCaptureLayoutParams()
            if (styleId != StyleBean.STEP && styleId != StyleBean.AR){
                // e.g. a 585x1040 cover gives a height of 380/960*1040 = 411 and, without an image
                // size, a width of 411*0.5625 = 231.
                captureLayoutParams.height = (PipMaxSize / DefHeight * iv_conver_preview_layout.layoutParams.height).toInt()
                if (mWidth > 0 && mHeight > 0){
                    captureLayoutParams.width = (captureLayoutParams.height * (mWidth/mHeight.toFloat())).toInt()
                }else{
                    captureLayoutParams.width = (captureLayoutParams.height *  DefScale).toInt()
                }
            }else if (styleId == StyleBean.AR ){
                captureLayoutParams.width = layout_container_model_preview_layout.layoutParams.width
                captureLayoutParams.height = layout_container_model_preview_layout.layoutParams.height
            }else{
                captureLayoutParams.width = ScreenUtils.getScreenWidth() / 2
                if (mWidth > 0 && mHeight > 0){
                    captureLayoutParams.height = (captureLayoutParams.width * (mHeight/mWidth.toFloat())).toInt()
                }
            }
            it.layoutParams = captureLayoutParams
        }
    }


    private fun changeConverSizeH(){
        val converLayoutParams = generateConverLayoutParams()
        // Full screen width, or half of it for STEP.
        converLayoutParams.width = if (styleId != StyleBean.STEP) (ScreenUtils.getScreenWidth()) else (ScreenUtils.getScreenWidth() / 2)
        // AR and STEP follow the image aspect, and the height stays WRAP_CONTENT if mWidth is 0.
        // Other styles use a fixed landscape height, e.g. 1080 wide gives 607.
        if (StyleBean.isArOrStep(styleId)){
            if (mWidth > 0){
                converLayoutParams.height = (converLayoutParams.width * (mHeight/mWidth.toFloat())).toInt()
            }
        }else{
            converLayoutParams.height = (converLayoutParams.width * DefScale).toInt()
        }
        // The cover and the model container share one params instance, so they overlap exactly and
        // later changes to it affect both.
        iv_conver_preview_layout.layoutParams = converLayoutParams
        layout_container_model_preview_layout.layoutParams = converLayoutParams
        if (StyleBean.isAR(styleId)){
            layout_container_model_preview_layout.bringToFront()
        }
    }

    private fun changeConverSizeV(){
        val converLayoutParams = generateConverLayoutParams()
        // STEP: half the screen; other styles: 195dp.
        converLayoutParams.width = if (StyleBean.isStep(styleId)) ScreenUtils.getScreenWidth()/2 else DensityUtils.dipToPx(context,195f)
        if (StyleBean.isArOrStep(styleId)){
            if (mWidth > 0){
                // Integer arithmetic, multiplied before dividing: width 540 with a 720x1280 image
                // gives 540*1280/720 = 960.
                converLayoutParams.height = converLayoutParams.width * mHeight/mWidth
            }
        }else{
            // e.g. 585 wide gives 585/0.5625 = 1040.
            converLayoutParams.height = (converLayoutParams.width / DefScale).toInt()
        }
        iv_conver_preview_layout.layoutParams = converLayoutParams
        layout_container_model_preview_layout.layoutParams = converLayoutParams
        if (StyleBean.isAR(styleId)){
            layout_container_model_preview_layout.bringToFront()
        }
    }


    /**
     * Anchored to the container's bottom-start corner, so marginStart acts as the x offset and
     * bottomMargin as the height above the bottom.
     */
    private fun generateModelLayoutParams(): LayoutParams {
        val modelLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        modelLayoutParams.addRule(ALIGN_PARENT_START, layout_container_model_preview_layout.getId())
        modelLayoutParams.addRule(ALIGN_PARENT_BOTTOM, layout_container_model_preview_layout.getId())
        return modelLayoutParams
    }

    private fun generateCaptureLayoutParams(): LayoutParams {
        val captureLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // STEP places the capture at the end, centred vertically, opposite the half-width cover;
        // AR centres it; every other style pins it to the cover's top-end corner as a pip.
        when(styleId){
            StyleBean.STEP -> {
                captureLayoutParams.addRule(CENTER_VERTICAL)
                captureLayoutParams.addRule(ALIGN_PARENT_END)
            }
            StyleBean.AR -> {
                captureLayoutParams.addRule(CENTER_IN_PARENT)
            }
            else -> {
                captureLayoutParams.addRule(ALIGN_TOP, iv_conver_preview_layout.getId())
                captureLayoutParams.addRule(ALIGN_END, iv_conver_preview_layout.getId())
            }
        }


        return captureLayoutParams
    }

    private fun generateModelView(): QiyiDraweeView {
        val modelView = QiyiDraweeView(context)
        // CENTER_INSIDE keeps the whole model image visible within the view, scaling down but not
        // up.
        modelView.hierarchy.actualImageScaleType =
            ScalingUtils.ScaleType.CENTER_INSIDE
        modelView.setAspectRatio(DefWidth / DefHeight)
        return modelView
    }

    private fun generateConverLayoutParams(): LayoutParams {
        val converLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The width set here is overwritten by changeConverSizeH/V; the rules place a STEP cover
        // at the start, centred vertically, and centre the cover in every other style.
        if (StyleBean.isStep(styleId)){
            converLayoutParams.width = ScreenUtils.getScreenWidth() / 2
            converLayoutParams.addRule(CENTER_VERTICAL)
            converLayoutParams.addRule(ALIGN_PARENT_START)
        }else{
            converLayoutParams.addRule(CENTER_IN_PARENT)
        }
        return converLayoutParams
    }

    private fun changeModelContainerH(){
        // Side models are added before the centre one, so the centre model is the last child and
        // draws on top.
        layout_container_model_preview_layout.removeAllViews()
        addMoreModelH()
        val modelView = generateModelView()
        modelView.alpha = 0f
        val modelLayoutParams = generateModelLayoutParams()
        val run = Runnable {
            modelView.alpha = 1f
            val w = layout_container_model_preview_layout?.layoutParams?.width ?: 1
            val h = layout_container_model_preview_layout?.layoutParams?.height ?: 1

            backgroundBean?.let {
                fixImageWH(modelView, it)
                // Outside AR, the centre model is positioned only for the HORIZONTAL, MORE and
                // STEP styles; in any other style its margins stay 0 and it sits in the
                // bottom-start corner.
                if (styleId != StyleBean.AR){
                    if (styleId == StyleBean.HORIZONTAL || styleId == StyleBean.MORE||styleId==StyleBean.STEP) {
                        // e.g. w=1080, h=607, posX 480 and posY 500 give a marginStart of 540
                        // minus half the width, and a bottomMargin of 607*40/540 = 44.
                        modelLayoutParams.marginStart = (w * (it.horizontalPosX/DefHeight) - modelView.layoutParams.width / 2).toInt()
                        modelLayoutParams.bottomMargin = (h * ((DefWidth - it.horizontalPosY)/DefWidth)).toInt()
                    }
                }else{
                    modelLayoutParams.marginStart = (w * (it.horizontalArPosX/DefHeight) - modelView.layoutParams.width / 2).toInt()
                    modelLayoutParams.bottomMargin = (h * ((DefWidth - it.horizontalArPosY)/DefWidth)).toInt()
                }
            }

        }
        addModelView(modelView, modelLayoutParams, centerModelBean?.image, run)
    }

    private fun changeModelContainerV(){
        layout_container_model_preview_layout.removeAllViews()
        val modelView = generateModelView()
        modelView.alpha = 0f
        val modelLayoutParams = generateModelLayoutParams()
        // Side models are added here, before the centre view below, so the centre view is still
        // the last child.
        addMoreModelV()
        val run = Runnable {
            modelView.alpha = 1f
            val w = layout_container_model_preview_layout?.layoutParams?.width ?: 1
            val h = layout_container_model_preview_layout?.layoutParams?.height ?: 1

            backgroundBean?.let {
                fixImageWH(modelView, it)
                if (styleId != StyleBean.AR){
                    // Same rule as the horizontal case, with VERTICAL in place of HORIZONTAL.
                    if (styleId == StyleBean.VERTICAL || styleId == StyleBean.MORE||styleId==StyleBean.STEP) {
                        modelLayoutParams.marginStart = (w * (it.verticalPosX/DefWidth) - modelView.layoutParams.width / 2).toInt()
                        modelLayoutParams.bottomMargin = (h * ((DefHeight - it.verticalPosY)/DefHeight)).toInt()
                    }
                }else{
                    modelLayoutParams.marginStart = (w * (it.verticalArPosX/DefWidth) - modelView.layoutParams.width / 2).toInt()
                    modelLayoutParams.bottomMargin = (h * ((DefHeight - it.verticalArPosY)/DefHeight)).toInt()
                }
            }


        }
        addModelView(modelView, modelLayoutParams, centerModelBean?.image, run)

    }

    // shrinks the model so that it stays inside the container
    private fun fixImageWH(modelView: QiyiDraweeView, background: VirtualBackgroundBean){
        // These are the view's own params, the same instance the caller reads right after this for
        // its margins, so a shrink here changes the half-width term there.
        val modelLayoutParams = modelView.layoutParams
        // Returns until the view has been measured, which also avoids dividing by a zero height
        // below.
        if (modelView.height == 0){
            return
        }
        var w = layout_container_model_preview_layout.width
        var h = layout_container_model_preview_layout.height

        val isV = isVertical(direction)
        val isAr = styleId == StyleBean.AR
        val posX = if (isV) (if (isAr) background.verticalArPosX else background.verticalPosX) else (if (isAr) background.horizontalArPosX else background.horizontalPosX)
        val posY = if (isV) (if (isAr) background.verticalArPosY else background.verticalPosY) else (if (isAr) background.horizontalArPosY else background.horizontalPosY)
        val refX = if (isV) DefWidth else DefHeight
        val refY = if (isV) DefHeight else DefWidth
        // l and b are the model's left edge and bottom gap in container pixels. If the top would
        // reach the container's top (b + height ≥ h), the height becomes h - b and the width
        // scales with it, e.g. h 400 and b 300 turn an 84x150 view into 56x100. Otherwise, if the
        // right edge reaches w, the width becomes w - l and the height scales. Only one of the two
        // checks is applied.
        var l = (w * (posX / refX) - modelView.width / 2).toInt()
        var b = (h * (( refY - posY) / refY)).toInt()
        if (b + modelView.height>= h){
            modelLayoutParams.height = h - b
            modelLayoutParams.width = (modelLayoutParams.height / modelView.height.toFloat() * modelView.width.toFloat()).toInt()
        }else if (modelView.width + l >= w){
            modelLayoutParams.width =  w - l
            modelLayoutParams.height =  (modelLayoutParams.width / modelView.width.toFloat() * modelView.height.toFloat()).toInt()
        }

    }


    private fun resetConverView(){
        iv_conver_preview_layout?.let {
            // INVISIBLE hides the cover in AR while it keeps its space in layout.
            if (StyleBean.isAR(styleId)){
                it.visibility = View.INVISIBLE
            }else{
                it.visibility = View.VISIBLE
                var isV = isVertical(direction)
                if (isV){
                    it.setImageURI(backgroundBean?.vertical)
                }else{
                    it.setImageURI(backgroundBean?.horizontal)
                }
            }
        }
    }

    private fun resetCaptureView(){
        iv_capture_preview_layout?.let {
            // Shown when pip is on, and always in the AR and STEP styles.
            if (isPipEnable || StyleBean.isArOrStep(styleId)){
                iv_capture_preview_layout.visibility = View.VISIBLE

                var path: String? = framePath
                // A framePath naming a missing file is treated as empty, so the first image item's
                // path is used instead; if neither gives a path, the previous image stays.
                if (path != null && !(File(path!!).exists())) {
                    path = ""
                }
                if (path == null || path.isNullOrEmpty()) {
                    path = imageItems?.get(0)?.path
                }
                if (path != null && !path.isNullOrEmpty()) {
                    // Paths starting with http are loaded as URLs, and all others as local file
                    // URIs.
                    if (path.startsWith("http")) {
                        iv_capture_preview_layout.setImageURI(path)
                    } else {
                        iv_capture_preview_layout.setImageURI(UriUtil.getUriForFile(File(path)))
                    }
                }
                if (!StyleBean.isAR(styleId)){
                    iv_capture_preview_layout.bringToFront()
                }
            }else{
                it.visibility = View.GONE
            }
        }
    }


    /**
     * Rebuilds every model view for the current direction, discarding the earlier ones.
     */
    private fun resetModel(){
        if (isVertical(direction)){
            changeModelContainerV()
        }else{
            changeModelContainerH()
        }
    }

    private fun resetView(){
        resetConverView()
        resetCaptureView()
    }

    /**
     * Defers the runnable until the view has a real size, since the margins depend on its measured
     * width and height.
     */
    private fun changeMarginStart(draweeView: QiyiDraweeView?, run: Runnable?){
        draweeView?.let {
            val runner = GlobalLayoutRunner(it, run)
            it.getViewTreeObserver().addOnGlobalLayoutListener(runner)
            it.addOnAttachStateChangeListener(runner)
        }
    }

    /**
     * Listens for global layout until the view measures larger than 1x1, then runs the runnable
     * once and unregisters both listeners.
     */
    class GlobalLayoutRunner(private val view: QiyiDraweeView, private val runnable: Runnable?): ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener{
        override fun onViewAttachedToWindow(v: View) {
            // Re-registers on the current window's tree observer; removing first avoids a
            // duplicate registration.
            v.viewTreeObserver.removeOnGlobalLayoutListener(this)
            v.viewTreeObserver.addOnGlobalLayoutListener(this)
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }

        override fun onGlobalLayout() {
            val width = view.width
            val height = view.height
            if (width > 1 && height > 1){
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                view.removeOnAttachStateChangeListener(this)
                // The runnable mutates this same params instance; assigning it back below requests
                // a new layout so that the new margins and size take effect.
                val layoutParams = view.layoutParams as LayoutParams?
                if (layoutParams != null){
                    runnable?.run()
                }
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Sizing runs before resetView, so the capture image is refreshed after its params are set.
     */
    private fun changeLayoutParams() {
        if (direction == VideoDirection.VERTICAL) {
            changeVertical()
        } else {
            changeHorizonal()
        }

        resetView()
    }

    /**
     * Null when no background is set.
     */
    fun getBackgroundUrl() = backgroundBean?.let {
        if (isVertical(direction)) it.vertical else it.horizontal
    }

    fun getModelIds() : String{
        // The centre id comes first, then the side ids, comma-separated, e.g. "c,a,b". With no
        // centre model the string starts with the first side id and has no leading comma. Side
        // models count only in the MORE style.
        var ids = StringBuilder(centerModelBean?.id ?: "")
        randomModels?.forEach {
            if (ids.isNotEmpty()){
                ids.append(",")
            }
            ids.append(it.id)
        }
        return ids.toString()
    }
    fun getPosition(): String{
        var x = 0
        var y = 0
        // Uses the AR coordinates in the AR style and the normal ones otherwise; the result stays
        // "0,0" when there is no background.
        backgroundBean?.let {
            if (isVertical(direction) ) {
                if ( styleId != StyleBean.AR){
                    x = it.verticalPosX
                    y = it.verticalPosY
                }else{
                    x = it.verticalArPosX
                    y = it.verticalArPosY
                }
            } else {
                if ( styleId != StyleBean.AR){
                    x = it.horizontalPosX
                    y = it.horizontalPosY
                }else{
                    x = it.horizontalArPosX
                    y = it.horizontalArPosY
                }
            }
        }


        var pos = "$x,$y"
        // Adds one pair per side model using the same offsets as the layout, e.g. vertical x 270
        // and y 700 with two side models give "270,700,145,658,395,658".
        randomModels?.let {
            for (i in 0..(it.size - 1)){
                if (isVertical(direction) ) {
                    if (i == 0){
                        pos += ",${x-SpaceVX},${y-SpaceVY}"
                    }else{
                        pos += ",${x+SpaceVX},${y-SpaceVY}"
                    }
                } else {
                    if (i == 0){
                        pos += ",${x-SpaceHX},${y-SpaceHY}"
                    }else{
                        pos += ",${x+SpaceHX},${y-SpaceHY}"
                    }
                }
            }
        }

        return pos
    }

    /**
     * Order matters: the cover step sizes the shared container params that the model runnables and
     * the capture read afterwards.
     */
    private fun changeHorizonal() {
        changeConverSizeH()
        changeModelContainerH()
        changeCaptureH()
    }

    private fun changeVertical() {
        changeConverSizeV()
        changeModelContainerV()
        changeCaptureV()
    }
}
