/*
 * Builds click and show pingback statistics for the offline-download screens and passes them to
 * MessageDelivery. Most deliver methods map the caller's page code (EVENT_*) to an rpage string,
 * map a rate or entry code to a block or rseat string, set the t field and call
 * deliverClickPingback. The two show methods use t "21", the click methods use "20", and
 * deliverDownloadTaskNums leaves t unset. Unknown codes never throw: the field stays empty, a
 * debug line is logged and the pingback is still sent. The last four methods pass an already-built
 * statistics object straight to MessageDelivery.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosShareStatistics;

public class PlayerDeliverHelper {
    
    public static final String TAG = "PlayerDeliverHelper";
    /**
     * These are the `from` values the methods accept, each mapped to the matching KEY_ page name.
     * Any other value leaves rpage empty.
     */
    public static final int EVENT_HALF_PLY = 1;
    public static final int EVENT_FULL_PLY = 2;
    public static final int EVENT_SEARCH_RST = 3;
    public static final int EVENT_DOWNLOAD_VIEW = 4;
    
    /******** half page and full page ***********/
    public static final String KEY_HALF_PLY = "half_ply";//半屏页pingback字段
    public static final String KEY_FULL_PLY = "full_ply";//全屏页pingback字段
    public static final String KEY_SEARCH_RST = "search_rst";//搜索结果页pingback字段
    public static final String KEY_DOWNLOAD_VIEW = "download_view";//离线观看页pingback字段

    /******** block rseat ********/
    public static final String KEY_DOWNLOAD_SELECT = "download_select";//多集离线加码率位置点击
    public static final String KEY_DOWNLOAD_JS = "download_js";//极速点击
    public static final String KEY_DOWNLOAD_GQ = "download_gq";//高清点击
    public static final String KEY_DOWNLOAD_LC = "download_lc";
    public static final String KEY_DOWNLOAD_720P = "download_720P";//720P点击
    public static final String KEY_DOWNLOAD_1080P = "download_1080P";//1080P点击
    public static final String KEY_DOWNLOAD_SELECT_DSP = "download_select_dsp";//单集离线加码率位置点击
    public static final String KEY_DOWNLOAD_JS_DSP = "download_js_dsp";//极速点击
    public static final String KEY_DOWNLOAD_GQ_DSP = "download_gq_dsp";//高清点击
    public static final String KEY_DOWNLOAD_LC_DSP = "download_lc_dsp";
    public static final String KEY_DOWNLOAD_720P_DSP = "download_720P_dsp";//720P
    public static final String KEY_DOWNLOAD_1080P_DSP = "download_1080P_dsp";//1080P点击
    public static final String KEY_DOWNLOAD_STREAM = "download_stream";
    //半屏
    public static final String PINGBACK_HALF_CAOZUOLAN = "half_caozuolan";
    // 全屏入口
    public static final String PINGBACK_DOWNLOAD_ENTRANCE = "download_entrance";
    //缓存数量
    public static final String PINGBACK_DOWNLOAD_VIDEONUMBER = "download_VideoNumber";
    
    //引导开通vip的segment
    public static final String RSEAT_DOWNLOAD_ENTRANCE_VIP = "download_entrance_vip";
    
    public static final String KEY_LXGLRK_R = "lxglrk_r";
    public static final String KEY_LXGLRK_BAR = "lxglrk_bar";
    public static final String KEY_LXGLRK_ZZHC = "lxglrk_zzhc";
    public static final String KEY_LXGLRK_WJJ = "lxglrk_wjj";
    
    /**
     * rseatType values accepted by deliverDownloadEntranceEventForClick2, each mapped to the
     * KEY_LXGLRK_ string of the same suffix.
     */
    public static final int EVENT_LXGLRK_R = 18;
    public static final int EVENT_LXGLRK_BAR = 19;
    public static final int EVENT_LXGLRK_ZZHC = 20;
    public static final int EVENT_LXGLRK_WJJ = 21;

    public static void deliverDownloadRateEventForShow(Context context, int from, int rate){
        // A null context returns before anything is built or sent.
        if(context == null) return;
        
        DebugLog.log(TAG, "*****展现pingback--离线添加页面多剧集和单剧集码流展现事件");
        String rpage = "";
        String block = "";
        int t = 21;
        DebugLog.log(TAG, "rate = ", rate);
        // This switch has no default, so an unknown `from` leaves rpage as "". The check below
        // only logs that case.
        switch(from){
        case EVENT_HALF_PLY: rpage = KEY_HALF_PLY; break;
        case EVENT_FULL_PLY: rpage = KEY_FULL_PLY; break;
        case EVENT_SEARCH_RST: rpage = KEY_SEARCH_RST; break;
        case EVENT_DOWNLOAD_VIEW: rpage = KEY_DOWNLOAD_VIEW; break;
        }
        
        if(rpage.equals("")){
            DebugLog.log(TAG, "rpage error");
        }
        
        // The rate codes pair up: 1 or 128 map to the js block, 2 or 8 to gq, 4 or 32 to lc, 16 to
        // 720P and 512 to 1080P. -1 maps to the single-episode select block and -2 to the
        // multi-episode one. Example: from EVENT_FULL_PLY with rate 8 sends rpage "full_ply",
        // block "download_gq", t "21".
        if(rate == 1 || rate == 128){
            block = KEY_DOWNLOAD_JS;
        }else if(rate == 2 || rate == 8){
            block = KEY_DOWNLOAD_GQ;
        }else if(rate == 4 || rate == 32){
            block = KEY_DOWNLOAD_LC;
        }else if(rate == 16){
            block = KEY_DOWNLOAD_720P;
        }else if(rate == 512){
            block = KEY_DOWNLOAD_1080P;
        }else if(rate == -1){
            block = KEY_DOWNLOAD_SELECT_DSP;
        }else if(rate == -2){
            block = KEY_DOWNLOAD_SELECT;
        }else{
            block = "";
            DebugLog.log(TAG, "block error");
        }
        
        DebugLog.log(TAG, "rpage = ", rpage);
        DebugLog.log(TAG, "block = ", block);
        
        ClickPingbackStatistics stat = new ClickPingbackStatistics();
        stat.rpage = rpage;
        stat.block = block;
        // t is 21 here, for a show event; the click methods below use 20.
        stat.t = String.valueOf(t);
        
        deliverClickPingback(context, stat);
        
    }
    
    /**
     * 点击列表页多集
     */
    public static void deliverDownloadRateEventForClick(Context context, int from, int rate){
    	if(context == null) return;
    	
    	DebugLog.log(TAG, "*****点击pingback--离线添加页面多剧集码流点击事件*****");
    	String rpage = "";
    	String rseat = "";
    	int t = 20;
    	
    	DebugLog.log(TAG, "rate = ", rate);
    	
    	switch(from){
    	case EVENT_HALF_PLY: rpage = KEY_HALF_PLY; break;
    	case EVENT_FULL_PLY: rpage = KEY_FULL_PLY; break;
    	case EVENT_SEARCH_RST: rpage = KEY_SEARCH_RST; break;
    	case EVENT_DOWNLOAD_VIEW: rpage = KEY_DOWNLOAD_VIEW; break;
    	default: DebugLog.log(TAG, "rpage error");
    	}
    	
    	// Here the rate chooses the rseat, and the block is fixed to the multi-episode select key.
    	// Rate 0 maps to the generic stream seat. -1 and -2 are not accepted and fall to the empty
    	// default. Example: rate 128 gives rseat "download_js".
    	switch(rate){
        case 0: rseat = KEY_DOWNLOAD_STREAM; break;
        case 1: 
        case 128: rseat = KEY_DOWNLOAD_JS; break;
        case 2: 
        case 8: rseat = KEY_DOWNLOAD_GQ; break;
        case 4: 
        case 32: rseat = KEY_DOWNLOAD_LC; break;
        case 16: rseat = KEY_DOWNLOAD_720P; break;
        case 512: rseat = KEY_DOWNLOAD_1080P; break;
        default:
        	rseat = "";
        	DebugLog.log(TAG, "rseat error");
    	}
    	

		DebugLog.log(TAG, "rpage = ", rpage);
		DebugLog.log(TAG, "rseat = ", rseat);
    	
        ClickPingbackStatistics stat = new ClickPingbackStatistics();
        stat.rpage = rpage;
        stat.rseat = rseat;
        stat.block = KEY_DOWNLOAD_SELECT;
        stat.t = String.valueOf(t);
        
        deliverClickPingback(context, stat);
    }
    
    /**
     * 点击单集码流
     */
    public static void deliverDownloadSingleRateEventForClick(Context context, int from, int rate){
    	if(context == null) return;
    	
    	DebugLog.log(TAG, "*****点击pingback--离线添加页面单剧集码流点击事件*****");
    	String rpage = "";
    	String rseat = "";
    	int t = 20;
    	
    	DebugLog.log(TAG, "rate = ", rate);
    	
    	switch(from){
    	case EVENT_HALF_PLY: rpage = KEY_HALF_PLY; break;
    	case EVENT_FULL_PLY: rpage = KEY_FULL_PLY; break;
    	case EVENT_SEARCH_RST: rpage = KEY_SEARCH_RST; break;
    	case EVENT_DOWNLOAD_VIEW: rpage = KEY_DOWNLOAD_VIEW; break;
    	default: DebugLog.log(TAG, "rpage error");
    	}
    	
    	// Same rate pairs as the multi-episode click, but mapped to the _dsp variants. Rate 0 maps
    	// to the single-episode select seat, which is also used as the block.
    	switch(rate){
        case 0: rseat = KEY_DOWNLOAD_SELECT_DSP; break;
        case 1: 
        case 128: rseat = KEY_DOWNLOAD_JS_DSP; break;
        case 2:
        case 8: rseat = KEY_DOWNLOAD_GQ_DSP; break;
        case 4: 
        case 32: rseat = KEY_DOWNLOAD_LC_DSP; break;
        case 16: rseat = KEY_DOWNLOAD_720P_DSP; break;
        case 512: rseat = KEY_DOWNLOAD_1080P_DSP; break;
        default:
        	rseat = "";
        	DebugLog.log(TAG, "rseat error");
    	}
    	

		DebugLog.log(TAG, "rpage = ", rpage);
		DebugLog.log(TAG, "rseat = ", rseat);
    	
        ClickPingbackStatistics stat = new ClickPingbackStatistics();
        stat.rpage = rpage;
        stat.rseat = rseat;
        stat.block = KEY_DOWNLOAD_SELECT_DSP;
        stat.t = String.valueOf(t);
        
        deliverClickPingback(context, stat);
    }
    
    public static void deliverDownloadEntranceEventForClick2(Context context, int from, int rseatType, String qpid){
    	// A null context sends nothing. Unlike the other methods, this one nests the work inside
    	// the check instead of returning early.
    	if(context != null){
    		DebugLog.log(TAG, "*****点击pingback--离线观看入口2 with qpid*****");
    		String rpage = "";
    		String rseat = "";
    		int t = 20;
    		
    		// Only the half, full and search pages map here. EVENT_DOWNLOAD_VIEW falls to the
    		// default, so rpage stays empty.
    		switch(from){
    		case EVENT_HALF_PLY: rpage = KEY_HALF_PLY; break;
	        case EVENT_FULL_PLY: rpage = KEY_FULL_PLY; break;
	        case EVENT_SEARCH_RST: rpage = KEY_SEARCH_RST; break;
	        default: DebugLog.log(TAG, "rpage error");
    		}
    		
    		switch(rseatType){
    		case EVENT_LXGLRK_R: 
    			rseat = KEY_LXGLRK_R; 
    			break;
	        case EVENT_LXGLRK_BAR:
	        	rseat = KEY_LXGLRK_BAR;
	        	break;
	        case EVENT_LXGLRK_ZZHC:
	        	rseat = KEY_LXGLRK_ZZHC;
	        	break;
	        case EVENT_LXGLRK_WJJ: 
	        	rseat = KEY_LXGLRK_WJJ;
	        	break;
	        default: DebugLog.log(TAG, "rseat error");
    		}
    		
    		DebugLog.log(TAG, "rpage = ", rpage);
    		DebugLog.log(TAG, "rseat = ", rseat);
    		DebugLog.log(TAG, "qpid = ", qpid);
    		
    		ClickPingbackStatistics stat = new ClickPingbackStatistics();
            stat.rpage = rpage;
            stat.rseat = rseat;
            // qpid is copied as given, including null. No block is set for this event.
            stat.qpid = qpid;
            stat.t = String.valueOf(t);
            
            deliverClickPingback(context, stat);
    	}
    }
    
    /**
     * 离线添加页面调起入口的点击投递
     */
    public static void deliverDownloadAddEvent(Context context, int from, String qpid, boolean halfPageHasCaozuolan) {
        if(context == null) return;

        DebugLog.log(TAG, "*****展现pingback--离线添加页面的调起入口统计*****");
        String rpage = "";
        String block = "";
        // rseat is always the download-entrance seat. Only the page decides rpage and block.
        String rseat = PINGBACK_DOWNLOAD_ENTRANCE;
        switch(from){
        case EVENT_HALF_PLY: {
        	rpage = KEY_HALF_PLY; 
        	// The half page gets a block only when it has the operation bar. The full page always
        	// gets the entrance block. The search and download-view pages get none.
        	block = halfPageHasCaozuolan ? PINGBACK_HALF_CAOZUOLAN : "";
        	break;
        }
        case EVENT_FULL_PLY: rpage = KEY_FULL_PLY; block = PINGBACK_DOWNLOAD_ENTRANCE; break;
        case EVENT_SEARCH_RST: rpage = KEY_SEARCH_RST; break;
        case EVENT_DOWNLOAD_VIEW: rpage = KEY_DOWNLOAD_VIEW; break;
        default: DebugLog.log(TAG, "exception");
        }
        
        DebugLog.log(TAG, "rpage = ", rpage);
        ClickPingbackStatistics stat = new ClickPingbackStatistics();
        stat.t = "20";
        stat.qpid = qpid;
        stat.rseat = rseat;
        stat.rpage = rpage;
        // An empty block is left unassigned on stat rather than set to "".
        if(!StringUtils.isEmpty(block)){
            stat.block = block;
        }
        deliverClickPingback(context, stat);
    }

    /**
     * 投递添加离线视频的个数
     */
    public static void deliverDownloadTaskNums(Context context, int size, int from, String c1, String block){
        if(context == null) return;
        DebugLog.log(TAG, "*********添加离线任务个数*********", size);
        ClickPingbackStatistics stat = new ClickPingbackStatistics();
        
        String rpage = "";
        DebugLog.log(TAG, "type = ", from);
        switch(from){
        case EVENT_HALF_PLY: rpage = KEY_HALF_PLY; break;
        case EVENT_FULL_PLY: rpage = KEY_FULL_PLY; break;
        case EVENT_SEARCH_RST: rpage = KEY_SEARCH_RST; break;
        case EVENT_DOWNLOAD_VIEW: rpage = KEY_DOWNLOAD_VIEW; break;
        // An unknown `from` still delivers, with an empty rpage.
        default: rpage = "";
        	DebugLog.log(TAG, "error");
        	break;
        }

        DebugLog.log(TAG, "rpage = ", rpage);
        
        stat.rpage = rpage;
        stat.c1 = c1;
        stat.block = block;
        // The network type is read from the context at the moment of sending.
        stat.setNet(NetWorkTypeUtils.getNetWorkType(context));
        // The task count is sent as a decimal string under the download_VideoNumber key, so size 3
        // gives "3". No t value is set in this method.
        stat.setDownloadVideoNumberValue(PINGBACK_DOWNLOAD_VIDEONUMBER, size + "");
        deliverClickPingback(context, stat);
    }
    
    public static void deliverDownloadEntranceVip(Context context, String rpage){
        DebugLog.log(TAG, "缓存入口VIP开通点击投递");
        // No context check is made here; the context goes straight through to MessageDelivery.
        ClickPingbackStatistics stat = new ClickPingbackStatistics();
        stat.t = "20";
        stat.rseat = RSEAT_DOWNLOAD_ENTRANCE_VIP;
        stat.block = PINGBACK_DOWNLOAD_ENTRANCE;
        stat.rpage = rpage;
        deliverClickPingback(context, stat);
    }
    
    /** 
     * 可点击的缓存按钮展现时投递，包括点击引导开通vip和点击拉起离线添加页面
     */
    public static void delvierDownloadEntranceOrVipShow(Context context, String rpage){
        DebugLog.log(TAG, "可点击的缓存按钮展现时投递，包括点击引导开通vip和点击拉起离线添加页面");
        ClickPingbackStatistics stat = new ClickPingbackStatistics();
        // A show event: t is "21", the block is the entrance block, and no rseat is set.
        stat.t = "21";
        stat.block = PINGBACK_DOWNLOAD_ENTRANCE;
        stat.rpage = rpage;
        deliverClickPingback(context, stat);
    }
    
    //投递点击的pingback
    public static void deliverClickPingback(Context context, ClickPingbackStatistics statistics) {
        // Every click statistic built in this class ends here. The same MessageDelivery.deliver
        // call also takes the other statistics types in the methods below.
        MessageDelivery.getInstance().deliver(context, statistics);
    }

    public static void deliverClickPingbackNew(Context context, ClickPingbackNewStatistics statistics) {
        MessageDelivery.getInstance().deliver(context, statistics);
    }
    
    public static void deliverDownloadQos(Context context, DeliverDownloadStatistics statistics){
        MessageDelivery.getInstance().deliver(context, statistics);
    }
    public static void deliverQosShare(Context context, DeliverQosShareStatistics statistics){
        MessageDelivery.getInstance().deliver(context, statistics);
    }
}
