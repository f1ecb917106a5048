/*
 * Keeps reading settings in static fields for the whole process and does one-time setup of the
 * native reader. init loads the native libraries, records the screen size, applies a BookConfig
 * and a download folder, then initializes the BmReaderCore singleton. The setters change single
 * settings and skip unchanged values, and getCurConfig packs the current values into a new
 * BookConfig.
 */
package com.iqiyi.lightning.kernel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.dataloader.utils.lightning.BookConfig;
import com.iqiyi.dataloader.utils.lightning.BookDownloadUtil;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.dataloader.utils.lightning.EpubFile;
import com.iqiyi.dataloader.utils.lightning.FontCopyHelper;

/*负责lightning内核初始化以及参数设置 */
public class BookHelper {

    public static final String TAG = "BookHelper";

    /**
     * Filled from display metrics by initScreenParams during init; zero until then.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;//屏幕的高

    public static int CONCAVE_HEIGHT = 0;//书籍页面顶部状态栏和内容间凹槽的高

    public static String DEFAULT_DECRYPTION_UID = "lightning";

    private static String curFontPath;//字体路径
    private static int curFontSize;//字号
    private static float curLineSpace;//行间距
    private static int    curBgStyle;//背景
    private static int    oldDayModeBgStyle;//第一次去白天模式的背景

    private static final String FONT_NAME="qihei50.ttf";  //字体文件的名

    /**
     * Always returns true: the assignment inside the synchronized block has no condition.
     */
    public static boolean isNewKernel(){//是否是新内核
        boolean isNewKernel = false;
        synchronized (BookHelper.class) {
                    isNewKernel =  true;
        }
        return isNewKernel;
    }

    public static String getFontPath(Context context){//内核字体路径
        return context.getFilesDir().getAbsolutePath();
    }

    private volatile static boolean mInited = false;
    /**
     * Returns null on every path, and exceptions from the steps propagate. The libraries are
     * loaded before BmReaderCore is first used, because its static initializer calls a native
     * method.
     */
    public static synchronized Exception init(Activity activity, String defaultBookFolderPath, BookConfig bookConfig) {
        if (mInited) {
            return null;
        }

        LogUtils.info(TAG, "start init");
        initLibs();
        initParams(activity, defaultBookFolderPath, bookConfig);
        BmReaderCore.getInstance().init(activity);
        LogUtils.info(TAG, "end init");
        mInited = true;
        return  null;
    }

    public static synchronized boolean isInited()
    {
        return mInited;
    }

    /**
     * Builds an EpubFile from the current user id and the chapter's license and path, and hands it
     * to Decryptor.preload.
     */
    public static void preLoad(Chapter chapter) {//预加载一下文件
        Decryptor.preload(new EpubFile(BookUtil.getUserId()
                        , chapter.license, chapter.filePath));
    }

    private static void initParams(Context context, String defaultBookFolderPath, BookConfig bookConfig) {
        initScreenParams(context);
        //设置阅读参数，文件存放路径等
        setBookHelperParams(bookConfig);
        BookDownloadUtil.setDownloadDir(defaultBookFolderPath);
    }

    private synchronized static void initLibs(){
        loadLibrary("freetype");
        loadLibrary("rcore");
    }

    private static synchronized Exception initResources(Context context){
        //拷贝文件到内核路径
        return FontCopyHelper.copyFont(context, getFontPath(context), getFontName());
    }

    /**
     * A name ending in .so is loaded as a file path with System.load. Any other name is a library
     * name for System.loadLibrary; on Android, "rcore" resolves to librcore.so.
     */
    private static void loadLibrary(String libPath){
        if(libPath.endsWith(".so")){
            System.load(libPath);
        }else{
            System.loadLibrary(libPath);
        }
    }

    private static void initScreenParams(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
    }

    //setXXX方法都判断一下赋值前的参数是否改变
    public static void setFontSize(int fontSize) {//字体大小
        //过滤一下没有改变的字号
        if(BookHelper.curFontSize == fontSize){
            return;
        }

        curFontSize = fontSize;
    }

    public static void setFontPath(String fontPath){//设置字体路径
        if(TextUtils.equals(curFontPath, fontPath)){
            return;
        }

        curFontPath = fontPath;
    }

    public static void setLineSpace(float lineSpace){
        if(curLineSpace == lineSpace){
            return;
        }

        curLineSpace = lineSpace;
    }

    public static void setConcaveHeight(int concaveHeight) {
        CONCAVE_HEIGHT = concaveHeight;
    }


    public static void setBookDownloadDir(String dir){//设置本地缓存路径
        BookDownloadUtil.setDownloadDir(dir);
    }

    /**
     * Returns a new object each call, so changing its fields does not change the static settings.
     */
    public static BookConfig getCurConfig(){
        BookConfig bookConfig = new BookConfig();
        bookConfig.fontPath = curFontPath;
        bookConfig.fontSize = curFontSize;
        bookConfig.lineSpace = curLineSpace;
        bookConfig.bgStyle = curBgStyle;
        bookConfig.oldBgStyle = oldDayModeBgStyle;
        return bookConfig;
    }

    public static String getCurFontPath(){ return curFontPath;}

    public static int getCurFontSize(){return curFontSize;}

    public static float getCurLineSpace(){return curLineSpace;}

    public static int getCurBgStyle(){return curBgStyle;}

    /**
     * Overwrites all five settings with no change check; initParams calls it during init.
     */
    public static void setBookHelperParams(BookConfig bookConfig){
        curFontPath = bookConfig.fontPath;
        curFontSize = bookConfig.fontSize;
        curLineSpace = bookConfig.lineSpace;
        curBgStyle = bookConfig.bgStyle;
        oldDayModeBgStyle = bookConfig.oldBgStyle;
    }

    /**
     * BmReaderCore.initFont adds this name to the cloud resource folder to build the font path.
     */
    public static String getFontName(){//字体文件的名
        return FONT_NAME;
    }
}
