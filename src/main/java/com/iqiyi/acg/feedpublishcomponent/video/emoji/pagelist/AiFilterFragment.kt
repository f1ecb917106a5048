/*
 * Shows a horizontal strip of AI filters: a fixed default entry at adapter position 0, followed by
 * filters fetched from MusesFilterManager. A tap runs on an io thread while holding a lock on the
 * companion object. That work initialises the engines on the first use, unpacks the filter's model
 * and loads it into the shared CartoonManager, then passes the filter to the host Context as a
 * CartoonCallback. The new selection is stored back on the main thread. Adapter positions are one
 * ahead of filterDatas indices, so selection 0 means the default entry and n means
 * filterDatas[n-1]. setCallback must run before any tap or page change, because mAIFilterCallback
 * is lateinit.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.FileUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.componentmodel.cartoon.CartoonCallback
import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.acg.feedpublishcomponent.utils.FileMapper
import com.iqiyi.acg.feedpublishcomponent.utils.ZipUtils
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.iig.shai.cartoon.CartoonManager
import com.iqiyi.muses.data.local.getBaselineArModelFilesDir
import com.iqiyi.muses.data.local.getBaselineBasicSoFilesDir
import com.iqiyi.muses.resource.MusesFilterManager
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.entity.MusesFilter
import com.iqiyi.muses.resource.utils.MusesCallback

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import org.json.JSONArray
import org.json.JSONObject

class AiFilterFragment : AcgBaseCompatFragment(), AiFilterItem.ItemClickListener{
    interface AiFilterCallback {
        fun onFilterChanged(index: Int)
    }

    /**
     * These fields belong to the class, so every instance of the fragment shares one engine, one
     * init flag and one record of the loaded model.
     */
    companion object {
        /**
         * Holds the filterPath of the model last loaded by a successful changeStyle, which lets
         * checkModel skip reloading the same model.
         */
        var currentAiFilterModel: String? = null
        var aiFilterInit = false
        var cartoonManager: CartoonManager? = null
        var pageSelectedIndex = 0
    }

    private lateinit var rootView: View

    private lateinit var mAIFilterCallback: AiFilterCallback

    /**
     * A localPath to select once the list arrives; when it is set, fetchAiFilter calls
     * pageSelectedChanged instead of only refreshing the list.
     */
    var initFilterZip:String? = null

    val filterDatas = mutableListOf<MusesFilter>()

    /**
     * Holds an adapter position, not a list index; it stays -1 until something is selected.
     */
    private var currentFilterIndex = -1

    /**
     * Maps the unselected value -1 to 0, so callers see the default entry before the first
     * selection.
     */
    fun getCurFilterIndex() :Int {
        return if (currentFilterIndex < 0) 0 else currentFilterIndex
    }

    fun setCallback(aiIAIFilterFragmentCallback: AiFilterCallback){
        mAIFilterCallback = aiIAIFilterFragmentCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_aifilter,container,false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.filter_list).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.filter_list).addItemDecoration(ItemDe(DisplayUtils.dpToPxSafe(context,16f)))
        // The adapter keeps the same filterDatas instance, so filters added later by fetchAiFilter
        // appear after notifyDataSetChanged.
        filterAdapter = context?.let { FilterAdapter(it,filterDatas,this,currentFilterIndex) }!!
        requireView().findViewById<RecyclerView>(R.id.filter_list).adapter = if (context != null)  filterAdapter else null

        fetchAiFilter()
    }

    /**
     * Every item gets a left gap and only the last item also gets a right gap; with three items
     * and 16 dp, that gives 16 dp before each item and 16 dp after the third.
     */
    class ItemDe(val space:Int): RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = space
            val pos = parent.getChildLayoutPosition(view)

            outRect.right = if (parent.adapter?.let {
                    pos == it.itemCount - 1
                } == true) space else 0
        }
    }

    class FilterAdapter(var context: Context,var filterDatas:MutableList<MusesFilter>,var itemclick: AiFilterItem.ItemClickListener,var currentFilterIndex: Int) :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun getItemCount(): Int {
            // The extra 1 is the default entry, so an empty or null list still shows one item.
            return if (!CollectionUtils.isEmpty(filterDatas)) filterDatas.size + 1 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // View type 0 is only used for position 0, which gets the default item view.
            var view: FrameLayout = if (viewType == 0) AiFilterItemDefault(itemclick,context) else AiFilterItem(itemclick, context)
            return object : RecyclerView.ViewHolder(view){}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // position 0 is the default item and needs no data
            if (position != 0){
                (holder.itemView as AiFilterItem).setData(filterDatas[position-1],position,currentFilterIndex)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0){
                0
            }else{
                1
            }
        }

        /**
         * Only stores the index; the caller must call notifyDataSetChanged for the items to
         * redraw.
         */
        fun setSelectedIndex(currentFilterIndex : Int){
            this.currentFilterIndex = currentFilterIndex
        }
    }

    lateinit var filterAdapter: FilterAdapter
    /**
     * Compares against the stored selection before switching threads, so a repeated tap on the
     * selected entry does nothing.
     */
    override fun itemClick(position: Int) { 
        if (this.currentFilterIndex == position) {return}
        Schedulers.io().scheduleDirect{
            // Locking on the companion object makes taps run one at a time, so two model loads
            // never use the shared cartoonManager at the same moment.
            context?.let{ synchronized(AiFilterFragment) {
                showLoading()
                var success = true
                // The default entry passes a null filter to the host to clear the effect.
                if (position == 0){
                    (context as CartoonCallback).accept(null,cartoonManager)
                }else{
                    // The engine init runs once per process; if it fails, the flag stays false and
                    // the next tap tries again.
                    if (!aiFilterInit){
                        if (!checkMusesInit() || !checkSimleArInit()){
                            dismissLoading()
                            return@scheduleDirect
                        }
                       aiFilterInit = true
                    }
                    // position - 1 turns the adapter position into the filterDatas index.
                    var checkModel = checkModel(filterDatas[position - 1])
                    if (!checkModel){
                        dismissLoading()
                        return@scheduleDirect
                    }
                    var res = (context as CartoonCallback).accept(filterDatas[position - 1],cartoonManager)
                    if (!res){
                        success = false
                    }
                }

                // On any failure the selection and the adapter stay as they were.
                if (!success){
                    dismissLoading()
                    return@scheduleDirect
                }

                dismissLoading()

                // The listener is called on the io thread, before currentFilterIndex changes on
                // the main thread.
                mAIFilterCallback.onFilterChanged(position)

                // The index and the adapter are only changed on the main thread, where
                // RecyclerView updates must happen.
                AndroidSchedulers.mainThread().scheduleDirect {
                    currentFilterIndex = position
                    filterAdapter.setSelectedIndex(position)
                    filterAdapter.notifyDataSetChanged()
                }
            } }
        }
    }

    /**
     * Returns true at once if this filter's model is already loaded. Otherwise the archive must
     * already be downloaded and have a localPath; the model is extracted once and loaded with
     * changeStyle. currentAiFilterModel is updated only when changeStyle returns 0.
     */
    fun checkModel(musesFilter: MusesFilter):Boolean{
        if (musesFilter.filterPath == currentAiFilterModel){
            return true
        }
        if (!musesFilter.cached) {
            ToastHelper.showToast(context, "资源下载中...")
            return false
        }
        var filterLocalModelPath = musesFilter.localPath ?: return false
        if (TextUtils.isEmpty(filterLocalModelPath)) return false
        var filterLocalModelDirPath = filterLocalModelPath.substring(0, filterLocalModelPath.lastIndexOf(File.separator))
        val unzipPath = filterLocalModelDirPath + File.separator + "unzip"
        val file = File(unzipPath)
        // If a plain file is named unzip, it is replaced by a directory, so extraction always has
        // a folder to write to.
        if (file.exists()) {
            if (!file.isDirectory) {
                file.delete()
                file.mkdirs()
            }
        } else {
            file.mkdirs()
        }
        // For a localPath of /a/b/x.zip, the folder is /a/b, unzipPath is /a/b/unzip, the name
        // becomes x and the model path is /a/b/unzip/x.
        var filterModelName =
            filterLocalModelPath.substring(filterLocalModelPath.lastIndexOf(File.separator) + 1, filterLocalModelPath.length)
        filterModelName = filterModelName.substring(0, filterModelName.lastIndexOf("."))
        // If an earlier call already extracted the model, it is reused and the archive is not
        // opened again.
        if (!File(unzipPath + File.separator + filterModelName).exists()) {
            //解压
            ZipUtils.unzip(filterLocalModelPath, unzipPath, filterModelName)
        }
        // the model is unpacked next to the archive: <dir>/unzip/<archive name without extension>
        var modelPath = unzipPath + File.separator + filterModelName
        if (!File(modelPath).exists()) {
            return false
        }
        val modelBuffer = FileMapper.mapFile(modelPath)
        // A null buffer or a null manager gives a null code, so the check returns false.
        val code = modelBuffer?.let { cartoonManager?.changeStyle(it) }
        if (code == 0){
            currentAiFilterModel = musesFilter.filterPath
        }

        return code == 0
    }

    private var aiLoadingDialog: AiFilterLoadingDialog? = null

    /**
     * Posts to the main thread because itemClick calls this from an io thread; one dialog is
     * created on first use and shown again later.
     */
    private fun showLoading(){
        AndroidSchedulers.mainThread().scheduleDirect {
            if (aiLoadingDialog == null) {
                aiLoadingDialog = AiFilterLoadingDialog(context!!, R.style.BaseLineTipsLoadingDialog)
            }
            var isShow = aiLoadingDialog?.isShowing!!
            if (!isShow) {
                aiLoadingDialog?.show()
            }
        }
    }

    private fun dismissLoading(){
        AndroidSchedulers.mainThread().scheduleDirect {
            aiLoadingDialog?.dismiss()
        }
    }

    private fun copyAssets(outDir: String) {
        val assetManager = resources.assets
        var files: Array<String>? = null
        files = try {
            assetManager.list("")
        } catch (e: IOException) {
            null
        }
        for (filename in files!!) {
            if (filename == "libqyar_human_analysis.so"){
                continue
            }
            var `in`: InputStream? = null
            var out: OutputStream? = null
            try {
                `in` = assetManager.open(filename)
                val outFile = File(outDir, filename)
                out = FileOutputStream(outFile)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.copy(`in`, out)
                }
                `in`.close()
                `in` = null
                out.flush()
                out.close()
                out = null
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Builds {"files":[{"name":"simle ar so","path":<so path>}]} and passes it with the licence
     * file path to init. The manager is created once and kept in the companion, so later calls
     * reuse it.
     */
    fun checkSimleArInit():Boolean{
        val modelFile = File(context?.getBaselineArModelFilesDir(),"licence.file")
        val soFile = File(context?.getBaselineBasicSoFilesDir(),"libqyar_human_analysis.so")
        val arModelInfoList = JSONObject()
        val arModelInfoArray = JSONArray()
        val itemObject = JSONObject()
        itemObject.put("name", "simle ar so")
        itemObject.put("path", soFile.path)

        arModelInfoArray.put(itemObject)
        arModelInfoList.put("files", arModelInfoArray)
        if (cartoonManager == null){
            cartoonManager = CartoonManager(context)
        }
        val code = cartoonManager?.init(arModelInfoList.toString(), modelFile.path)
        return code == 0
    }
    /**
     * Asks another component, through a March request, whether Muses is set up, and casts the
     * result to Boolean.
     */
    fun checkMusesInit():Boolean{
        val result = March.newRequest("FeedPublishComponent", context, "ACTION_CHECK_MUSES_INIT").build().execute()
        return result.getResult<Boolean>() as Boolean
    }

        /**
         * Reads the "aiFilter" categories, takes the first one and loads page 1 with up to 10
         * filters. Both failure callbacks do nothing, which leaves only the default entry.
         */
        private fun fetchAiFilter(){
            MusesFilterManager.getCategories("aiFilter",object : MusesCallback<MusesResCategoryList>{
                override fun onSuccess(categoryList: MusesResCategoryList?) {
                    if (categoryList != null && !CollectionUtils.isEmpty(categoryList.classify) && categoryList.classify?.get(0) != null && categoryList.classify?.get(0)?.id != null){
                        context?.let { MusesFilterManager.loadFilterList(it,"aiFilter",categoryList.classify?.get(0)?.id!!,1,10,object :MusesCallback<MusesResPagedList<MusesFilter>>{
                            override fun onSuccess(filterList: MusesResPagedList<MusesFilter>?) {
                                // The existing filters are replaced only when a non-null list
                                // arrives.
                                filterList?.list?.let { filterDatas.clear(); filterDatas.addAll(it) }
                                if (!TextUtils.isEmpty(initFilterZip)){
                                    pageSelectedChanged(initFilterZip)
                                }else{
                                    filterAdapter.notifyDataSetChanged()
                                }
                            }

                            override fun onFailure(code: String, msg: String?) {
                            }

                        }) }
                    }
                }

                override fun onFailure(code: String, msg: String?) {
                }

            })
        }

    /**
     * Finds the filter whose localPath matches and selects its adapter position. For example, with
     * filters [A, B] and B's path, the index 1 becomes selection 2. An empty path selects 0, and
     * an unknown path keeps the old selection. The listener is still called with that old value,
     * which may be -1.
     */
    fun pageSelectedChanged(filterZip: String?){
        // Returns before the list is loaded; fetchAiFilter calls this again with initFilterZip
        // once the filters arrive.
        if (filterDatas.isEmpty()) return
        if (!TextUtils.isEmpty(filterZip)){
            val index = filterDatas.indexOfFirst {
                it.localPath == filterZip
            }
            // an unknown archive leaves the selection unchanged
            if (index >= 0){
                currentFilterIndex = index + 1
            }
        }else{
            currentFilterIndex = 0
        }
        mAIFilterCallback.onFilterChanged(currentFilterIndex)
        filterAdapter.setSelectedIndex(currentFilterIndex)
        filterAdapter.notifyDataSetChanged()
    }
}
