/*
 * Base activity that supplies a shared title bar and leaves the page body to subclasses. onCreate
 * applies the status bar theme before super.onCreate, installs the shell layout, finds its content
 * container and view pager, then looks up the title bar views. The overridden setContentView puts
 * each subclass layout inside that container instead of replacing the window, so the title bar
 * stays above it. The title setters cut long text, setTitles can swap the single title for a row
 * of pager tabs, and the remaining setters adjust the action area on the right. Every setter uses
 * views found in onCreate, so they must be called after super.onCreate has run.
 */
package com.iqiyi.acg.runtime.base;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类只提供Actionbar的操作,body部分由此类派生类自行实现<br/>
 * 
 */
public class AcgBaseCompatTitleBarActivity extends AcgBaseCompatActivity implements View.OnClickListener {

	/**
	 * Title bar root shown or hidden by setActionBarVisiable; this and the other protected views
	 * are assigned in initView.
	 */
	protected LinearLayout actionBarLayout;
	protected TextView titleView;
	protected LinearLayout pagerTitleLayout;
	/**
	 * Created on the first multi-title call to setTitles and kept so the tabs it added can be
	 * removed on the next call.
	 */
	protected List<TextView> pagerTitleViews;
	protected LinearLayout actionLayout;
	protected TextView actionText;
	protected ImageButton actionImage;
	protected ImageButton backButton;

	/**
	 * Holds the subclass layouts inflated by setContentView; it is hidden whenever the view pager
	 * is shown.
	 */
	private LinearLayout containerLayout;
	private MultiTouchViewPager viewPager;

	/**
	 * Runs before super.onCreate so the white status bar in light mode is set before the window
	 * content exists; subclasses can override it to use another theme.
	 */
	protected void initStatusBarTheme() {
		//沉浸式状态栏
		ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
		builder.setStatusBarColor(Color.WHITE);
		builder.setLightMode(1);
		builder.apply();
	}

	/**
	 * Null or empty gives "", and anything longer than 15 characters keeps the first 15 plus
	 * "...", so a 20-character title becomes 18 characters; exactly 15 passes through unchanged.
	 */
	private String caTitleLenght(String title) {
		if (TextUtils.isEmpty(title)){
			return "";
		}else {
			if (title.length() > 15){
				return title.substring(0,15) + "...";
			}else {
				return title;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//全局改造状态栏
		initStatusBarTheme();

		super.onCreate(savedInstanceState);
		// Calls super because the override below only inflates into the container, which is still
		// null at this point; the shell layout has to become the window content first.
		super.setContentView(R.layout.base_fragment_activity);
		containerLayout = (LinearLayout) findViewById(R.id.base_fg_act_ll_container1);
		viewPager = (MultiTouchViewPager) findViewById(R.id.base_fg_act_ll_view_pager_container);

		// Must follow the shell layout, since the title bar views it looks up live inside it.
		initView();
	}

	/**
	 * The pager and the container are mutually exclusive: showing one hides the other.
	 */
	public void setViewPagerVisible(boolean viewPagerVisible) {
		viewPager.setVisibility(viewPagerVisible ? View.VISIBLE : View.GONE);
		containerLayout.setVisibility(viewPagerVisible ? View.GONE : View.VISIBLE);
	}

	private void initView() {
		actionBarLayout = (LinearLayout) findViewById(R.id.cartoon_actionbar);
		titleView = (TextView) findViewById(R.id.tv_title_read_comment_horizontal);
		pagerTitleLayout = (LinearLayout) findViewById(R.id.action_bar_pager_title_ll);
		actionLayout = (LinearLayout) findViewById(R.id.actionBar_ll_action);
		actionText = (TextView) findViewById(R.id.actionBar_tv_action);
		actionImage = (ImageButton) findViewById(R.id.actionBar_iv_action);
		backButton = (ImageButton) findViewById(R.id.iv_back_read_comment_horizontal);
		// Routes back presses through onBackBtnClick so subclasses can override the behaviour
		// instead of rebinding the listener.
		backButton.setOnClickListener(this::onBackBtnClick);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Uses attachToRoot true, so each call appends its layout after whatever the container
		// already holds; calling it twice shows both layouts.
		LayoutInflater.from(this).inflate(layoutResID, containerLayout, true);
	}

	public void setTitle(String title) {
		titleView.setText(caTitleLenght(title));
	}

	@Override
	public void setTitle(int titleId) {
		// Resource titles get the same 15-character cut as string titles.
		titleView.setText(caTitleLenght(getResources().getString(titleId)));
	}

	public void setTitleBarHidden(boolean hidden){
	}

	/**
	 * Null or empty lists do nothing; a single title goes through setTitle and changes neither
	 * titleView nor pagerTitleLayout visibility.
	 */
	public void setTitles(List<String> titles){
		if(CollectionUtils.isEmpty(titles)){
			return;
		}

		if(titles.size() == 1){
			setTitle(titles.get(0));

		} else {
			titleView.setVisibility(View.GONE);
			pagerTitleLayout.setVisibility(View.VISIBLE);
			if(pagerTitleViews == null){
				pagerTitleViews = new ArrayList<>();
			}
			// Removes the tabs from the previous call so repeated calls replace the row instead of
			// adding to it.
			for(TextView oldTitleView : pagerTitleViews){
				pagerTitleLayout.removeView(oldTitleView);
			}
			pagerTitleViews.clear();

			// One selector is shared by every tab, so the colour follows each tab's own state,
			// such as selected.
			ColorStateList colorStateList = getResources().getColorStateList(R.color.pager_actionbar_tab_selector);

			for(int i = 0; i < titles.size(); i++){
				String title = titles.get(i);
				// Skipped titles still use up an index, so if titles[0] is empty the first visible
				// tab still gets the 40dp left margin.
				if(TextUtils.isEmpty(title)){
					continue;
				}
				TextView pageTitleView = new TextView(this);
				pageTitleView.setEllipsize(TextUtils.TruncateAt.END);
				pageTitleView.setSingleLine(true);
				pageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				pageTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				pageTitleView.setTextColor(colorStateList);
				pageTitleView.setText(title);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The first tab sits flush left and each later one is spaced 40dp from its
				// neighbour.
				lp.leftMargin = i == 0 ? 0 : DisplayUtils.dpToPxSafe(this, 40.0F);

				pagerTitleLayout.addView(pageTitleView, lp);
				pagerTitleViews.add(pageTitleView);
			}
		}
	}

	/**
	 * 顶部左侧的图片按钮
	 * 
	 */
	public void onBackBtnClick(View view) {
		this.finish();
	}

	public void setActionTextVisible(boolean visible){
		if (visible) {
			actionText.setVisibility(View.VISIBLE);
		} else {
			actionText.setVisibility(View.GONE);
		}
	}
	
	public void setActionImageListener(View.OnClickListener listener){
		actionImage.setOnClickListener(listener);
	}
	
	/**
	 * Hides the whole title bar, including the back button, and not just the action area.
	 */
	public void setActionBarVisiable(boolean visible){
		if (visible) {
			actionBarLayout.setVisibility(View.VISIBLE);
		} else {
			actionBarLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same as setActionBarVisiable.
	 */
	public void setTitleBarVisible(boolean visible){
		setActionBarVisiable(visible);
	}

	public void setStatusBarVisible(boolean visible){
		if (visible) {
			ScreenUtils.showStatusBar(getWindow());
		} else {
			ScreenUtils.hideStatusBar(getWindow());
		}
	}
	
	public void setTitleText(String title, View.OnClickListener listener){
		titleView.setText(caTitleLenght(title));
		titleView.setOnClickListener(listener);
	}
	
	public void setActionTextResWithListener(int titleId, View.OnClickListener listener){
		actionText.setText(titleId);
		actionText.setOnClickListener(listener);
	}
	
	public void setActionText(String text, View.OnClickListener listener){
		actionText.setText(text);
		actionText.setOnClickListener(listener);
	}
	
	/** The text action at the right end of the title bar. */
	public TextView getRightTextView() {
		return actionText;
	}

	/**
	 * Takes a colour resource id and resolves it through ContextCompat, so passing a raw ARGB int
	 * here fails the resource lookup.
	 */
	public void setActionTextColor(int color){
		int colorRes = ContextCompat.getColor(this, color);
		actionText.setTextColor(colorRes);
	}
	
	/**
	 * The unit is a TypedValue unit such as COMPLEX_UNIT_SP.
	 */
	public void setActionTextSize(int unit, float size){
		actionText.setTextSize(unit, size);
	}

	public void setActionTextFromRes(int title){
		actionText.setText(title);
	}

	public void boldActionText(){
		actionText.getPaint().setFakeBoldText(true);
	}
	
	public void setActionLayoutRightMargin(int complexUnit, float number){
		// Requires actionLayout to sit in a RelativeLayout; any other parent makes this cast throw
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionLayout.getLayoutParams();
		// The value is converted to pixels and truncated, so 16 with COMPLEX_UNIT_DIP at density
		// 1.5 gives 24px, and 15.5 at the same density gives 23.
		params.rightMargin = (int) TypedValue.applyDimension(complexUnit, number, getResources().getDisplayMetrics());
		actionLayout.setLayoutParams(params);
	}

	public void setActionImageBackground(int rid){
		actionImage.setBackgroundResource(rid);
	}

	@Override
	public void onClick(View v) {
		
	}

}
