/*
 * Shows a small popup above an anchor view that previews one emoticon image from its local file.
 * The constructor builds the popup and its thumbnail view through initView. show stores the item,
 * loads its image, and positions the popup relative to the anchor and the caller's scroll offset.
 * Tapping the thumbnail hands the last shown item to the listener and, when player info was given,
 * sends a click pingback. dismiss closes the popup and may be called at any time.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;

import org.teldetix.video.tools.DeviceUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

public class EmoticonFloatView implements View.OnClickListener {

	private static final String TAG = "[danmaku][emoticon]";

	private Context context;
	private PopupWindow popupWindow;
	private View anchorView;
	private QiyiDraweeView floatThumb;
	private EmoticonClickListener listener;
	private EmoticonItem selectedItem;

	/**
	 * A popup that was never shown is a no-op here; an IllegalArgumentException from the platform
	 * dismiss is printed and swallowed so closing never propagates an error to the caller.
	 */
	public void dismiss(){
		if(popupWindow != null){
			try {
				popupWindow.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}


	public EmoticonFloatView(Context context , View anchorView, DanmakuPlayerInfo info, EmoticonClickListener listener){
		this.context = context;
		this.anchorView = anchorView;
		this.listener = listener;
		playerInfo = info;
		this.initView();

	}

	/**
	 * Rebuilds the popup if it is missing. The image is loaded as a file URI from the item's local
	 * path. showAsDropDown places the popup under the anchor's bottom edge, so the offset -h lifts
	 * it by the anchor height plus 50dp. For example, a 120px anchor at density 3 gives h = 120 +
	 * 150 = 270, putting the popup's top 50dp above the anchor's top. xoff shifts it 37dp left of
	 * scrollX.
	 */
	public void show(EmoticonItem item, int scrollX){
		if(this.popupWindow == null){
			initView();
		}
		selectedItem=item;

		DanmakuImageUtil.loadImage((SimpleDraweeView) floatThumb, "file://" + selectedItem.getLocalPath());
		int h =  anchorView.getHeight() + DeviceUtils.dpToPx(50);
		int xoff = scrollX -  DeviceUtils.dpToPx(37);
		popupWindow.showAsDropDown(anchorView, xoff, -h);
		DanmakuLog.debug(TAG, "showEmoticonFloatView end, xoff:%d", xoff);
	}

	@Override
	public void onClick(View v)
	{
		// Only the thumbnail is wired to this listener; the item passed on is the one stored by
		// the most recent show.
		if(v == floatThumb){
			listener.onEmoticonClick(selectedItem);
			if (playerInfo != null){
				DanmakuPingbackHelper.sendClickPingback(DanmakuPingbackHelper.getRpage(playerInfo),"block-tucaou-tip","click_recommend_emoji",selectedItem.getBean().getId(),""+playerInfo.getCid(),playerInfo.getAlbumId(),playerInfo.getTvId());
			}
		}
	}

	private void initView(){
		View contentView = LayoutInflater.from(this.context).inflate(R.layout.danmaku_send_emoticon_float_view, null);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the popup sizes
		// to its inflated layout.
		this.popupWindow = new PopupWindow( contentView, -2, -2);
		popupWindow.setContentView(contentView);
		this.floatThumb = (QiyiDraweeView)contentView.findViewById(R.id.float_Thrumb);
		//允许外部触摸
		popupWindow.setOutsideTouchable(true);
		//允许触摸
		popupWindow.setTouchable(true);
		//添加点击事件
		this.floatThumb.setOnClickListener(this);
	}

	private DanmakuPlayerInfo playerInfo;
}
