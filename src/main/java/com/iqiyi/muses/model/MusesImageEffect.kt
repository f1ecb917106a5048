/*
 * Defines a sealed family of image effects built on the template Effect bean. Each subclass sets a
 * numeric effectType in its init block and holds its parameters as fields that Gson serializes
 * under @SerializedName keys. Each subclass also renders those fields into propertyJsonString, the
 * JSON text handed on as the effect's property. The simpler effects build that text from string
 * templates, while the merge, smudge, empty, picture-in-picture and mask effects assemble it with
 * org.json objects. Every subclass overrides the parameterless copy() to build a fresh instance
 * and carry over its own choice of base fields, always including id and type. ImageEffectMerge
 * also keeps per-layer lists that its update methods fill from tracks or gestures before
 * propertyJsonString reads them.
 */
package com.iqiyi.muses.model

import android.graphics.PointF
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.Point2
import com.iqiyi.muses.data.template.Track
import com.iqiyi.muses.utils.ext.withOffset20000000
import com.iqiyi.muses.utils.ext.withOffset30000000
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 单个效果
 */
sealed class MusesImageEffect : MuseTemplateBean.Effect() {
    /**
     * Each subclass computes this in a getter, so every read reflects the current field values and
     * nothing is cached between reads.
     */
    abstract val propertyJsonString: String
    /**
     * Solid colour background with four channel floats that all default to 1f. It shares
     * effectType 14 with the image and blur backgrounds, and the three are told apart by the
     * private backgroundType, which is 0 here.
     */
    data class ImageEffectBackgroundColor(
        @SerializedName("color_r") var colorR: Float = 1f,
        @SerializedName("color_g") var colorG: Float = 1f,
        @SerializedName("color_b") var colorB: Float = 1f,
        @SerializedName("color_a") var colorA: Float = 1f,
    ) : MusesImageEffect() {

        /**
         * Setting effectType in init means every instance, including the ones copy() creates,
         * carries its type without the caller assigning it.
         */
        init {
            effectType = 14
        }

        /**
         * backgroundType does not appear in propertyJsonString; it reaches output only through
         * Gson serialization of the object.
         */
        @SerializedName("background_type")
        private var backgroundType = 0

        /**
         * trimIndent drops the blank first and last lines and the shared indent. For example,
         * r=1f, g=0.5f, b=0f and a=1f give {"color":{"r":1.0,"g":0.5,"b":0.0,"a":1.0}}, because
         * Kotlin prints floats with a decimal point.
         */
        override val propertyJsonString: String
            get() = """
            {"color":{"r":$colorR,"g":$colorG,"b":$colorB,"a":$colorA}}
        """.trimIndent()

        /**
         * Starts from a default instance and then assigns every colour channel, the private
         * backgroundType and the base identity fields. Because the fields are plain floats and
         * ints, the result shares no mutable state with the source.
         */
        override fun copy(): ImageEffectBackgroundColor {
            return ImageEffectBackgroundColor().also { out ->
                out.id = id
                out.effectId = effectId
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.colorR = colorR
                out.colorG = colorG
                out.colorB = colorB
                out.colorA = colorA
                out.backgroundType = backgroundType
                out.applyTargetType = applyTargetType
            }
        }
    }

    /**
     * Image background: backgroundType 1 and the same effectType 14 as the colour and blur
     * backgrounds.
     */
    data class ImageEffectBackgroundImage(
        @SerializedName("background_path") var backgroundPath: String
    ) : MusesImageEffect() {

        @SerializedName("background_type")
        private var backgroundType = 1

        init {
            effectType = 14
        }

        /**
         * The path is placed between quotes as it stands, so backgroundPath "a.png" gives
         * {"image":{"path":"a.png"}}.
         */
        override val propertyJsonString: String
            get() = """
            {"image":{"path":"$backgroundPath"}}
        """.trimIndent()

        /**
         * The path has no default, so it goes through the constructor; the remaining fields are
         * assigned afterwards.
         */
        override fun copy(): ImageEffectBackgroundImage {
            return ImageEffectBackgroundImage(backgroundPath).also { out ->
                out.id = id
                out.effectId = effectId
                out.backgroundType = backgroundType
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
            }
        }
    }

    /**
     * Blur background, backgroundType 2, with an integer intensity that defaults to 20.
     */
    data class ImageEffectBackgroundBlur(
        @SerializedName("blur_intensity") var blurIntensity: Int = 20
    ) : MusesImageEffect() {

        @SerializedName("background_type")
        private var backgroundType = 2

        init {
            effectType = 14
        }

        /**
         * With the default intensity this yields {"blur":{"intensity":20}}.
         */
        override val propertyJsonString: String
            get() = """
            {"blur":{"intensity":$blurIntensity}}
        """.trimIndent()

        override fun copy(): ImageEffectBackgroundBlur {
            return ImageEffectBackgroundBlur(blurIntensity).also { out ->
                out.id = id
                out.effectId = effectId
                out.backgroundType = backgroundType
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
            }
        }
    }

    /**
     * Crop effect (effectType 15). It describes a source region by its four edges and an optional
     * output size.
     */
    data class ImageEffectVideoCut(
        @SerializedName("left") var left: Float = 0f,//左上点x
        @SerializedName("right") var right: Float = 0f,//右下点x
        @SerializedName("top") var top: Float = 0f,//左上点y
        @SerializedName("bottom") var bottom: Float = 0f,//右下点y
        @SerializedName("width") var width: Float = 1f,
        @SerializedName("height") var height: Float = 1f,
    ) : MusesImageEffect() {

        init {
            effectType = 15
        }

        override val propertyJsonString: String
            get() {
                // dest_size is written only when both width and height are positive. With the
                // defaults of 1f it is present, but width=0f with left=0.1f and right=0.9f gives
                // only {"src_region":{"left":0.1,"right":0.9,"top":0.0,"bottom":0.0}}.
                return if (width > 0 && height > 0) {
                    """{"src_region":{"left":$left,"right":$right,"top":$top,"bottom":$bottom},"dest_size":{"width":$width,"height":$height}}"""
                } else {
                    """{"src_region":{"left":$left,"right":$right,"top":$top,"bottom":$bottom}}"""
                }
            }

        /**
         * Passes all six geometry values through the constructor, then copies the base identity
         * fields.
         */
        override fun copy(): ImageEffectVideoCut {
            return ImageEffectVideoCut(
                left = left,
                right = right,
                top = top,
                bottom = bottom,
                width = width,
                height = height
            ).also { out ->
                out.id = id
                out.effectId = effectId
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
            }
        }
    }

    /**
     * Placement effect (effectType 16). left/top are used in the plain layout, x/y in the extended
     * one, and extMode chooses which layout is written.
     */
    data class ImageEffectVideoTransform(
        @SerializedName("left") var left: Float = 0f,//左上点x
        @SerializedName("top") var top: Float = 0f,//左上点y
        @SerializedName("width") var width: Float = 1f,
        @SerializedName("height") var height: Float = 1f,
        @SerializedName("angle") var angle: Int = 0,//角度
        @SerializedName("ap") var ap: Int = 1,//位置锚点坐标系参数
        @SerializedName("ext_mode") var extMode: Int = 0,
        @SerializedName("position_x") var x: Float = 0f,//位置横坐标：相对于"位置锚点坐标系"横坐标方向上的位置。
        @SerializedName("position_y") var y: Float = 0f,//位置纵坐标：相对于"位置锚点坐标系"纵坐标方向上的位置。
    ) : MusesImageEffect() {

        init {
            effectType = 16
        }

        override val propertyJsonString: String
            get() {
                // extMode 0 writes left/top as position. Any other value writes transform_ext with
                // x/y, whose mode is "Center" for 1 and "LeftTop" for every other non-zero value
                // such as 2 or -1. For example, extMode=1, x=0.5f, y=0.5f and angle=90 give
                // {"ap":1,"transform_ext":{"position":{"mode":"Center","x":0.5,"y":0.5},...,"rotation":{"angle":90}}}.
                // The line break inside that literal survives trimIndent but is legal JSON
                // whitespace.
                return if (extMode == 0) {
                    """
            {"position":{"left":$left,"top":$top},"scale":{"width":$width,"height":$height},"rotation":{"angle":$angle},"ap":$ap}
        """.trimIndent()
                } else {
                    """
            {"ap":$ap,"transform_ext":{"position":{"mode":${if (extMode == 1) "\"Center\"" else "\"LeftTop\""},
            "x":$x,"y":$y},"scale":{"width":$width,"height":$height},"rotation":{"angle":$angle}}}
        """.trimIndent()
                }
            }

        /**
         * Copies all nine constructor values, including both coordinate pairs, so the copy keeps
         * the same extMode behaviour.
         */
        override fun copy(): ImageEffectVideoTransform {
            return ImageEffectVideoTransform(
                left = left,
                top = top,
                width = width,
                height = height,
                angle = angle,
                ap = ap,
                extMode = extMode,
                x = x,
                y = y
            ).also { out ->
                out.id = id
                out.effectId = effectId
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
            }
        }
    }

    /**
     * Animation effect (effectType 7) with a duration and a type name that defaults to "FadeIn".
     */
    data class ImageEffectAnimation(
        @SerializedName("duration") var duration: Float = 0f,
        @SerializedName("animation_type") var animationType: String = "FadeIn"
    ) : MusesImageEffect() {
        init {
            effectType = 7
        }

        /**
         * duration 0.5f with the default type gives {"duration":0.5,"type":"FadeIn"}.
         */
        override val propertyJsonString: String
            get() = """
            {"duration":$duration,"type":"$animationType"}
        """.trimIndent()

        override fun copy(): ImageEffectAnimation {
            return ImageEffectAnimation(duration, animationType).also { out ->
                out.id = id
                out.effectId = effectId
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
            }
        }
    }

    /**
     * Multi-layer composition (effectType 18). Each layer is identified by a layerId that must
     * match across rects, imageTransform and either zorders or imageInputs, because the renderer
     * pairs entries by that id.
     */
    data class ImageEffectMerge(
        @SerializedName("rects") var rects: ArrayList<MultiImageEffectInfo.RectSpec> = arrayListOf(),
        @SerializedName("image_transform") var imageTransform: ArrayList<MultiImageEffectInfo.ImageTransform> = arrayListOf(),
        @SerializedName("color") var color: MultiImageEffectInfo.BgColor = MultiImageEffectInfo.BgColor(),
        @SerializedName("zorders") var zorders: ArrayList<MultiImageEffectInfo.ZOrder> = arrayListOf(),
        @SerializedName("scale_mode") var scaleMode: Int = 2,
        @SerializedName("image_inputs") var imageInputs: ArrayList<MultiImageEffectInfo.ImageInput>? = null
    ) : MusesImageEffect() {

        /**
         * Fixed at false, so zorders carries layer ordering and imageInputs is never touched on
         * that path. It must stay declared above the init block, because Kotlin runs property
         * initializers and init blocks in source order and init reads this flag.
         */
        val ENABLE_IMAGE_INPUTS = false

        /**
         * With the flag on, init replaces imageInputs with an empty list so that the later !!
         * accesses succeed. With the flag off, imageInputs keeps the constructor value, which is
         * null by default.
         */
        init {
            effectType = 18
            if (ENABLE_IMAGE_INPUTS) {
                imageInputs = arrayListOf()
            }
        }


        /**
         * Rebuilds only rects from effect.trackOrders, using each trackOrder as the layerId. A
         * null effect or null trackOrders leaves rects untouched, and an empty list clears them;
         * transforms and zorders are never changed here.
         */
        fun applyEffect(effect: MuseTemplateBean.Effect?) {
            effect?.trackOrders?.let {
                rects.clear()
                it.forEach { rect ->
                    MultiImageEffectInfo.RectSpec(rect.trackOrder.toInt()).apply {
                        left = rect.x
                        top = rect.y
                        width = rect.width
                        height = rect.height
                        rects.add(this)
                    }
                }
            }
        }


        /**
         * Collects the five arrays and puts them into effectJo only at the end. If a JSONException
         * is thrown inside the loops, it is printed and the still-empty object gives "{}".
         */
        override val propertyJsonString: String
            get() {
                val effectJo = JSONObject()
                try {        /*
                 * rects对应的JsonArray,它是effectJo的一个元素(key:rects)
                 * 的value,每一个元素有五个键值(id,left,top,width,height)
                 * 多个元素的集合相当于合成中多路视频的信息
                 * */
                    val joArrRect = JSONArray()

                    // scale_mode holds one entry per rect, and every entry gets the same mode: 0
                    // gives FullFilled, 1 gives KeepRatio, and anything else (including the
                    // default 2) gives KeepRatioClipped. No rects means an empty scale_mode array.
                    val joArrRectMode = JSONArray()
                    for (i in 0 until rects.size) {
                        val o = JSONObject()
                        o.put("id", rects[i].layerId)
                        o.put("left", rects[i].left)
                        o.put("top", rects[i].top)
                        o.put("width", rects[i].width)
                        o.put("height", rects[i].height)
                        joArrRect.put(o)
                        val rectMode = JSONObject()
                        rectMode.put("id", rects[i].layerId)
                        if (scaleMode == 0) {
                            rectMode.put("mode", "FullFilled")
                        } else if (scaleMode == 1) {
                            rectMode.put("mode", "KeepRatio")
                        } else {
                            rectMode.put("mode", "KeepRatioClipped")
                        }
                        joArrRectMode.put(rectMode)
                    }

                    /**
                     * 缩放、移动、旋转 信息
                     */
                    val joArrTransform = JSONArray()
                    // Each transform's position and scale arrays are written element by element.
                    // Every layer entry receives the same bg_color taken from the shared color
                    // field, not a colour of its own.
                    imageTransform.forEach { transform ->
                        val o = JSONObject()
                        o.put("id", transform.layerId)

                        //position
                        val positionArr = JSONArray().apply {
                            transform.position.forEach { put(it) }
                        }
                        o.put("position", positionArr)

                        //scale
                        val scaleArr = JSONArray().apply { transform.scale.forEach { put(it) } }
                        o.put("scale", scaleArr)

                        //rotation
                        o.put("rotation", transform.rotation)

                        //bg_color
                        val bgColorArr = JSONArray()
                        bgColorArr.put(color.red)
                        bgColorArr.put(color.green)
                        bgColorArr.put(color.blue)
                        bgColorArr.put(color.alpha)
                        o.put("bg_color", bgColorArr)

                        joArrTransform.put(o)
                    }

                    //zorders
                    val zOrderArr = JSONArray()
                    // Each ZOrder becomes an {id, zorder} pair; this array is written even when
                    // the image_inputs path is enabled.
                    for (i in zorders.indices) {
                        val o = JSONObject()
                        o.put("id", zorders[i].layerId)
                        o.put("zorder", zorders[i].zOrder)
                        zOrderArr.put(o)
                    }

                    /**
                     * 背景颜色参数
                     * 输出格式为：[r,g,b,a]
                     */
                    val bgColorArr = JSONArray()
                    // The top-level bg_color repeats the same four channels that each
                    // image_transform entry carries.
                    bgColorArr.put(color.red)
                    bgColorArr.put(color.green)
                    bgColorArr.put(color.blue)
                    bgColorArr.put(color.alpha)

                    //"image_inputs" 拼接
                    if (ENABLE_IMAGE_INPUTS) {
                        // Reached only with the flag on, where init has already made imageInputs
                        // non-null.
                        val inputArrJa = JSONArray()
                        imageInputs!!.forEach {
                            val inputObj = JSONObject()
                            inputObj.put("id", it.imageId) // renderIndex
                            inputObj.put("input", it.inputIndex)
                            inputArrJa.put(inputObj)
                        }
                        effectJo.put("image_inputs", inputArrJa)
                    }

                    effectJo.put("bg_color", bgColorArr)
                    effectJo.put("scale_mode", joArrRectMode)
                    effectJo.put("image_transform", joArrTransform)
                    effectJo.put("rects", joArrRect)
                    effectJo.put("zorders", zOrderArr)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return effectJo.toString()
            }

        /**
         * Scales one layer uniformly and moves it. The position is translation times scale plus
         * 0.5, so scale=2f with translation (0.1f, -0.2f) gives scale [2,2] and position
         * [0.7,0.1]. If no transform has that layerId, a new one is appended.
         */
        fun updateEffect(id: Int, scale: Float, translationX: Float, translationY: Float) {
            // Returns the first transform with a matching layerId, whereas updateImageTransform
            // takes the last one.
            fun imageTransformOrNull(id: Int): MultiImageEffectInfo.ImageTransform? {
                imageTransform.forEach {
                    if (it.layerId == id) {
                        return it
                    }
                }
                return null
            }
            // A zero scale returns early, before any transform is created, so nothing changes;
            // negative scales are applied as given.
            if (scale == 0f) {
                return
            }
            val transform = imageTransformOrNull(id) ?: MultiImageEffectInfo.ImageTransform(id).also {
                imageTransform.add(it)
            }
            transform.apply {
                this.scale = floatArrayOf(scale, scale)
                position = floatArrayOf(translationX * scale + 0.5f, translationY * scale + 0.5f)
            }
        }

        /**
         * Appends an image input built from zorder and the value withOffset30000000 returns for
         * it, plus a full-frame rect whose layerId is zorder. The !! needs imageInputs to be
         * non-null, and repeated calls with the same zorder append duplicates.
         */
        fun updateImageInputsWithEffectId(zorder: Int) {
            val imageInput = MultiImageEffectInfo.ImageInput(zorder, withOffset30000000(zorder))
            imageInputs!!.add(imageInput)

            val mergeRect = MultiImageEffectInfo.RectSpec(zorder).apply {
                left = 0f
                top = 0f
                width = 1f
                height = 1f
            }
            rects.add(mergeRect)
        }

        /**
         * Maps a zorder to a layer id and sets that layer's transform. Unlike updateEffect, the
         * position is not multiplied by scale, so translation (0.1f, -0.2f) gives position
         * [0.6,0.3] whatever the scale.
         */
        fun updateImageTransform(zorder: Int, scale: Float, translationX: Float, translationY: Float) {
            // 均取最后一个匹配项
            fun imageInputOrNull(input: Int): MultiImageEffectInfo.ImageInput? {
                var result: MultiImageEffectInfo.ImageInput? = null
                imageInputs!!.forEach {
                    if (it.inputIndex == input) {
                        result = it
                    }
                }
                return result
            }

            fun imageTransformNull(id: Int): MultiImageEffectInfo.ImageTransform? {
                var result: MultiImageEffectInfo.ImageTransform? = null
                imageTransform.forEach {
                    if (it.layerId == id) {
                        result = it
                    }
                }
                return result
            }

            // As in updateEffect, a zero scale leaves every list unchanged.
            if (scale == 0f) {
                return
            }
            // With the flag off, the id comes from the last ZOrder whose zOrder equals zorder.
            // With it on, the id comes from the last image input whose inputIndex matches
            // withOffset20000000(zorder). Either way, no match yields -1.
            val imageId = if (ENABLE_IMAGE_INPUTS) {
                imageInputOrNull(withOffset20000000(zorder))?.imageId ?: -1
            } else {
                zorders.lastOrNull { zorder == it.zOrder }?.layerId ?: -1
            }

            // An id of -1 skips the lookup entirely, so each call that cannot resolve its zorder
            // appends another ImageTransform with layerId -1.
            val transform = (if (imageId >= 0) imageTransformNull(imageId) else null)
                ?: MultiImageEffectInfo.ImageTransform(imageId).also {
                    imageTransform.add(it)
                }
            transform.apply {
                this.scale = floatArrayOf(scale, scale)
                position = floatArrayOf(translationX + 0.5f, translationY + 0.5f)
            }
        }

        /**
         * Rebuilds every layer list from the timeline. A null or empty list returns without
         * clearing anything, but a non-empty list with no usable video tracks clears everything
         * and leaves all lists empty. scaleMode and color are not touched.
         */
        fun updateMergeRects(tracks: List<Track>?) {
            if (tracks.isNullOrEmpty()) {
                return
            }
            rects.clear()
            imageTransform.clear()
            if (ENABLE_IMAGE_INPUTS) {
                imageInputs!!.clear()
            } else {
                zorders.clear()
            }

            // The counter runs across all tracks, so a video track with two segments, an audio
            // track and then a video track with one segment give layer ids 0, 1 and 2.
            var index = 0
            tracks.forEach { track ->
                if (TextUtils.equals(track.type, "video") && track.segments.isNotEmpty()) {
                    track.segments.forEach {
                        val rect = MultiImageEffectInfo.RectSpec(index)
                        // A segment without a rect fills the whole frame (0,0,1,1).
                        it.rect?.let { r ->
                            rect.apply {
                                left = r.x
                                top = r.y
                                width = r.width
                                height = r.height
                            }
                        } ?: run {
                            rect.apply {
                                left = 0f
                                top = 0f
                                width = 1f
                                height = 1f
                            }
                        }
                        rects.add(rect)

                        val transform = MultiImageEffectInfo.ImageTransform(index)
                        // Clip positions are stored as offsets from the centre, hence the +0.5. A
                        // clip position of (0.1, 0) becomes [0.6,0.5], and missing scale or
                        // position fall back to [1,1] and [0.5,0.5].
                        it.clip?.let { clip ->
                            transform.apply {
                                scale = clip.scale?.let { s ->
                                    floatArrayOf(s.x.toFloat(), s.y.toFloat())
                                } ?: run {
                                    floatArrayOf(1f, 1f)
                                }
                                position = clip.position?.let { p ->
                                    floatArrayOf(p.x.toFloat() + 0.5f, p.y.toFloat() + 0.5f)
                                } ?: run {
                                    floatArrayOf(0.5f, 0.5f)
                                }
                            }
                        } ?: run {
                            transform.apply {
                                scale = floatArrayOf(1f, 1f)
                                position = floatArrayOf(0.5f, 0.5f)
                            }
                        }
                        imageTransform.add(transform)

                        // The layer's ordering goes to whichever list the flag selects, keyed by
                        // the same index as its rect and transform.
                        if (ENABLE_IMAGE_INPUTS) {
                            imageInputs!!.add(
                                MultiImageEffectInfo.ImageInput(
                                    index,
                                    withOffset20000000(it.internalOrder)
                                )
                            )
                        } else {
                            zorders.add(MultiImageEffectInfo.ZOrder(index, it.internalOrder))
                        }
                        index++
                    }
                }
            }
        }


        /**
         * ArrayList(...) makes new lists that hold the same element objects. Adding or removing
         * layers on one instance does not affect the other, but editing a RectSpec or
         * ImageTransform in place is visible in both. With the flag off, the copy's imageInputs
         * stays null.
         */
        override fun copy(): ImageEffectMerge {
            return ImageEffectMerge().also { out ->
                out.id = id
                out.effectType = effectType
                out.type = type
                out.rects = ArrayList(rects)
                out.imageTransform = ArrayList(imageTransform)
                out.color = MultiImageEffectInfo.BgColor(color)
                out.zorders = ArrayList(zorders)
                out.scaleMode = scaleMode
                out.outerId = outerId
                out.applyOrder = applyOrder
                if (ENABLE_IMAGE_INPUTS) {
                    out.imageInputs = ArrayList(imageInputs!!)
                }
            }
        }
    }

    /**
     * 编辑模板的外部效果, 一般无参数列表
     */
    open class ImageEffectExternal(
        @SerializedName("load_textures_at_once") var loadAtOnce: Boolean = true,
    ) :
        MusesImageEffect() {
        /**
         * Effect whose JSON is the template's stored property text rather than anything built from
         * fields. The class is open so that ImageEffectFlip can reuse this behaviour.
         */
        init {
            effectType = 19
        }

        /**
         * Returns the base property as is; no field of this class affects the output.
         */
        override val propertyJsonString
            get() = property


        /**
         * Serialized by Gson under dest_viewport only; propertyJsonString does not read it.
         */
        @SerializedName("dest_viewport")
        var destViewport = PointF(1f, 1f)

        /**
         * Carries path, property and musesResId, the fields that determine what the inherited
         * propertyJsonString returns and which resource is loaded.
         */
        override fun copy(): ImageEffectExternal {
            return ImageEffectExternal().also { out ->
                out.id = id
                out.path = path
                out.property = property
                out.effectId = effectId
                out.type = type
                out.applyTargetType = applyTargetType
                out.musesResId = musesResId
                out.outerId = outerId
                out.applyOrder = applyOrder
            }

        }
    }

    /**
     * Timed rectangle effect (effectType 20): each item pairs a start/end time with a list of
     * rectangles.
     */
    data class ImageEffectSmudge(
        @SerializedName("items") var items: ArrayList<RectTrackEffectInfo.TimedRects> = arrayListOf()
    ) : MusesImageEffect() {

        init {
            effectType = 20
        }

        /**
         * Produces
         * {"type":0,"items":[{"start_time":..,"end_time":..,"rects":[{top,bottom,left,right},...]}]},
         * so an empty items list gives {"type":0,"items":[]}. Because type and items are put after
         * the loop, an exception inside the loop leaves "{}".
         */
        override val propertyJsonString: String
            get() {
                val jaEffects = JSONArray()
                val jsonObj = JSONObject()
                try {
                    for (j in items.indices) {
                        val joEffect = JSONObject()
                        val jaField2 = JSONArray()

                        for (i in items[j].rects.indices) {
                            val jaR = items[j].rects[i]
                            val joField3 = JSONObject()
                            joField3.put("top", jaR.top)
                            joField3.put("bottom", jaR.bottom)
                            joField3.put("left", jaR.left)
                            joField3.put("right", jaR.right)
                            jaField2.put(joField3)
                        }
                        joEffect.put("start_time", items[j].startTime)
                        joEffect.put("end_time", items[j].endTime)
                        joEffect.put("rects", jaField2)
                        jaEffects.put(joEffect)
                    }
                    jsonObj.put("type", 0)
                    jsonObj.put("items", jaEffects)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return jsonObj.toString()
            }

        /**
         * The copy gets a new items list, but the TimedRects objects inside it are shared with the
         * source.
         */
        override fun copy(): ImageEffectSmudge {
            return ImageEffectSmudge().also { out ->
                out.id = id
                out.effectId = effectId
                out.type = type
                out.items = ArrayList(items)
                out.applyTargetType = applyTargetType
            }
        }
    }


    /**
     * Region effect (effectType 21) with the same keys as ImageEffectVideoCut. Its width and
     * height default to 0f, so by default only src_region is written.
     */
    data class ImageEffectEmpty(
        @SerializedName("left") var left: Float = 0f,
        @SerializedName("right") var right: Float = 0f,
        @SerializedName("top") var top: Float = 0f,
        @SerializedName("bottom") var bottom: Float = 0f,
        @SerializedName("width") var width: Float = 0f,
        @SerializedName("height") var height: Float = 0f,
    ) : MusesImageEffect() {

        init {
            effectType = 21
        }

        override val propertyJsonString: String
            get() {
                val effectJo = JSONObject()
                try {
                    val srcRegion = JSONObject()
                    srcRegion.put("left", left)
                    srcRegion.put("right", right)
                    srcRegion.put("top", top)
                    srcRegion.put("bottom", bottom)
                    effectJo.put("src_region", srcRegion)


                    // dest_size is added only when both sizes are positive, exactly as in
                    // ImageEffectVideoCut.
                    if (width > 0 && height > 0) {
                        val dest_size = JSONObject()
                        dest_size.put("width", width)
                        dest_size.put("height", height)
                        effectJo.put("dest_size", dest_size)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return effectJo.toString()
            }

        override fun copy(): ImageEffectEmpty {
            return ImageEffectEmpty(
                left = left,
                right = right,
                top = top,
                bottom = bottom,
                width = width,
                height = height
            ).also { out ->
                out.id = id
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
            }
        }
    }

    /**
     * Colour grading effect (effectType 22). Opacity defaults to 1f and every other adjustment
     * defaults to 0f.
     */
    data class ImageEffectColorAdjust(
        @SerializedName("opacity") var opacity: Float = 1f,
        @SerializedName("exposure") var exposure: Float = 0f,
        @SerializedName("hue") var hue: Float = 0f,
        @SerializedName("saturation") var saturation: Float = 0f,
        @SerializedName("luminance") var luminance: Float = 0f,
        @SerializedName("contrast") var contrast: Float = 0f,
        @SerializedName("sharpen") var sharpen: Float = 0f,
        @SerializedName("cct") var cct: Float = 0f,
    ) : MusesImageEffect() {

        init {
            effectType = 22
        }

        override val propertyJsonString: String
            get() {
                // A non-empty stored property wins over the fields. Otherwise trimMargin strips
                // the "|" margin, leaving one line break between luminance and contrast, which
                // JSON treats as whitespace. With the defaults this reads
                // {"opacity":1.0,"exposure":0.0,...,"cct":0.0}.
                return property?.takeIf { it.isNotEmpty() } ?: run {
                    """{"opacity":$opacity,"exposure":$exposure,"hue":$hue,"saturation":$saturation,"luminance":$luminance,
                    |"contrast":$contrast,"sharpen":$sharpen,"cct":$cct}""".trimMargin()
                }
            }

        /**
         * property is copied as well, so a copy that has stored text renders the same string as
         * its source.
         */
        override fun copy(): ImageEffectColorAdjust {
            return ImageEffectColorAdjust(
                opacity = opacity,
                exposure = exposure,
                hue = hue,
                saturation = saturation,
                contrast = contrast,
                luminance = luminance,
                sharpen = sharpen,
                cct = cct
            ).also { out ->
                out.id = id
                out.type = type
                out.property = property
                out.effectId = effectId
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
            }
        }
    }

    /**
     * Flip (effectType 23) built on the external effect. Its output is the inherited stored
     * property, and flipType reaches output only through Gson.
     */
    data class ImageEffectFlip(
        @SerializedName("flip_type")
        var flipType: Int = 0
    ) : ImageEffectExternal() {
        /**
         * Superclass init blocks run first, so ImageEffectExternal sets 19 and this block then
         * overwrites it with 23.
         */
        init {
            effectType = 23
        }

        /**
         * Passes flipType through the constructor and carries path and musesResId, which the
         * inherited propertyJsonString and resource loading rely on.
         */
        override fun copy(): ImageEffectFlip {
            return ImageEffectFlip(flipType).also { out ->
                out.id = id
                out.path = path
                out.effectId = effectId
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
                out.musesResId = musesResId
            }
        }
    }

    /**
     * Picture-in-picture composition (effectType 24). clipInputMap maps a clip key to an input id,
     * and clipRenderMap maps the same key to a RenderInfo whose renderIndex becomes the layer id.
     */
    data class ImageEffectPicInPicRender(
        @SerializedName("clip_input_map")
        var clipInputMap: MutableMap<String, Int> = linkedMapOf(),
        @SerializedName("clip_render_map")
        var clipRenderMap: MutableMap<String, RenderInfo> = linkedMapOf()
    ) : MusesImageEffect() {
        /**
         * 0 gives FullFilled, 1 (the default) gives KeepRatio, and anything else gives
         * KeepRatioClipped; the same mode is used for the global layer and for every clip.
         */
        @SerializedName("scale_mode")
        var scaleMode = 1

        /**
         * Written as the top-level bg_color array; the per-layer bg_color entries are always
         * zeros.
         */
        @SerializedName("bg_color")
        var bgColor: Color = Color(0f, 0f, 0f, 0f)


        /**
         * All four channels are vals, so the instance cannot change after creation and copy()
         * hands the same object to the new effect.
         */
        data class Color(
            @SerializedName("r")
            val r: Float,
            @SerializedName("g")
            val g: Float,
            @SerializedName("b")
            val b: Float,
            @SerializedName("a")
            val a: Float,
        )

        init {
            effectType = 24
        }

        /**
         * Always writes a global layer with id 0 first in image_inputs, scale_mode, rects and
         * image_transform. After it comes one entry per clipInputMap entry in map iteration order,
         * each full-frame and centred with unit scale and no rotation, so only id and input
         * differ. For example, {"a"→5} with renderIndex 3 for "a" adds {"id":3,"input":5} and a
         * full-frame rect with id 3.
         */
        override val propertyJsonString: String
            get() {
                val GLOBAL_ID = 0
                val effectJO = JSONObject()
                //rects
                val rects = JSONArray()
                //image_inputs
                val inputArr = JSONArray()
                //image_transform
                val zArr = JSONArray()
                //rect mode
                val rectMode = JSONArray()
                //背景色 r,g,b,a
                val bgColorJA = JSONArray()
                bgColorJA.put(bgColor.r)
                bgColorJA.put(bgColor.g)
                bgColorJA.put(bgColor.b)
                bgColorJA.put(bgColor.a)

                // 全局背景图层 id = 0
                JSONObject().apply {
                    put("id", GLOBAL_ID)
                    put("input", withOffset30000000(709999))
                    inputArr.put(this)
                }

                JSONObject().apply {
                    put("id", GLOBAL_ID)
                    put(
                        "mode", when (scaleMode) {
                            0 -> "FullFilled"
                            1 -> "KeepRatio"
                            else -> "KeepRatioClipped"
                        }
                    )
                    rectMode.put(this)
                }
                JSONObject().apply {
                    put("id", GLOBAL_ID)
                    put("left", 0.0)
                    put("top", 0.0)
                    put("width", 1.0)
                    put("height", 1.0)
                    rects.put(this)
                }
                //image_transform
                JSONObject().apply {
                    put("id", GLOBAL_ID)
                    val positionJa = JSONArray()
                    positionJa.put(0.5)
                    positionJa.put(0.5)
                    put("position", positionJa)

                    val scaleJA = JSONArray()
                    scaleJA.put(1.0)
                    scaleJA.put(1.0)
                    put("scale", scaleJA)

                    put("rotation", 0.0)

                    val initColorJA = JSONArray()
                    for (i in 0..3) {
                        initColorJA.put(0.0)
                    }
                    put("bg_color", initColorJA)
                    zArr.put(this)
                }

                // 每个画中画的被引用的 InputIndex
                for (entry in clipInputMap) {
                    val inputId = entry.value
                    JSONObject().apply {
                        // A clip without render info falls back to id 0 and so shares the global
                        // layer's id. The same lookup is repeated for each of the four arrays.
                        val clipRenderIndex = clipRenderMap[entry.key]?.renderIndex ?: GLOBAL_ID
                        put("id", clipRenderIndex)
                        put("input", inputId)
                        inputArr.put(this)
                    }
                    JSONObject().apply {
                        val clipRenderIndex = clipRenderMap[entry.key]?.renderIndex ?: GLOBAL_ID
                        put("id", clipRenderIndex)
                        put("left", 0.0)
                        put("top", 0.0)
                        put("width", 1.0)
                        put("height", 1.0)
                        rects.put(this)
                    }
                    JSONObject().apply {
                        val clipRenderIndex = clipRenderMap[entry.key]?.renderIndex ?: GLOBAL_ID
                        put("id", clipRenderIndex)
                        put(
                            "mode", when (scaleMode) {
                                0 -> "FullFilled"
                                1 -> "KeepRatio"
                                else -> "KeepRatioClipped"
                            }
                        )
                        rectMode.put(this)
                    }
                    JSONObject().apply {
                        val clipRenderIndex = clipRenderMap[entry.key]?.renderIndex ?: GLOBAL_ID
                        put("id", clipRenderIndex)
                        val positionJa = JSONArray()
                        positionJa.put(0.5)
                        positionJa.put(0.5)
                        put("position", positionJa)

                        val scaleJA = JSONArray()
                        scaleJA.put(1.0)
                        scaleJA.put(1.0)
                        put("scale", scaleJA)

                        put("rotation", 0.0)

                        val initColorJA = JSONArray()
                        for (i in 0..3) {
                            initColorJA.put(0.0)
                        }
                        put("bg_color", initColorJA)
                        zArr.put(this)
                    }
                }
                // Unlike the merge effect, this output has no zorders key.
                effectJO.put("bg_color", bgColorJA)
                effectJO.put("scale_mode", rectMode)
                effectJO.put("image_transform", zArr)
                effectJO.put("rects", rects)
                effectJO.put("image_inputs", inputArr)
                return effectJO.toString()
            }

        /**
         * Copies the maps into HashMaps, whose iteration order is not insertion order, so the copy
         * may list clips in a different order in propertyJsonString. The RenderInfo values are
         * shared with the source.
         */
        override fun copy(): ImageEffectPicInPicRender {
            return ImageEffectPicInPicRender().also { out ->
                out.id = id
                out.effectType = effectType
                out.type = type
                out.outerId = outerId
                out.clipInputMap = HashMap(clipInputMap)
                out.clipRenderMap = HashMap(clipRenderMap)
                out.scaleMode = scaleMode
                out.bgColor = bgColor
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
            }
        }
    }

    /**
     * Mask effect (effectType 25). maskType selects which of the geometry fields are written, and
     * animation optionally adds or removes keyframes.
     */
    data class ImageEffectMask(
        @SerializedName("mask_type") var maskType: String = "Image",
        //遮罩模式, 默认normal：正向遮罩
        @SerializedName("mask_mode") var maskMode: String = "normal",
        //双线遮罩、线性遮罩、圆形遮罩、圆角矩形、图片遮罩 中心点 [0.5,0.5] 为媒体中心点
        @SerializedName("mask_position") var maskPosition: Point2? = null,
        //双线遮罩、线性遮罩、圆形遮罩、圆角矩形、图片遮罩 角度值,取值范围[-180,180]度
        @SerializedName("mask_rotation") var maskRotation: Float = 0F,
        //双线遮罩有效
        @SerializedName("mask_radius") var maskRadius: Float = 0F,
        //圆角矩形遮罩、图片遮罩: 取值范围>=0
        @SerializedName("mask_scale") var maskScale: Point2? = null,
        //圆角矩形遮罩 圆形弧度 取值范围 0到1
        @SerializedName("mask_rounded_ratio") var maskRoundedRatio: Float = 0F,
        //双线遮罩、线性遮罩、圆角矩形遮罩、圆形遮罩 羽化宽度
        @SerializedName("mask_feather_width") var maskFeatherWidth: Float = 0F,
        //圆形遮罩 x、y 方向半径
        @SerializedName("mask_radius_xy") var maskRadiusXY: Point2? = null,
        //图片遮罩: 遮罩图片路径 path to image
        @SerializedName("mask_image_path") var maskImagePath: String = "",
        @SerializedName("animation") var animation: MaskAnimation? = null

    ) : MusesImageEffect() {


        init {
            effectType = 25
        }

        //非空时直接作为效果的json字符串
        @SerializedName("custom_property_json")
        var customPropertyJson: String = ""

        /**
         * runCatching turns any exception, including a keyframe string that fails to parse, into
         * an empty string rather than a partial object.
         */
        override val propertyJsonString: String
            get() {
                if (customPropertyJson.isNotEmpty()) {
                    return customPropertyJson
                }
                return runCatching {
                    val jo = JSONObject()
                    jo.put("type", maskType)
                    jo.put("mask_mode", maskMode)
                    // mask_position is written for every mask type when set, and left out
                    // otherwise.
                    maskPosition?.let {
                        val jaPosition = JSONArray()
                        jaPosition.put(it.x)
                        jaPosition.put(it.y)
                        jo.put("mask_position", jaPosition)
                    }
                    // Each type writes its own subset of fields. A maskType outside these five
                    // writes only type, mask_mode and the optional position.
                    when (maskType) {
                        "DoubleLine" -> {
                            jo.put("mask_rotation", maskRotation)
                            jo.put("mask_feather_width", maskFeatherWidth)
                            jo.put("mask_radius", maskRadius)
                        }
                        "Line" -> {
                            jo.put("mask_rotation", maskRotation)
                            jo.put("mask_feather_width", maskFeatherWidth)
                        }

                        "Rect" -> {
                            jo.put("mask_rotation", maskRotation)
                            jo.put("mask_feather_width", maskFeatherWidth)
                            jo.put("mask_rounded_ratio", maskRoundedRatio)
                            maskScale?.let {
                                val jaScale = JSONArray()
                                jaScale.put(it.x)
                                jaScale.put(it.y)
                                jo.put("mask_scale", jaScale)
                            }
                        }
                        "Image" -> {
                            jo.put("mask_rotation", maskRotation)
                            jo.put("mask_image_path", maskImagePath)
                            maskScale?.let {
                                val jaScale = JSONArray()
                                jaScale.put(it.x)
                                jaScale.put(it.y)
                                jo.put("mask_scale", jaScale)
                            }
                        }
                        "Circle" -> {
                            jo.put("mask_feather_width", maskFeatherWidth)
                            jo.put("mask_rotation", maskRotation)
                            maskRadiusXY?.let {
                                jo.put("mask_radius_x", it.x)
                                jo.put("mask_radius_y", it.y)
                            }
                        }
                    }
                    //动画 不一定有
                    animation?.let { ma ->
                        val animationJo = JSONObject()
                        // Each keyframe is built as text and then parsed. A null point component
                        // prints as null, so a keyframe without a position yields
                        // "mask_position":[null,null]. For an unknown maskType the string is null
                        // and the keyframe is skipped, leaving add_key_frames as an empty array.
                        ma.addKeyFrames?.let {
                            val addKeyFramesJa = JSONArray()
                            for (ks in it) {
                                val key = when (maskType) {
                                    "DoubleLine" -> {
                                        """
                                {"time":${ks.time},"mask_position":[${ks.maskPosition?.x?.toDouble()},${ks.maskPosition?.y?.toDouble()}],
                                "mask_feather_width":${ks.maskFeatherWidth},"mask_radius":${ks.maskRadius}}
                            """

                                    }
                                    "Line" -> {
                                        """
                                {"time":${ks.time},"mask_position":[${ks.maskPosition?.x?.toDouble()},${ks.maskPosition?.y?.toDouble()}],"mask_feather_width":${ks.maskFeatherWidth}}
                            """
                                    }
                                    "Rect" -> {
                                        """
                                {"time":${ks.time},"mask_position":[${ks.maskPosition?.x?.toDouble()},${ks.maskPosition?.y?.toDouble()}],"mask_feather_width":${ks.maskFeatherWidth},
                                "mask_rotation":${ks.maskRotation},"mask_scale":[${ks.maskScale?.x?.toDouble()},${ks.maskScale?.y?.toDouble()}]}
                            """
                                    }
                                    "Image" -> {
                                        """
                                {"time":${ks.time},"mask_position":[${ks.maskPosition?.x?.toDouble()},${ks.maskPosition?.y?.toDouble()}],
                                "mask_rotation":${ks.maskRotation},"mask_scale":[${ks.maskScale?.x?.toDouble()},${ks.maskScale?.y?.toDouble()}]}
                            """
                                    }
                                    "Circle" -> {
                                        """
                                {"time":${ks.time},"mask_position":[${ks.maskPosition?.x?.toDouble()},${ks.maskPosition?.y?.toDouble()}],"mask_rotation":${ks.maskRotation},
                                "mask_feather_width":${ks.maskFeatherWidth},"mask_radius_x":${ks.maskRadiusXY?.x?.toDouble()},"mask_radius_y":${ks.maskRadiusXY?.y?.toDouble()}}
                            """
                                    }
                                    else -> null
                                }

                                // trimIndent removes the raw string's indentation before
                                // JSONObject parses it. A parse failure propagates out to
                                // runCatching, which blanks the whole property.
                                key?.let { s ->
                                    val jsonObj = JSONObject(s.trimIndent())
                                    addKeyFramesJa.put(jsonObj)
                                }

                            }
                            animationJo.put("add_key_frames", addKeyFramesJa)
                        }
                        // Each removed keyframe is converted with toInt() before being written.
                        ma.removeKeyFrames?.let {
                            val removeFramesJa = JSONArray()
                            for (re in it) {
                                removeFramesJa.put(re.toInt())
                            }
                            animationJo.put("remove_key_frames", removeFramesJa)
                        }
                        // Both keys are written whenever animation is present, even if neither
                        // keyframe list is set.
                        animationJo.put("#clear_key_frames", ma.isClearKeyFrames)
                        animationJo.put("base_time", ma.baseTime)
                        jo.put("animation", animationJo)
                    }
                    jo.toString()
                }.getOrElse { "" }
            }

        /**
         * The three point fields get new Point2 instances built from the source values, and
         * customPropertyJson is copied too, so a copy with custom text renders identically.
         */
        override fun copy(): ImageEffectMask {
            return ImageEffectMask().also { out ->
                out.id = id
                out.effectType = effectType
                out.type = type
                out.outerId = outerId
                out.applyOrder = applyOrder
                out.applyTargetType = applyTargetType
                out.maskType = maskType
                out.maskMode = maskMode
                out.maskFeatherWidth = maskFeatherWidth
                out.maskPosition = maskPosition?.let { Point2(it) }
                out.maskRotation = maskRotation
                out.maskRadius = maskRadius
                out.maskScale = maskScale?.let { Point2(it) }
                out.maskRadiusXY = maskRadiusXY?.let { Point2(it) }
                out.maskRoundedRatio = maskRoundedRatio
                out.maskImagePath = maskImagePath
                out.animation = animation?.copy()
                out.customPropertyJson = customPropertyJson
            }

        }
    }
}
