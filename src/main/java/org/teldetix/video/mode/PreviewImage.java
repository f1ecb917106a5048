/*
 * Holds the preview-thumbnail settings for one media item, which are a template image URL, a
 * seconds-per-thumbnail interval and a "h-t" grid rule, and maps playback progress onto sprite
 * sheets of h_size by t_size small images. parse fills the settings from JSON. The caller then
 * sets duration and runs initIndexSize and initItemCount before getImageUrl can return anything,
 * and sets basePath before any save-path or file-exists call. Sheet numbers start at 1 and come
 * from rounding up progress divided by the seconds one sheet covers.
 */
package org.teldetix.video.mode;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.json.JSONObject;

public class PreviewImage implements Serializable{
    private static final String TAG = "PreviewImage";
    public String pre_img_url = "";//模板格式为http://..../abc.jpg,生成的图片为http://..../abc_1.jpg
    public int mInterval = 10;//每张小图覆盖的时长
    public String mRule; //h_size-t_size，图片规则内的纵横图片数
    /**
     * Filled only by rule(), from the part after the dash; it stays 0 when the rule has no dash.
     */
    public int t_size;
    public int h_size;
    /**
     * Stays 0 until initIndexSize succeeds, so getImageUrl returns "" for every index before that.
     */
    public int indexSize; //图片总数
    public String mBaseName;
    /**
     * Joined directly to mBaseName with no separator in getSaveImgPath.
     */
    public String mBasePath;
    public int mItemCount;
    public int mDuration; //媒体当前的总时间
    
    /**
     * Missing keys fall back to an empty rule, a 10-second interval and an empty URL, and rsUrl
     * becomes the base name of the saved files.
     */
    public static PreviewImage parse(String rsUrl, JSONObject jo){
        String rule = jo.optString("rule", "");
        int interval = jo.optInt("interval", 10);
        String imgUrl = jo.optString("pre_img_url", "");
        PlayerLog.logDebugFormatted(TAG, " parse img url = ", imgUrl);
        
        PreviewImage image = new PreviewImage();
        image.baseName(rsUrl).rule(rule).interval(interval).preImgUrl(imgUrl);
        return image;
    }
    
    public PreviewImage interval(int interval){
        mInterval = interval;
        return this;
    }
    
    public PreviewImage preImgUrl(String imgUrl){
        pre_img_url = imgUrl;
        return this;
    }
    
    public String getSaveImgName(int index){
        
        // For example, base name "abc" with the URL suffix ".jpg" gives "abc_3.jpg" for index 3.
        String name = mBaseName + "_" + index + getSuffix();
        return name;
    }
    
    public String getSaveImgPath(int index) throws RuntimeException{
        // The exception is thrown only in debug builds, so other builds go on to build the path.
        if(TextUtils.isEmpty(mBasePath) && PlayerLog.isDebug()){
            throw new RuntimeException("please set basePath !");
        }
        String path = mBasePath + mBaseName + File.separator +getSaveImgName(index);
        return path;
    }
    
    public PreviewImage baseName(String baseName) {
       this.mBaseName = baseName;
        return this;
    }
    
    public PreviewImage basePath(String basePath) {
        this.mBasePath = basePath;
         return this;
     }
    
    public String getSuffix(){
        String suffix = "";
        if (!TextUtils.isEmpty(pre_img_url) && pre_img_url.indexOf(".") != -1) {
            // The suffix keeps its dot and runs from the last '.' anywhere in the URL, so
            // ".../abc.jpg" gives ".jpg".
            suffix = pre_img_url.substring(pre_img_url.lastIndexOf("."), pre_img_url.length());
        }
        return suffix;
    }
    public String getImageUrl(int index) {
        String url = "";
        // The index must lie between 1 and indexSize. For example, ".../abc.jpg" with index 3
        // becomes ".../abc_3.jpg".
        if (index > 0 && index <= indexSize) {
            int postfixIndex = pre_img_url.lastIndexOf('.');
            if (postfixIndex == -1) {
                return "";
            }
            url = pre_img_url.substring(0, postfixIndex) + '_' + index + pre_img_url.substring(postfixIndex, pre_img_url.length());
        }
        return url;
    }
    
    public PreviewImage duration(int duration){
        this.mDuration = duration;
        return this;
    }
    
    public int getIndex(int progress) throws RuntimeException {
        // The rule must have given both sizes, so an empty rule does not get past this check.
        if (mRule  == null || mDuration <= 0 || mInterval <= 0 || t_size <= 0 || h_size <= 0) {
            if (PlayerLog.isDebug()) {
                throw new RuntimeException("please check rule duration and interval");
            }
            return 0;
        }
        // 向上取整，得到进度所在的大图序号
        int mod = progress%(mInterval*t_size*h_size);
        int index = progress/(mInterval*t_size*h_size);
        if (mod != 0) {
            index += 1;
        }
        return index;
    }
    
    @Override
    public String toString(){
        return "PreviewImage{" + "pre_img_url='" + pre_img_url + '\'' + ", interval=" + mInterval + ", rule='" + mRule + '\'' + '}';
    }
    
    public PreviewImage rule(String rule) {
        mRule = rule;
        if (mRule != null && mRule.contains("-")) {
            // For example, "5-4" sets h_size to 5 and t_size to 4, and Integer.parseInt throws
            // NumberFormatException when either part is not a number.
            String[] rules = mRule.split("-");
            if (rules != null && rules.length > 1) {
                h_size = Integer.parseInt(rules[0]);
                t_size = Integer.parseInt(rules[1]);
            }
        }
        return this;
    }
    
    /**
     * 根据进度获取在当前大图中是第几张小图
     */
    public int getSmallIndex(int val){
        int index = val% (mInterval*t_size*h_size);
        // The progress is taken within its own sheet and then divided into interval-sized steps.
        int m = index / mInterval;
        return m;
    }
    
    /**
     * 根据进度获取当前小图的横坐标
     */
    public int getSmallXIndex(int val){
        
        int index = val% (mInterval*t_size*h_size);
        int m = index / mInterval;
        // With interval 10 and rule "5-4", value 470 becomes 70 within the sheet, which is
        // thumbnail 7, and 7 % 5 gives 2.
        return m%h_size;
    }
    /**
     * 根据进度获取当前小图的纵坐标
     */
    public int getSmallYIndex(int val){
        int index = val% (mInterval*t_size*h_size);
        int m = index / mInterval;
        // Taken modulo t_size rather than divided by h_size, so the same value 470 gives 7 % 4 =
        // 3.
        return m%t_size;
    }
    /**
     * 根据小图序号获取当前小图的横坐标
     */
    public int getSmallXIndexBySmallIndex(int index){
        int m = index;
        return m%h_size;
    }
    
    /**
     * 根据小图序号获取当前小图的纵坐标
     */
    public int getSmallYIndexBySmallIndex(int index){
        int m = index;
        return m%t_size;
    }
    
    
    public void initIndexSize(){
        if (mRule  == null || mDuration <= 0 || mInterval <= 0 || t_size <= 0 || h_size <= 0) {
            PlayerLog.logDebug(TAG, " please check rule duration and interval ");
            return;
        }
        // The sheet count uses the same round-up as getIndex, so that any remainder of the
        // duration gets its own sheet.
        int mod = mDuration%(mInterval*t_size*h_size);
        int index = mDuration/(mInterval*t_size*h_size);
        if (mod != 0) {
            index += 1;
        }
        indexSize = index;
    }
    
    public void initItemCount(){
        if (mRule  == null || mDuration <= 0 || mInterval <= 0) {
            PlayerLog.logDebug(TAG, " please check rule duration and interval ");
            return;
        }
        // This is the total number of thumbnails, rounded up, so a 95-second duration with a
        // 10-second interval gives 10.
        int mod = mDuration%(mInterval);
        int index = mDuration/(mInterval);
        if (mod != 0) {
            index += 1;
        }
        mItemCount = index;
    }
    
    public boolean imageExists(int progress){
        
        // The progress is mapped to its sheet number first, because files are saved one per sheet
        // under that number.
        int index = getIndex(progress);
        File file = new File(getSaveImgPath(index));
        
        if (PlayerLog.isDebug()) {
            PlayerLog.logVerboseFormatted("previewImg", " check image exists : ", file.exists(),
                    " path--->", file.getAbsolutePath());

        }
        return file.exists();
    }
    
    public boolean checkImageExistsUsingIndex(int bigIndex) {
        File file = new File(getSaveImgPath(bigIndex));

        if (PlayerLog.isDebug()) {
            PlayerLog.logVerboseFormatted("previewImg", " checkImageExistsUsingIndex exists : ", file.exists(), " path--->", file.getAbsolutePath());

        }
        return file.exists();
    }
    
    

}
