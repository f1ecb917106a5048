/*
 * Wraps a native reading engine for EPUB, plain-text and PDF books behind static methods that call
 * a private native function and catch any Throwable, so a failure becomes a log entry instead of a
 * crash. Results come back two ways: as an int return code, which stays at -1 when the native call
 * throws, and through package-level setters and add methods that fill static layout fields and
 * lists held by this class. Because all state is static, only one reader's layout and
 * table-of-contents data is held at a time. closeReaderReadCore resets all of it, and each
 * metadata wrapper clears its own list before the native call refills it. The nested classes are
 * the value objects passed across the native boundary or stored in those lists.
 */
package com.velreren.video.reader.jni;

import android.graphics.Bitmap;
import androidx.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keep stops code shrinking from removing or renaming this class and, by default, its members.
 */
@Keep
public class ReadCoreJni {

	/**
	 * Written through setPageCount and read through the no-argument getPageCount(), which is a
	 * separate overload from the native getPageCount(BookInfo). closeReaderReadCore sets it back
	 * to 0.
	 */
	private static int			nPageCount				= 0;			/// 当前章节的总页数
	private static int			nElementSize			= 0;			/// 章节内容的元素总个数
	private static int			nPageIndex				= 0;			/// 当前页给排序（静态布局用）
	/**
	 * Read back by loadChapterReadCore through the private getStartElementIndex after each anchor
	 * lookup, so its value at that moment decides which element index a nav point gets.
	 */
	private static int			nStartElementIndex		= 0;			/// 当前页开始元素的索引（动态布局用）
	private static int			nElementCountInPage		= 0;			/// 当前页内容元素的个数（动态布局用）
	private static int			nNavPointIdx;							/// 目录结点索引
	private static boolean		bShouldReLayout			= false;		/// 是否要重新排版文本内容
	/**
	 * Starts false as a Java default; only closeReaderReadCore or setHeaderisDisplay makes it
	 * true.
	 */
	private static boolean		headerIsDisplay;						/// 页眉是否需要显示
	private static boolean		footerIsDisplay;						/// 页脚是否需要显示
	private static int			headerColor;							/// 页眉颜色
	private static int			footerColor;							/// 页脚颜色

	/**
	 * One shared instance that both TTS wrappers pass to native code, so each call overwrites the
	 * previous call's text, end index and line boxes.
	 */
	private static TTSInfo			ttsInfo 			= new TTSInfo(); ///点击朗读时的相关信息
	/**
	 * Public and filled only by addHtmlPath; getEpubMetaReadCore and closeReaderReadCore empty it.
	 */
	public static ArrayList<HtmlItem> epub_htmlList		= new ArrayList<HtmlItem>();///epub转码后的Html文件列表
	public static ArrayList<NavPoint> epub_navPointList = new ArrayList<NavPoint>();///epub目录页信息列表
	private static ArrayList<ImageInfo> epub_ImageList	= new ArrayList<ImageInfo>();///有图片的章节对应的图片信息
	/**
	 * Holds the html-index to nav-point pairs appended by addNaviInfoItem; findNavPointIdx
	 * resolves indices from it into epub_navPointList, so the two must be filled for the same
	 * book.
	 */
	private static NavInfoHelper		sNavInfoHelper		= new NavInfoHelper();	///epub当前章节的页码所对应的目录结点的索引

	private static ArrayList<TextNavPoint> 	text_navPointList 			= new ArrayList<TextNavPoint>();///text目录页信息列表
	/**
	 * The single instance handed to native code by setPDFInitInfoReadCore; its defaults come from
	 * the PDFInitInfo constructor.
	 */
	private static PDFInitInfo     			mPDFInitInfo 		  		= new PDFInitInfo("");///PDF初始化信息（从Java传到底层）
	private static ArrayList<PDFNavPoint> 	pdf_navPointList 	  		= new ArrayList<PDFNavPoint>();///PDF目录页信息列表
	/**
	 * Set through setPageWidth and setPageHeight; getPDFPageImageWidthHeightReadCore zeroes both
	 * first, so they stay 0 if the native call sets neither.
	 */
	private static int mPageWidth = 0;
	private static int mPageHeight = 0;

	/**
	 * The version object is passed in for native code to fill; on failure the log includes
	 * whatever the four number fields held at that point.
	 */
	public static void getVersionReadCore(ReadCoreVersion version){
		try {
			getVersion(version);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getVersion:crashError:" + version.getReadCoreVersion()+";message = "+Log.getStackTraceString(th));
        }
	}

	/**
	 * 初始化libepub
	 * @param resources
	 * 			存放资源路径的数组，具体可参见Resource类相关子类
	 * 			包括字体库，CSS库
	 * @return
	 * 			无
	 */
	public static void initReadCore(Resource[] resources){
		try {
			init(resources);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			// Builds one log string from each resource's description, each followed by two spaces,
			// so the log shows every path that was being loaded.
			String resourceText = "";
			for (Resource resource:resources){
				resourceText += (resource.getResource()+"  ");
			}
			handleReadCoreCrash("init:crashError:" + resourceText +";message = "+Log.getStackTraceString(th));
        }
	}
	
	/**
	 * 动态加载资源库
	 * @param resource
	 * 			要动态加载的资源库信息 
	 * @return
	 * 			无
	 */
	public static void loadResourceReadCore(Resource resource){
		try {
			loadResource(resource);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("loadResource:crashError:" + resource.getResource()+";message = "+Log.getStackTraceString(th));
        }
	}
	
	/**
	 * 释放资源
	 * 
	 * @return
	 * 			无
	 */
	public static void unInitReadCore(){
		try {
			unInit();
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("unInitRes:crashError;message = "+Log.getStackTraceString(th));
        }
	}
	
	/**
	 * 根据bookInfo构建Reader
	 * @param bookInfo
	 * 			当前图书信息
	 * @return
	 * 			0：成功
	 * 			-1：失败，readerID无效
	 */
	public static int createReaderByBookInfoReadCore(BookInfo bookInfo){
		// Starts at -1 so a thrown Throwable reports failure to the caller, matching the
		// documented invalid-reader result.
		int nReaderID = -1;
		try {
			nReaderID = createReaderByBookInfo(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("createReaderByBookInfo:crashError:bookInfo:" + (bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nReaderID;
	}
	/**
	 * 关闭Reader
	 * @param bookId
	 * @return
	 * 			无
	 */
	public static void closeReaderReadCore(String bookId){
		try {
			closeReader(bookId);
			//每次释放Reader的时候，初始化排版相关的变量
			nPageCount 			= 0;
			nElementSize 		= 0;
			nPageIndex 			= 0;
			nStartElementIndex 	= 0;
			nElementCountInPage = 0;
			bShouldReLayout 	= false;
			// Header and footer are set to shown here, unlike their false field defaults.
			headerIsDisplay 	= true;
			footerIsDisplay 	= true;
			headerColor 		= 0x999999;
			footerColor 		= 0x999999;
			// Only content, the end index and lineBoxes of the shared TTS object are reset here;
			// its other fields keep their last values.
			ttsInfo.content		= "";
			ttsInfo.nEndElementIndex = 0;
			ttsInfo.lineBoxes.clear();
			// Emptying every list means the next book's add callbacks start from index 0, which
			// NavInfoHelper relies on when it indexes epub_navPointList.
			epub_htmlList.clear();
			epub_navPointList.clear();
			epub_ImageList.clear();
			sNavInfoHelper.clear();
			text_navPointList.clear();
			pdf_navPointList.clear();
			mPageWidth 			= 0;
			mPageHeight 		= 0;
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("closeReader:crashError:"+";message = "+Log.getStackTraceString(th));
        }
	}
	
	/**
	 * 设置样式
	 * @param bookId
	 * @param pageStyle
	 * @return
	 * 			0：成功
	 * 			-1：失败，readerID无效
	 */
	public static int setPageStyleReadCore(String bookId, PageStyle pageStyle){
		// Stays -1 if the native call throws; the catch logs the full style description from
		// getPageStyle.
		int nRet = -1;
		try {
			nRet = setPageStyle(bookId, pageStyle);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("setPageStyle:crashError:pageStyle = "+pageStyle.getPageStyle()+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}

	/**
	 * 加载章节内容，章节内容存在html文件里，或存在内存的htmlCache里
	 * @param bookInfo
	 * @return
	 * 			0：成功
	 * 			-1：失败，readerID无效
	 */
	public static int loadChapterReadCore(BookInfo bookInfo){
		// After a chapter loads, each nav point in this chapter (href equal to bookInfo.path)
		// whose elementIndex is still -1 gets its anchor resolved. The element index is read back
		// from nStartElementIndex after the anchor lookup, so setStartElementIndex must have been
		// called during that lookup. Only a result of 0 stores it. The returned value is always
		// loadChapter's, whatever the anchor lookups return.
		int nRet = -1;
		try {
			nRet = loadChapter(bookInfo);
			if(nRet == 0){
				for(NavPoint navPoint : epub_navPointList){
					if(navPoint.elementIndex == -1 && navPoint.href.equals(bookInfo.path)){
						int nAnchorRet = getPageIndexByAnchorReadCore(bookInfo, navPoint.anchor);
						if(nAnchorRet == 0){
							navPoint.elementIndex = getStartElementIndex();
						}
					}
				}
			}
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("loadChapter:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * 当前章节总排版页数
	 * @param bookInfo
	 * @return
	 * 返回值 ：
	 * 			<0：失败，readerID无效
	 *  		0: 失败，chapterID无获取信息
	 * 			>0: 成功，返回的参数nPageCount合法
	 */
	static int getPageCountReadCore(BookInfo bookInfo){
		// Returns the native count directly; the cached nPageCount field is updated only through
		// setPageCount.
		int nRet = -1;
		try {
			nRet = getPageCount(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getPageCount:crashError:bookInfo:" + (bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 *获取bitmap的页面图像
	 * 
	 * @return
	 * 			<0：失败，readerID无效
	 * 			-1: 失败，pageInexID无获取信息
	 * 			>0: 成功，返回的参数bitmap合法

	 */
	public static int getPageImageReadCore(BookInfo bookInfo, Bitmap bitmap){
		// Returns -1 if the native render throws; the bitmap is passed for native code to draw
		// into.
		int nRet = -1;
		try {
			nRet = getPageImage(bookInfo, bitmap);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			// 崩溃信息只被拼接，不上报
			String crashMessage = "getPageImage:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";bitmap_config = "+bitmap.getConfig()+";bitmap_width = "+bitmap.getWidth()+";bitmap_height= "+bitmap.getHeight()
					+";message = "+Log.getStackTraceString(th);
        }
		return nRet;
	}

	/**
	 * 根据元素的Index在其所在的当前章节中搜索所在的页面Index
	 * @param bookInfo
	 * @param nElementIndex
	 * @return
	 * 返回值：
	 * 			<0：失败，readerID/chapterIndex/elementIndex无效
	 * 			>=0:成功，找到对应PageIndex
	 */
	static int getPageIndexByElementIndexReadCore(BookInfo bookInfo, int nElementIndex) {
		// Result is -1 when the native lookup throws, which callers cannot tell apart from an
		// invalid index.
		int nRet = -1;
		try {
			nRet = getPageIndexByElementIndex(bookInfo, nElementIndex);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getPageIndexByElementIndex:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";nElementIndex = "+nElementIndex+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * 根据anchorID在章节中锁定页
	 * @param bookInfo
	 * @param anchorID
	 * @return
	 * 			-1：失败，readerID/anchorID无效
	 * 			>0: 成功，返回的参数nIndex合法
	 */
	private static int getPageIndexByAnchorReadCore(BookInfo bookInfo, String anchorID) {
		// Private and called only from loadChapterReadCore, once for each unresolved nav point in
		// the loaded chapter.
		int nRet = -1;
		try {
			nRet = getPageIndexByAnchor(bookInfo, anchorID);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getPageIndexByAnchor:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";anchorID = "+anchorID+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}

	/**
	 * 获取所处的页面内容片段元素的起始索引（动态布局用）
	 * @param bookInfo
	 * @return
	 * 返回值：
	 * 			<0：失败，readerID/currpageNum无效
	 * 			>0:成功，找到对应ElementIndex
	 */
	static int getStartElementIndexByPageIndexReadCore(BookInfo bookInfo){
		// Returns the native result; the start and count of the page's elements may also arrive
		// through setStartElementIndex and setElementCountInPage.
		int nRet = -1;
		try {
			nRet = getStartElementIndexByPageIndex(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getStartElementIndexByPageIndex:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}

	/**
	 * 获取当前页面中当前点坐标所在的字符串
	 * @param bookInfo
	 * @param xPos
	 * @param yPos
	 * @return
	 * 			0：成功
	 * 			-1：失败，readerID/ElementIndex无效
	 */
	static int getTTSInfoByPosReadCore(BookInfo bookInfo, int xPos, int yPos){
		int nRet = -1;
		try {
			// The shared ttsInfo receives the text under the tap point together with its line
			// boxes.
			nRet = getTTSInfoByPos(bookInfo, xPos, yPos, ttsInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getTTSInfoByPos:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * 获取元素Index从当前页面起始处到当前页面中第一个标点符号结尾的字符串
	 * @param bookInfo
	 * @param ElementIndex
	 * @return
	 * 			0：成功
	 * 			-1：失败，readerID/ElementIndex无效
	 */
	static int getTTSInfoReadCore(BookInfo bookInfo, int ElementIndex){
		int nRet = -1;
		try {
			// Fills the same shared ttsInfo as getTTSInfoByPosReadCore, so the last TTS call
			// decides its contents.
			nRet = getTTSInfo(bookInfo, ElementIndex, ttsInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getTTSInfo:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * 获取epub的目录信息
	 * @param bookInfo
	 * @return
	 * 			>=0：成功
	 * 			-1：失败，readerID/ElementIndex无效
	 */
	public static int getEpubMetaReadCore(BookInfo bookInfo){
		int nRet = -1;
		try {
			// Clearing all three first keeps entries from an earlier book from mixing with the
			// ones the native call appends through addNavPoint, addHtmlPath and addNaviInfoItem.
			epub_navPointList.clear();
			epub_htmlList.clear();
			sNavInfoHelper.clear();
			nRet = getEpubMeta(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getEpubMeta:crashError:"+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * 查找当前页对应的最新的目录信息
	 * @param bookInfo
	 * @return
	 * 			>0：成功
	 * 			-1：失败，readerID/ElementIndex无效
	 */
	static int findNaviPointReadCore(BookInfo bookInfo, int htmlIndex, int elementIndex) {
		int nRet = -1;
		try {
			// Delegates to native code; NavInfoHelper.findNavPointIdx offers a Java-side lookup
			// over the same kind of data.
			nRet = findNaviPoint(bookInfo, htmlIndex, elementIndex);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("findNaviPoint:crashError:"+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * 获取全书中有图片的章节对应图片信息列表
	 * @param bookInfo
	 * @return
	 * 			>=0：成功，表示epub_ImageList中图片的数量
	 * 			-1：失败，readerID/ElementIndex无效
	 */
	static int getImageListForBookReadCore(BookInfo bookInfo) {
		int nRet = -1;
		try {
			// Book-wide and chapter image queries share epub_ImageList, so each clears it and only
			// the latest query's images remain.
			epub_ImageList.clear();
			nRet = getImageListForBook(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getImageListForBook:crashError:"+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * 获取当前章节对应图片信息列表
	 * @param bookInfo
	 * @return
	 * 			>=0：成功，表示epub_ImageList中图片的数量
	 * 			-1：失败，readerID/ElementIndex无效
	 */
	static int getImageListForChapterReadCore(BookInfo bookInfo) {
		int nRet = -1;
		try {
			epub_ImageList.clear();
			nRet = getImageListForChapter(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getImageListForChapter:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * 更新当前epub中某本图片的状态
	 * @param bookInfo
	 * @param imagePath
	 * @return
	 * 			>0:成功
	 * 			-1：失败
	 * 			-2：在章节s中没有找到对应的图片
	 */
	static int updateImageStatusReadCore(BookInfo bookInfo, String imagePath){
		// Passes the image path straight through; -2 is documented as image not found in the
		// chapter.
		int nRet = -1;
		try {
			nRet = updateImageStatus(bookInfo, imagePath);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("updateImageStatus:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * Every wrapper routes its crash text here, which logs it at error level with the class name
	 * as the tag.
	 */
	private static void handleReadCoreCrash(String message) {
		Log.e(ReadCoreJni.class.getName(), "handleReadCoreCrash: "+message);
	}
	
	static int getTextNavPointsReadCore(BookInfo bookInfo){
		int nRet = -1;
		try {
			// Cleared so the native call's addTextNavPoint callbacks rebuild the text table of
			// contents from empty.
			text_navPointList.clear();
			nRet = getTextNavPoints(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getTextNavPoints:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}

	static int setPDFInitInfoReadCore(){
		int nRet = -1;
		try {
			// Sends the shared mPDFInitInfo with whatever resource path and limits it currently
			// holds.
			nRet = setPDFInitInfo(mPDFInitInfo);
		} catch (Throwable th) {
			ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("setPDFInitInfo:crashError" + ";message = " + Log.getStackTraceString(th));
		}
		return nRet;
	}
	
	static int getPDFNavPointsReadCore(BookInfo bookInfo){
		int nRet = -1;
		try {
			// Cleared before the native call refills it through addPDFNavPoint.
			pdf_navPointList.clear();
			nRet = getPDFNavPoints(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getPDFNavPoints:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	static int getPDFPageImageWidthHeightReadCore(BookInfo bookInfo){
		int nRet = -1;
		try {
			// Zeroed first so a page size left over from a previous page cannot be mistaken for
			// the new one.
			mPageWidth = 0;
			mPageHeight = 0;
			nRet = getPDFPageImageWidthHeight(bookInfo);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getPDFPageImageWidthHeight:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	static int getPDFPageImagePatchReadCore(BookInfo bookInfo, Bitmap bitmap, int pageW, int pageH,int patchX,int patchY){
		int nRet = -1;
		try {
			// Passes the bitmap together with the page size and patch offset to native code; on
			// failure all six values appear in the log.
			nRet = getPDFPageImagePatch(bookInfo,bitmap,pageW,pageH,patchX,patchY);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
			handleReadCoreCrash("getPDFPageImagePatch:crashError:bookInfo:"+(bookInfo == null ? "" : bookInfo.getBookInfo())+";bitmap_config = "+bitmap.getConfig()+";bitmap_width = "+bitmap.getWidth()+";bitmap_height= "+bitmap.getHeight()+";pageW = "+pageW+";pageH = "+pageH+";patchX = "+patchX+";patchY = "+patchY+";message = "+Log.getStackTraceString(th));
        }
		return nRet;
	}
	
	/**
	 * Stores the page count for the Java side; the wrappers themselves return the native result
	 * instead.
	 */
	static void setPageCount(int count)
	{
		nPageCount = count;
	}
	
	/**
	 * Public no-argument overload that returns the cached count, which is 0 after
	 * closeReaderReadCore.
	 */
	public static int getPageCount()
	{
		return nPageCount;
	}
	
	static int getElementSize()
	{
		return nElementSize;
	}
	
	static void setElementSize(int size)
	{
		nElementSize = size;
	}
	
	static int getPageIndex() {
		return nPageIndex;
	}
	
	static void setPageIndex(int index) {
		nPageIndex = index;
	}
	
	/**
	 * Private because its only reader is loadChapterReadCore's anchor resolution.
	 */
	private static int getStartElementIndex() {
		return nStartElementIndex;
	}
	
	static void setStartElementIndex(int index) {
		nStartElementIndex = index;
	}
	
	static int getElementCountInPage() {
		return nElementCountInPage;
	}
	
	static void setElementCountInPage(int count) {
		nElementCountInPage = count;
	}
	
	/**
	 * Reports the flag stored by setShouldReLayout; closeReaderReadCore resets it to false.
	 */
	static boolean shouldReLayout() {
		return bShouldReLayout;
	}
	
	static void setShouldReLayout(boolean bLayout) {
		bShouldReLayout = bLayout;
	}
	
	static boolean headerIsDisplay() {
		return headerIsDisplay;
	}
	
	static void setHeaderisDisplay(boolean isDisplay) {
		headerIsDisplay = isDisplay;
	}
	
	static int getHeaderColor() {
		return headerColor;
	}
	
	static void setHeaderColor(int color) {
		headerColor = color;
	}
	
	static boolean footerIsDisplay() {
		return footerIsDisplay;
	}
	
	static void setFooterisDisplay(boolean isDisplay) {
		footerIsDisplay = isDisplay;
	}
	
	static int getFooterColor() {
		return footerColor;
	}
	
	static void setFooterColor(int color) {
		footerColor = color;
	}
	
	/**
	 * Appends in call order, so a file's position in epub_htmlList is the order in which it was
	 * added.
	 */
	static void addHtmlPath(String href, boolean bExists) {
		epub_htmlList.add(new HtmlItem(href, bExists));
	}
	
	/**
	 * An elementIndex of -1 marks an anchor not yet resolved; loadChapterReadCore replaces it once
	 * the chapter with a matching href loads.
	 */
	static void addNavPoint(int order,int level,String label,String href,String anchor,int elementIndex, boolean bExists) {
		epub_navPointList.add(new NavPoint(order, level, label, href, anchor, elementIndex, bExists));
	}
	
	/**
	 * Appends to the list that both image wrappers clear before their native calls.
	 */
	static void addImageInfo(String path, String cdnUrl) {
		epub_ImageList.add(new ImageInfo(path, cdnUrl));
	}
	
	/**
	 * Records that nav point nTempNavPtIdx begins in html item nTempHtmItemIdx; NavInfoHelper
	 * scans these pairs from last to first.
	 */
	static void addNaviInfoItem(final int nTempHtmItemIdx, final int nTempNavPtIdx) {
		sNavInfoHelper.addItem(nTempHtmItemIdx, nTempNavPtIdx);
	}
	
	/**
	 * Offsets mark the start and end positions of a text chapter, matching BookInfo's startOffset
	 * and endOffset.
	 */
	static void addTextNavPoint(int order,String label,int startOffset,int endOffset) {
		text_navPointList.add(new TextNavPoint(order, label, startOffset, endOffset));
	}
	
	/**
	 * Appends one PDF table-of-contents entry that points to a page index.
	 */
	static void addPDFNavPoint(int nOrder,int nLevel,String label,int nPageIndex){
		pdf_navPointList.add(new PDFNavPoint(nOrder,nLevel,label,nPageIndex));
	}
	
	static void setPageWidth(int nPageWidth){
		mPageWidth = nPageWidth;
	}
	
	static void setPageHeight(int nPageHeight){
		mPageHeight = nPageHeight;
	}
	

	/**
	 * The first group declares throws Exception and the later ones do not; either way, every
	 * wrapper catches Throwable, so errors from the native side are handled the same.
	 */
	private static native void getVersion(ReadCoreVersion version) throws Exception;
	private static native void init(Resource[] resources)throws Exception;
	private static native void loadResource(Resource resource) throws Exception;
	private static native void unInit()throws Exception;
	private static native int createReaderByBookInfo(BookInfo bookInfo)throws Exception;
	private static native void closeReader(String bookId)throws Exception;
	private static native int setPageStyle(String bookId, PageStyle pageStyle)throws Exception;
	private static native int loadChapter(BookInfo bookInfo)throws Exception;
	private static native int getPageCount(BookInfo bookInfo)throws Exception;
	private static native int getPageImage(BookInfo bookInfo, Bitmap bitmap)throws Exception;
	private static native int getPageIndexByElementIndex(BookInfo bookInfo, int nElementIndex)throws Exception;
	private static native int getPageIndexByAnchor(BookInfo bookInfo, String anchorID)throws Exception;
	private static native int getStartElementIndexByPageIndex(BookInfo bookInfo)throws Exception;
	private static native int getTTSInfoByPos(BookInfo bookInfo, int xPos, int yPos, TTSInfo ttsInfo)throws Exception;
	private static native int getTTSInfo(BookInfo bookInfo, int elementIndex, TTSInfo ttsInfo)throws Exception;
	private static native int getEpubMeta(BookInfo bookInfo);
	private static native int findNaviPoint(BookInfo bookInfo, int htmlIndex, int elementIndex);
	private static native int getImageListForBook(BookInfo bookInfo);
	private static native int getImageListForChapter(BookInfo bookInfo);
	private static native int updateImageStatus(BookInfo bookInfo, String imagePath);
	private static native int getTextNavPoints(BookInfo bookInfo);
	private static native int setPDFInitInfo(PDFInitInfo initInfo);
	private static native int getPDFNavPoints(BookInfo bookInfo);
	private static native int getPDFPageImageWidthHeight(BookInfo bookInfo);
	private static native int getPDFPageImagePatch(BookInfo bookInfo, Bitmap bitmap, int pageW, int pageH,int patchX,int patchY);

	static class ReadCoreVersion {
		int major_Version_Number;
		int minor_Version_Number;
		int revision_Number;
		int build_Number;

		String getReadCoreVersion(){
			return major_Version_Number+"."+minor_Version_Number+"."+revision_Number+"."+build_Number;
		}
	}

	/**
	 * Base for resources passed to init and loadResource; resourceType is 0 for fonts and 1 for
	 * CSS, as the subclasses set it.
	 */
	public static class Resource {
		final static int FONT_RESOURCE_TYPE = 0;
		final static int CSS_RESOURCE_TYPE = 1;
		String path;
		int resourceType;

		Resource(String path, int resourceType) {
			this.path = path;
			this.resourceType = resourceType;
		}

		/**
		 * Text used only in crash logs, in the form "path = ...;resourceType = ...".
		 */
		String getResource() {
			return "path = " + path +";resourceType = "+resourceType;
		}
	}

	/**
	 * Adds the font's charset, type and style flags to the base path, using the constants declared
	 * here.
	 */
	public static class FontResource extends Resource {
		public final static  int KAITI_FONT_TYPE      = 0;//楷体
		public final static  int SONGTI_FONT_TYPE     = 1;//宋体
		public final static  int HEITI_FONT_TYPE      = 2;//黑体
		public final static  int FANGSONG_FONT_TYPE   = 3;//仿宋
		public final static  int UNKNOWN_FONT_TYPE    = 4;//unknown
		public final static  int GB_CHARSET_TYPE      = 0;
		public final static  int ANSI_CHARSET_TYPE    = 1;
		int charsetType;
		int fontType;
		boolean isMonoSpace;
		boolean isSerif;
		public  FontResource(String path,int charsetType , int fontType , boolean isMonoSpace , boolean isSerif ) {
			super(path, Resource.FONT_RESOURCE_TYPE);
			this.charsetType = charsetType;
			this.fontType = fontType;
			this.isMonoSpace = isMonoSpace;
			this.isSerif = isSerif;
		}
		/**
		 * Extends the base description so crash logs also show the font attributes.
		 */
		String getResource() {
			return super.getResource() + ";charsetType = " + charsetType
					+ ";fontType = " + fontType + ";isMonoSpace = " + isMonoSpace
					+ ";isSerif = " + isSerif;
		}
	}


	/**
	 * Carries only a path, tagged with CSS_RESOURCE_TYPE.
	 */
	public static class CssResource extends Resource {
		public CssResource(String path) {
			super(path, Resource.CSS_RESOURCE_TYPE);
		}
	}
	
	/**
	 * Serializable, with a fixed serialVersionUID, so saved instances stay readable while the
	 * fields keep their form; the same object goes to every native call that identifies a book and
	 * chapter.
	 */
	public static class BookInfo implements Serializable{
		private static final long serialVersionUID = -9138900188166522474L;

		public final static int TYPE_EPUB_DRM = 3;
		
		int bookType;
		public String bookId;				///图书ID
		String chapterIndex;			///章节索引
		public int pageIndex;				///章节所在的page索引（静态布局用）
		String path;						///章节在磁盘中的路径
		String externalStore;				///图书所在的沙盒路径
		public String licenceBase64;		///granlogic产生的授权文件sessionkey
		String userID;						///图书所对应的用户ID
		int startOffset;			      	/// TXT文本内容的开始位置
		int endOffset;				    ///TXT文本内容的结束位置
		String htmlContent;					/// html文本内容
		String templateCSSPath;				//书找引擎使用的公共Css

		public BookInfo(int bookType,String bookId,String chapterIndex, int pageIndex, 
				String path,String externalStore,String licenceBase64, String userID) {
			// The defaults are overwritten at once by the arguments, so only htmlContent,
			// templateCSSPath and the two offsets keep the values set here.
			super();
			htmlContent = "";
			templateCSSPath = "";
			this.path = "";
			this.externalStore = "";
			this.licenceBase64 = "";
			this.userID = "";
			startOffset	= 0;
			endOffset	= 0;
			this.bookType = bookType;
			this.bookId = bookId;
			this.chapterIndex = chapterIndex;
			this.pageIndex = pageIndex;
			this.path = path;
			this.externalStore = externalStore;
			this.licenceBase64 = licenceBase64;
			this.userID = userID;
		}
		/**
		 * Builds the log description used by the crash handlers; path, externalStore,
		 * licenceBase64 and userID are left out.
		 */
		String getBookInfo() {
			String _htmlContent = htmlContent;
			// A null or empty htmlContent is shown as "read" rather than left blank.
			if (TextUtils.isEmpty(htmlContent)) {
				_htmlContent = "read";
			}
			// Content longer than 174762 characters is cut to its first 174762, which keeps a
			// whole chapter out of a single log line.
			if(htmlContent!=null&&htmlContent.length() > 174762){
				_htmlContent = _htmlContent.substring(0, 174762);
			}
			String description = "";
			description += "bookType = "+bookType+";";
			description += "bookId = "+bookId+";";
			description += "chapterIndex = "+chapterIndex+";";
			description += "pageIndex = "+pageIndex+";";
			description += "htmlContent = "+_htmlContent+";";
			description += "startOffset = "+startOffset+";";
			description += "endOffset = "+endOffset;
			return description;
		}

		/**
		 * Builds the path of a sibling html file named after the id: htmPath "/a/b/c.html" and id
		 * "x" give "/a/b/x.html". An empty or null htmPath returns "".
		 */
		String getPath(String htmPath, String htmlOveId){
			String filepath = "";
			String htmlResourceId = htmlOveId;
			if (!TextUtils.isEmpty(htmPath)) {
				File file = new File(htmPath);
				// For a bare file name getParent is null, and File with a null parent uses the
				// child alone, so "c.html" and "x" give "x.html".
				String htmlParentPath = file.getParent();
				File htmlfile = new File(htmlParentPath, htmlResourceId + ".html");
				filepath = htmlfile.getPath();
			}
			return filepath;
		}
	}
	

	
	/**
	 * Filled by native code: setInfo resets it, then addLineBox and addLineBoxStartIndex append
	 * the same number of entries, one per line.
	 */
	public static class TTSInfo {
		public String content;
		public int nEndElementIndex;
		public int nYPos;
		public ArrayList<ERect> lineBoxes;
		public ArrayList<Integer> lineBoxesStartIndex;
		
		public TTSInfo() {
			super();
			content = "";
			nEndElementIndex = 0;
			nYPos = 0;
			lineBoxes = new ArrayList<ERect>();
			lineBoxesStartIndex = new ArrayList<Integer>();
		}
		
		/**
		 * Clearing both lists here keeps line boxes from an earlier call out of the new result.
		 */
		public void setInfo(String content, int index, int yPos) {
			this.content = content;
			this.nEndElementIndex = index;
			this.nYPos = yPos;
			this.lineBoxes.clear();
			this.lineBoxesStartIndex.clear();
		}
		
		/**
		 * Wraps the coordinates in an ERect and appends it; its position lines up with the start
		 * index added through addLineBoxStartIndex.
		 */
		public void addLineBox(int left,int top,int right,int bottom) {
			ERect rect = new ERect(left, top, right, bottom);
			lineBoxes.add(rect);
		}
		
		public void addLineBoxStartIndex(int startIndex) {
			lineBoxesStartIndex.add(Integer.valueOf(startIndex));
		}
	}
	
	/**
	 * One html file of the EPUB and whether it exists, as reported through addHtmlPath.
	 */
	public static class HtmlItem {
		public String  href;
		public boolean isExist;
		
		public HtmlItem(String href,boolean isExist) {
			this.href = href;
			this.isExist = isExist;
		}
	}
	
	/**
	 * elementIndex is -1 until resolved; only loadChapterReadCore changes it after creation, when
	 * href equals the loaded chapter's path.
	 */
	public static class NavPoint {
		public int order;
		public int level;
		public String label;
		public String href;
		public String anchor;
		public int elementIndex;
		public boolean isHrefExist;
		
		public NavPoint(int order,int level,String label,String href,String anchor, int elementIndex, boolean isHrefExist) {
			this.order = order;
			this.level = level;
			this.label = label;
			this.href  = href;
			this.anchor = anchor;
			this.elementIndex = elementIndex;
			this.isHrefExist = isHrefExist;
		}
	}
	
	/**
	 * Pairs an index into epub_htmlList with an index into epub_navPointList.
	 */
	public static class NavInfoItem {
		public int htmlItemIdx;				//!< 记录的文件列表的索引
		public int navPointIdx;				//!< 记录某个Html文件的开头的目录ID
		
		public NavInfoItem(int nTmpHtmlItemIdx,int nTmpNavPtIdx) {
			this.htmlItemIdx = nTmpHtmlItemIdx;
			this.navPointIdx = nTmpNavPtIdx;
		}
	}
	
	/**
	 * epub当前章节的页码所对应的目录结点的索引
	 * 注意：该数据结构保存的是每个页的第一个元素对应的目录结点，后续的元素因其位于该元素之后，而且在highlight模式下属于原始元素，故推理如下：
	 * 1. 当元素b处于元素a之后，此时若存在n个目录结点a1,a2,...an
	 * 2. a1~an都是目录结点，就当成一个目录结点处理即可（此处取距离a最近的）
	 */
	public static class NavInfoHelper {
		/**
		 * Scanned from the end by findNavPointIdx, so entries must be added in reading order for
		 * the backward scan to find the nearest earlier nav point.
		 */
		ArrayList<NavInfoItem> mEpub_navInfoItem;
		
		public NavInfoHelper() {
			mEpub_navInfoItem = new ArrayList<NavInfoItem>();
		}
		
		void addItem(int nTempHtmItemIdx, int nTempNavPtIdx) {
			mEpub_navInfoItem.add(new NavInfoItem(nTempHtmItemIdx, nTempNavPtIdx));
		}
		
		/**
		 * Returns the last nav point at or before the given position. Items (0,0), (2,3) and
		 * (2,5), where nav point 3 has elementIndex 10 and nav point 5 has 60: a query for html 2
		 * and element 40 skips (2,5) because 60 > 40, then returns 3 from (2,3).
		 */
		public int findNavPointIdx(int htmlIndex, int elementIndex) {
			for (int idx = mEpub_navInfoItem.size() - 1; idx >= 0; --idx) {
				NavInfoItem navInfoItem = mEpub_navInfoItem.get(idx);
				// A -1 nav index ends the search with -1 at once; earlier items are not checked.
				if (navInfoItem.navPointIdx == -1) {
					return -1;
				}
				// Any item in an earlier html file already comes before the position, so its nav
				// point is returned without comparing element indices.
				if (navInfoItem.htmlItemIdx < htmlIndex) {
					return navInfoItem.navPointIdx;
				} else if (navInfoItem.htmlItemIdx == htmlIndex) {
					// navPointIdx must be a valid index into epub_navPointList; that list holds
					// element indices, which this helper does not store.
					NavPoint navPoint = epub_navPointList.get(navInfoItem.navPointIdx);
					if (navPoint.elementIndex <= elementIndex) {
						return navInfoItem.navPointIdx;
					}
				}
			}
			
			// Reached when no item lies at or before the position, including when the helper is
			// empty.
			return -1;
		}
		
		/**
		 * Called from getEpubMetaReadCore and closeReaderReadCore together with the lists it
		 * refers to.
		 */
		void clear() {
			mEpub_navInfoItem.clear();
		}
	}
	
	/**
	 * Line box rectangle in the coordinates supplied by native code.
	 */
	public static class ERect {
		public int left;
		public int top;
		public int right;
		public int bottom;
		
		public ERect(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
	
	/**
	 * Local image path together with the URL stored in cdn_url.
	 */
	public static class ImageInfo {
		public String path;
		public String cdn_url;
		
		public ImageInfo(String path, String url) {
			this.path = path;
			this.cdn_url = url;
		}
	}
	
	public static class TextNavPoint {
		public int order;
		public String label;
		public int startOffset;
		public int endOffset;

		public TextNavPoint(int order,String label,int startOffset,int endOffset) {
			this.order = order;
			this.label = label;
			this.startOffset = startOffset;
			this.endOffset = endOffset;
		}
	}
	
	/**
	 * The constructor and the one-argument setPDFInitInfo apply the same defaults: memory 128 *
	 * 1024 * 1024 = 134,217,728, cache capacity 10, resolution 160.
	 */
	public static class PDFInitInfo {
		public String resourcePath;
		public int nMaxMemory;
		public int nCacheCapacity;
		public int resolution;
		
		public PDFInitInfo(String resourcePath) {
			this.resourcePath  = resourcePath;
			this.nMaxMemory 	= 128 * 1024 * 1024;
			this.nCacheCapacity = 10;
			this.resolution		= 160;
		}

		/**
		 * Resets all three limits to the defaults while replacing the path, so limits set earlier
		 * through the four-argument form are lost.
		 */
		public void setPDFInitInfo(String resourcePath) {
			this.resourcePath  = resourcePath;
			this.nMaxMemory 	= 128 * 1024 * 1024;
			this.nCacheCapacity = 10;
			this.resolution		= 160;
		}
		
		/**
		 * Sets every field from the arguments, with no range checks.
		 */
		public void setPDFInitInfo(String resourcePath,int nMaxMemory,int nCacheCapacity,int resolution) {
			this.resourcePath  = resourcePath;
			this.nMaxMemory 	= nMaxMemory;
			this.nCacheCapacity = nCacheCapacity;
			this.resolution		= resolution;
		}
	}
	
	public static class PDFNavPoint {
		public int nOrder;
		public int nLevel;
		public String label;
		public int nPageIndex;

		/**
		 * Package-private, so outside code cannot build entries; they come only from
		 * addPDFNavPoint.
		 */
		PDFNavPoint(int nOrder,int nLevel,String label,int nPageIndex) {
			this.nOrder 		= nOrder;
			this.nLevel 		= nLevel;
			this.label 			= label;
			this.nPageIndex 	= nPageIndex;
		}
	}
	

	/**
	 * Layout and font settings passed to setPageStyle; colorStyle is handed over as a string
	 * without being parsed here.
	 */
	public static class PageStyle {
		String ansiFontPath;
		String gbFontPath;
		String fallbackFontPath;
		String[] possibleFallbackFontPaths;
		float screenWidth;
		float screenHeight;
		float pageMarginTop;
		float pageMarginBottom;
		float pageMarginHorizon;
		float reservedHeight;
		int default_fontSize;
		int fontSize;
		float lineSpaceFactor;
		float paraSpaceFactor;
		String colorStyle;
		/**
		 * Arguments are in a different order from the fields: after colorStyle they run fallback
		 * and GB font paths, then line spacing, bottom, horizontal and top margins, paragraph
		 * spacing, then height before width, so callers must match this order.
		 */
		public PageStyle(String ansiFontPath, int fontSize,int default_fontSize, String colorStyle,
				String fallbackFontPath, String gbFontPath,String[]possibleFallbackFontPaths, float lineSpaceFactor,
						 float pageMarginBottom,float pageMarginHorizon,
						 float pageMarginTop,float paraSpaceFactor,
						 float screenHeight,float screenWidth) {
			super();
			this.ansiFontPath = ansiFontPath;
			this.fontSize = fontSize;
			this.default_fontSize = default_fontSize ;
			this.colorStyle = colorStyle;
			this.fallbackFontPath = fallbackFontPath;
			this.gbFontPath = gbFontPath;
			this.lineSpaceFactor = lineSpaceFactor;
			this.pageMarginBottom = pageMarginBottom;
			this.pageMarginHorizon = pageMarginHorizon;
			this.pageMarginTop = pageMarginTop;
			this.paraSpaceFactor = paraSpaceFactor;
			this.screenHeight = screenHeight;
			this.screenWidth  = screenWidth;
			this.possibleFallbackFontPaths = possibleFallbackFontPaths;
			// Always 0 here; no constructor argument sets it.
			this.reservedHeight = 0.f;
		}
		
		/**
		 * Log text only; it leaves out default_fontSize, possibleFallbackFontPaths and
		 * reservedHeight.
		 */
		String getPageStyle() {
			String styleText = "";
			styleText += "ansiFontPath = "+ ansiFontPath+";";
			styleText += "GBFontPath = "+gbFontPath+";";
			styleText += "FallbackFontPath = "+fallbackFontPath+";";
			styleText += "screenWidth = "+screenWidth+";";
			styleText += "screenHeight = "+ screenHeight+";";
			styleText += "pageMarginTop = "+pageMarginTop+";";
			styleText += "pageMarginBottom = "+pageMarginBottom+";";
			styleText += "pageMarginHorizon = "+pageMarginHorizon+";";
			styleText += "fontSize = "+fontSize+";";
			styleText += "lineSpaceFactor = "+lineSpaceFactor+";";
			styleText += "paraSpaceFactor = "+paraSpaceFactor+";";
			styleText += "colorStyle = "+colorStyle;
			return styleText;
		}
	}

}
