/*
 * Lets the user tune on-screen comment settings: transparency, font size, speed, quantity and the
 * position and colour toggles. initView looks up every control and registers listeners on the seek
 * bars and switches. refreshViews then loads the stored settings from BarrageConfigManager and
 * binds them into the controls. Each user change writes its value into the manager's settings
 * right away, then calls presenter.updateBarrageConfig with a key for that setting. Seek bars use
 * offset progress ranges that are converted in both directions here, and the font bar snaps to
 * five stops.
 */
package com.iqiyi.acg.videoview.panelservice.barrage;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;

public class RightPanelBarrageView implements RightPanelBarrageContract.IView, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener{

    private View rootView;
    private Context context;
    private ViewGroup container;
    private BarragePresenter presenter;

    public RightPanelBarrageView (Activity activity, ViewGroup container) {
        this.context = activity;
        this.container = container;
    }
    /**
     * Five font stops, each carrying a size value; they sit at seek-bar progress 0, 25, 50, 75 and
     * 100.
     */
    public enum FontSizeType {

        SIZE_MIN(16, ""),
        SIZE_NORMAL(19, ""),
        SIZE_BIG(22, ""),
        SIZE_BIGGER(25, ""),
        SIZE_BIGGEST(28, "");

        FontSizeType(int size, String text) {
            this.size = size;
            this.fonttext = text;
        }

        public int size;
        public String fonttext;
    }


    /**
     * Maps a stored size to its stop, e.g. 22 gives 50; any size that is not one of the five gives
     * 25, the SIZE_NORMAL stop.
     */
    private int sizeToProgress(int fontsize) {
        if (fontsize == FontSizeType.SIZE_MIN.size) {
            return 0;
        }

        if (fontsize == FontSizeType.SIZE_NORMAL.size) {
            return 25;
        }

        if (fontsize == FontSizeType.SIZE_BIG.size) {
            return 50;
        }


        if (fontsize == FontSizeType.SIZE_BIGGER.size) {
            return 75;
        }

        if (fontsize == FontSizeType.SIZE_BIGGEST.size) {
            return 100;
        }

        return 25;
    }

    /**
     * Works on ranges, so any progress maps to a size: 0 or less gives 16, 1 to 25 gives 19, 26 to
     * 50 gives 22, 51 to 75 gives 25, and above 75 gives 28.
     */
    private int progressToSize(int fontprogress) {
        if (fontprogress <= 0) {
            return FontSizeType.SIZE_MIN.size;
        }

        if (fontprogress <= 25) {
            return FontSizeType.SIZE_NORMAL.size;
        }

        if (fontprogress <= 50) {
            return FontSizeType.SIZE_BIG.size;
        }

        if (fontprogress <= 75) {
            return FontSizeType.SIZE_BIGGER.size;
        }

        return FontSizeType.SIZE_BIGGEST.size;
    }


    /**
     * Only exact stops have a label. For any other progress, e.g. 30 while dragging, the current
     * label is returned, so the text stays unchanged until the bar lands on a stop.
     */
    private String progressToFontText(int fontprogress) {
        if (fontprogress == 0) {
            return FontSizeType.SIZE_MIN.fonttext;
        }

        if (fontprogress == 25) {
            return FontSizeType.SIZE_NORMAL.fonttext;
        }

        if (fontprogress == 50) {
            return FontSizeType.SIZE_BIG.fonttext;
        }

        if (fontprogress == 75) {
            return FontSizeType.SIZE_BIGGER.fonttext;
        }

        if (fontprogress == 100) {
            return FontSizeType.SIZE_BIGGEST.fonttext;
        }

        return fontSizeText.getText().toString();
    }


    private TextView transparencyTitle;
    private TextView transparencyPercent;
    private SeekBar transparencySeekBar;

    private TextView fontTitle;
    private TextView fontSizeText;
    private SeekBar fontSizeSeekBar;

    private TextView speedTitle;
    private TextView speedText;
    private SeekBar speedSeekBar;

    private TextView quantityTitle;
    private TextView quantityText;
    private SeekBar quantitySeekBar;

    private TextView subtitleBlockTitle;
    private TextView subtitleBlockSubtitle;
    private ImageView subtitleBlockSwitch;

    private TextView colorizedTitle;
    private ImageView colorizedSwitch;

    private TextView emojisTitle;
    private ImageView emojisSwitch;

    private TextView redpacketTitle;
    private TextView redpacketSubtitle;
    private ImageView redpacketSwitch;

    private TextView keywordsFilter;
    private TextView resetButton;

    private CheckBox topCheck;
    private CheckBox bottomCheck;
    private CheckBox areaCheck;
    private CheckBox colorCheck;

    private ImageView systemSwitch;
    private TextView medalPage;

    private ImageView sliderDot1;
    private ImageView sliderDot2;
    private ImageView sliderDot3;
    private ImageView sliderDot4;
    private ImageView sliderDot5;

    @Override
    public void setPresenter(BarragePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only detaches the inflated views; the field references stay until the next initView rebinds
     * them.
     */
    @Override
    public void hideView() {
        if(container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void initView() {

        // With the container as root the layout is attached to it, and rootView is the container
        // itself.
        rootView = View.inflate(context, R.layout.player_barrage_setting_view, container);

        transparencyTitle = (TextView)rootView.findViewById(R.id.transparency_title);
        transparencyPercent = (TextView)rootView.findViewById(R.id.transparency_percent);
        transparencySeekBar = (SeekBar)rootView.findViewById(R.id.transparency_seekbar);

        fontTitle = (TextView)rootView.findViewById(R.id.font_title);
        fontSizeText = (TextView)rootView.findViewById(R.id.font_size);
        fontSizeSeekBar = (SeekBar)rootView.findViewById(R.id.font_size_seekbar);

        speedTitle = (TextView)rootView.findViewById(R.id.speed_title);
        speedText = (TextView)rootView.findViewById(R.id.speed);
        speedSeekBar = (SeekBar)rootView.findViewById(R.id.speed_seekbar);

        quantityTitle = (TextView)rootView.findViewById(R.id.quantity_title);
        quantityText = (TextView)rootView.findViewById(R.id.danmaku_quantity);
        quantitySeekBar = (SeekBar)rootView.findViewById(R.id.quantity_seekbar);

        subtitleBlockTitle = (TextView)rootView.findViewById(R.id.danmaku_show_in_subtitle_block_title);
        subtitleBlockSubtitle = (TextView)rootView.findViewById(R.id.danmaku_show_in_subtitle_block_subtitle);
        subtitleBlockSwitch = (ImageView)rootView.findViewById(R.id.danmaku_show_in_subtitle_block_switch);

        colorizedTitle = (TextView)rootView.findViewById(R.id.colorized_danmaku_title);
        colorizedSwitch = (ImageView)rootView.findViewById(R.id.colorized_danmaku_switch);

        emojisTitle = (TextView) rootView.findViewById(R.id.image_emojis_title);
        emojisSwitch = (ImageView) rootView.findViewById(R.id.image_emojis_switch);

        redpacketTitle = (TextView) rootView.findViewById(R.id.danmaku_redpacket_block_title);
        redpacketSubtitle = (TextView) rootView.findViewById(R.id.danmaku_redpacket_block_subtitle);
        redpacketSwitch = (ImageView) rootView.findViewById(R.id.danmaku_redpacket_block_switch);

        keywordsFilter = (TextView) rootView.findViewById(R.id.danmaku_keywords_filter);
        resetButton = (TextView) rootView.findViewById(R.id.setting_reset);

        systemSwitch = (ImageView) rootView.findViewById(R.id.system_switch);
        medalPage = (TextView) rootView.findViewById(R.id.danmaku_medal_page);

        topCheck = (CheckBox) rootView.findViewById(R.id.position_top);
        bottomCheck = (CheckBox) rootView.findViewById(R.id.position_bottom);
        areaCheck = (CheckBox) rootView.findViewById(R.id.position_area);
        colorCheck = (CheckBox) rootView.findViewById(R.id.type_color);


        // Must run after fontSizeSeekBar is looked up, since it sets that bar's progress; the
        // value 2 is replaced when refreshViews binds the stored size.
        bindDotViews(rootView);


        // Seek-bar and switch listeners are registered here; the checkbox listeners are attached
        // later in bindSettings.
        transparencySeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        quantitySeekBar.setOnSeekBarChangeListener(this);

        subtitleBlockSwitch.setOnClickListener(this);
        colorizedSwitch.setOnClickListener(this);
        emojisSwitch.setOnClickListener(this);
        redpacketSwitch.setOnClickListener(this);
        keywordsFilter.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        systemSwitch.setOnClickListener(this);
        medalPage.setOnClickListener(this);

        refreshViews();
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each position or colour box writes its own flag and then notifies the presenter with its
        // own key.
        if(buttonView.getId() == R.id.position_top) {
            onTopChanged();
        } else if(buttonView.getId() == R.id.position_bottom) {
            onBottomChanged();
        } else if(buttonView.getId() == R.id.position_area) {
            onAreaChanged();
        } else if(buttonView.getId() == R.id.type_color) {
            onColorTypeChanged();
        }

    }

    @Override
    public void onClick(View v) {
        if(v == resetButton) {
            onResetClicked();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from bindSettings and from snapping are ignored, so only dragging
        // updates the labels here; the values are saved in onStopTrackingTouch.
        if (!fromUser) {
            return;
        }

        if(seekBar == transparencySeekBar) {
            // Labels show real values rather than raw progress: transparency progress 0..90 reads
            // 10%..100%, speed 0..16 reads 4..20, and quantity 0..40 reads 0..200 in steps of 5,
            // e.g. progress 8 reads 40.
            transparencyPercent.setText(progress + 10 + "%");
        } else if(seekBar == fontSizeSeekBar){
            fontSizeText.setText(progressToFontText(progress));
        } else if(seekBar == speedSeekBar){
            speedText.setText((progress + 4) + "");
        } else if(seekBar == quantitySeekBar){
            quantityText.setText(((progress + 0) * 5) + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // This starting key stays only when the bar matches none of the four; the reset path
        // passes the same key.
        int key = 49151;
        if(seekBar == transparencySeekBar) {
            int value = seekBar.getProgress() + 10;
            BarrageConfigManager.getInstance().getSettings(context).setTransparency(value);

            key = 1;
        } else if(seekBar == fontSizeSeekBar) {
            // Snaps to the nearest stop, e.g. a release at 30 becomes 25, and both the label and
            // the stored size (19) come from the snapped value.
            seekBar.setProgress(snapFontProgress(seekBar.getProgress()));
            fontSizeText.setText(progressToFontText(seekBar.getProgress()));
            BarrageConfigManager.getInstance().getSettings(context).setFontSize(progressToSize(seekBar.getProgress()));
            key = 2;
        } else if(seekBar == speedSeekBar) {
            // Speed and quantity are written together whichever bar moved, each read from its
            // bar's current position.
            int speed = seekBar.getProgress() + 4;
            int quantity = (quantitySeekBar.getProgress() + 0) * 5;

            BarrageConfigManager.getInstance().getSettings(context).setSpeed(speed);
            BarrageConfigManager.getInstance().getSettings(context).setQuantity(quantity);
            key = 4;
        } else if(seekBar == quantitySeekBar) {
            int quantity = (seekBar.getProgress() + 0) * 5;
            int speed = speedSeekBar.getProgress() + 4;

            BarrageConfigManager.getInstance().getSettings(context).setSpeed(speed);
            BarrageConfigManager.getInstance().getSettings(context).setQuantity(quantity);
            key = 8;
        }

        if(presenter != null) {
            presenter.updateBarrageConfig(key);
        }
    }

    /**
     * Re-reads the stored settings into every control; initView must already have looked up the
     * views.
     */
    public void refreshViews() {
        BarrageSettings settings = BarrageConfigManager.getInstance().getSettings(context);
        bindSettings(settings);

        AbsoluteSizeSpan dynamicSize = new AbsoluteSizeSpan(13, true);
        AbsoluteSizeSpan dancamksizeSpan = new AbsoluteSizeSpan(10, true);
        SpannableString spannableString= new SpannableString("");
        spannableString.setSpan(dynamicSize,0,6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(dancamksizeSpan,6,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleBlockTitle.setText(spannableString);
    }

    private void onAreaChanged() {
        boolean area = areaCheck.isChecked();
        BarrageConfigManager.getInstance().getSettings(context).setPositionArea(area);

        if(presenter != null) {
            presenter.updateBarrageConfig(16);
        }
    }

    private void onBottomChanged() {
        boolean bottom = bottomCheck.isChecked();
        BarrageConfigManager.getInstance().getSettings(context).setPositionBottom(bottom);

        if(presenter != null) {
            presenter.updateBarrageConfig(2048);
        }
    }

    private void onTopChanged() {
        boolean top = topCheck.isChecked();
        BarrageConfigManager.getInstance().getSettings(context).setPositionTop(top);

        if(presenter != null) {
            presenter.updateBarrageConfig(1024);
        }
    }

    private void onColorTypeChanged() {
        boolean color = colorCheck.isChecked();
        BarrageConfigManager.getInstance().getSettings(context).setColorful(color);

        if(presenter != null) {
            presenter.updateBarrageConfig(32);
        }
    }

    private void applyFontSize(int value) {

    }

    private void onResetClicked() {
        // Saves a fresh BarrageSettings to restore the defaults, then reads settings back from the
        // manager, so the controls show whatever the manager holds after saving.
        BarrageSettings settings = new BarrageSettings();
        BarrageConfigManager.getInstance().saveSettings(context, settings);

        settings = BarrageConfigManager.getInstance().getSettings(context);
        bindSettings(settings);
        ToastUtils.show(context, "");

        if(presenter != null) {
            // Passes the same key that onStopTrackingTouch starts with, once for the whole reset.
            presenter.updateBarrageConfig(49151);
        }
    }

    private void bindSettings(BarrageSettings settings) {
        if(settings == null){
            return;
        }

        int transparency = settings.getTransparency();
        // Each max is set before its progress, because setProgress clamps to the current range;
        // stored transparency 10..100 maps to progress 0..90.
        transparencySeekBar.setMax(90);
        transparencySeekBar.setProgress(transparency - 10);
        transparencyPercent.setText(transparency + "%");

        // The font bar keeps SeekBar's default maximum of 100, which holds the stops 0 to 100.
        fontSizeSeekBar.setProgress(sizeToProgress(settings.getFontSize()));
        applyFontSize(settings.getFontSize());
        fontSizeText.setText(progressToFontText(fontSizeSeekBar.getProgress()));

        int speed = settings.getSpeed();
        speedSeekBar.setMax(16);
        speedSeekBar.setProgress(speed - 4);
        speedText.setText(speed + "");

        int quantity = settings.getQuantity();
        quantitySeekBar.setMax(40) ;
        // Integer division drops remainders, e.g. a stored quantity of 42 puts the bar at 8 while
        // the label still reads 42.
        quantitySeekBar.setProgress((quantity + 0) / 5);
        quantityText.setText(quantity + "");

        // The colour setting drives both the colorized switch and the colour checkbox.
        subtitleBlockSwitch.setSelected(settings.isShowInSubtitleBlock());
        colorizedSwitch.setSelected(settings.isColorful());
        colorCheck.setChecked(settings.isColorful());

        bottomCheck.setChecked(settings.positionBottom);
        areaCheck.setChecked(settings.positionArea);
        topCheck.setChecked(settings.positionTop);

        // On the first bind these listeners are attached after the boxes are set, so that bind
        // fires no handlers. On later binds, such as after a reset, they are already attached, and
        // any box whose state changes fires its handler, which rewrites its flag and notifies the
        // presenter.
        topCheck.setOnCheckedChangeListener(this);
        bottomCheck.setOnCheckedChangeListener(this);
        areaCheck.setOnCheckedChangeListener(this);
        colorCheck.setOnCheckedChangeListener(this);
    }

    private void bindDotViews(View parent) {
        sliderDot1 = parent.findViewById(R.id.danmu_slider_dot1);
        sliderDot2 = parent.findViewById(R.id.danmu_slider_dot2);
        sliderDot3 = parent.findViewById(R.id.danmu_slider_dot3);
        sliderDot4 = parent.findViewById(R.id.danmu_slider_dot4);
        sliderDot5 = parent.findViewById(R.id.danmu_slider_dot5);

        fontSizeSeekBar.setProgress(2);
    }

    /**
     * Rounds to the nearest of the five stops, cutting halfway between them: 0..12 go to 0, 13..37
     * to 25, 38..62 to 50, 63..87 to 75, and anything higher to 100.
     */
    private int snapFontProgress(int progress) {
        if (progress <= 12) return 0;
        if (progress <= 37) return 25;
        if (progress <= 62) return 50;
        if (progress <= 87) return 75;
        return 100;
    }
}
