/*
 * Shows the barrage settings panel and keeps its controls in step with the config from
 * BarrageConfigManager. initView inflates and wires the layout once, then fills the controls from
 * the config. After that, each finished seek-bar drag or check-box change writes one value into
 * the config and sends a flag to the presenter, which forwards it to the player. During a drag,
 * onProgressChanged only updates the label. Font size uses five seek-bar stops, 0, 25, 50, 75 and
 * 100, each mapped to a FontSizeType.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;

public class RightPanelBarrageView implements RightPanelBarrageContract.IView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener{
    private Context context;
    private ViewGroup container;
    private BarragePresenter presenter;
    private View panelView;
    private SeekBar transparencySeekBar;
    private TextView transparencyText;
    private SeekBar fontSizeSeekBar;
    private TextView fontSizeText;
    private SeekBar speedSeekBar;
    private TextView speedText;
    private SeekBar quantitySeekBar;
    private TextView quantityText;
    private CheckBox topCheckBox, bottomCheckBox, areaCheckBox, colorCheckBox;
    private TextView resetText;

    public RightPanelBarrageView(Context mContext, ViewGroup parentView) {
        this.context = mContext;
        this.container = parentView;
    }

    @Override
    public void setPresenter(BarragePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideView() {
        // Removes every child of the container. View.inflate with a non-null root returns that
        // root, so panelView is the container itself and stays set, which means a later initView
        // does not inflate again.
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void initView() {
        // Guarded so the layout is inflated and wired only on the first call.
        if (panelView == null) {
            panelView = View.inflate(context, R.layout.player_barrage_setting_view, container);
            transparencySeekBar = panelView.findViewById(R.id.transparency_seekbar);
            transparencySeekBar.setOnSeekBarChangeListener(this);
            transparencyText = panelView.findViewById(R.id.transparency_percent);
            fontSizeSeekBar = panelView.findViewById(R.id.font_size_seekbar);
            fontSizeSeekBar.setOnSeekBarChangeListener(this);
            fontSizeText = panelView.findViewById(R.id.font_size);
            speedSeekBar = panelView.findViewById(R.id.speed_seekbar);
            speedSeekBar.setOnSeekBarChangeListener(this);
            speedText = panelView.findViewById(R.id.speed);
            quantitySeekBar = panelView.findViewById(R.id.quantity_seekbar);
            quantitySeekBar.setOnSeekBarChangeListener(this);
            quantityText = panelView.findViewById(R.id.danmaku_quantity);
            // The check boxes get their listeners only in applyConfig, after setChecked, so the
            // first fill from the config does not fire onCheckedChanged and send flags.
            topCheckBox = panelView.findViewById(R.id.position_top);
            bottomCheckBox = panelView.findViewById(R.id.position_bottom);
            areaCheckBox = panelView.findViewById(R.id.position_area);
            colorCheckBox = panelView.findViewById(R.id.type_color);
            // The progress of 2 set here is overwritten when applyConfig loads a config.
            setDefaultFontProgress(panelView);
            resetText = panelView.findViewById(R.id.setting_reset);
            resetText.setOnClickListener(this);
            // Each later change calls loadConfig again and changes the object it returns, instead
            // of keeping this reference.
            BarrageConfig config = BarrageConfigManager.getInstance().loadConfig(context);
            applyConfig(config);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, as in applyConfig, is ignored here; that code sets its own labels.
        if (!fromUser) {
            return ;
        }
        if (seekBar == transparencySeekBar) {
            // Labels show the stored value rather than the raw progress: for example, transparency
            // progress 70 shows 80% and speed progress 2 shows 6秒.
            transparencyText.setText((progress + 10) + "%");
        } else if (seekBar == fontSizeSeekBar) {
            // Between stops, toFontSizeText returns the label already shown, so the text changes
            // only when the thumb lands exactly on a stop.
            fontSizeText.setText(toFontSizeText(progress));
        } else if (seekBar == speedSeekBar) {
            speedText.setText((progress + 4) + "秒");
        } else if (seekBar == quantitySeekBar) {
             // For example, progress 42 shows 40%, and anything that rounds below 10 shows 10%.
             int val = snapToQuantity(progress);
             quantityText.setText(val + "%");
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // flag of the changed setting, passed on to the player
        int what = 4;
        if (seekBar == transparencySeekBar) {
            // For example, progress 70 stores a transparency of 80.
            int transparency = seekBar.getProgress() + 10;
            BarrageConfigManager.getInstance().loadConfig(context).setTransparency(transparency);
            what = 1;
        } else if (seekBar == fontSizeSeekBar) {
            // Snaps the thumb to the nearest stop and stores that stop's size; for example, a
            // release at 40 snaps to 50, with the label 大 and size 23.
            int progress = snapFontProgress(seekBar.getProgress());
            seekBar.setProgress(progress);
            fontSizeText.setText(toFontSizeText(seekBar.getProgress()));
            BarrageConfigManager.getInstance().loadConfig(context).setFontSize(progressToSize(seekBar.getProgress()));
            what = 2;
        } else if (seekBar == speedSeekBar) {
            int speed = seekBar.getProgress() + 4;
            BarrageConfigManager.getInstance().loadConfig(context).setSpeed(speed);
        } else if (seekBar == quantitySeekBar) {
            // A release at 7 rounds to 5, is lifted to 10, and moves the thumb to 10. Above 10 the
            // thumb stays where it was released while the snapped value is stored, so a release at
            // 42 stores 40.
            int val = snapToQuantity(quantitySeekBar.getProgress());
            if (val <= 10) {
                quantitySeekBar.setProgress(10);
                val = 10;
            }
            if (val % 5 == 0) {
                BarrageConfigManager.getInstance().loadConfig(context).setQuantity(val);
                what = 8;
            } else {
                what = 49151;
            }
        } else {
            what = 49151;
        }
        // The flag is sent only after the config has been changed.
        if(presenter != null){
            presenter.updateBarrageConfig(what);
        }
    }

    /**
     * Copies a config into every control and sets the seek-bar maxima; it runs from initView and
     * again after a reset.
     */
    private void applyConfig(BarrageConfig config) {
        if (config == null) {
            return ;
        }
        // 透明度 10-100
        int transparency = config.getTransparency();
        transparencySeekBar.setMax(90);
        // For example, a transparency of 80 gives progress 70 out of 90.
        transparencySeekBar.setProgress(transparency - 10);
        transparencyText.setText(transparency + "%");
        // 字体大小
        fontSizeSeekBar.setProgress(sizeToProgress(config.getFontSize()));
        onFontSizeChanged(config.getFontSize());
        // The label is read back from the seek bar, which now sits on a stop, so toFontSizeText
        // returns a stop name here.
        fontSizeText.setText(toFontSizeText(fontSizeSeekBar.getProgress()));
        // 4-20
        int speed = config.getSpeed();
        speedSeekBar.setMax(16);
        speedSeekBar.setProgress(speed - 4);
        speedText.setText(speed + "秒");
        int quantity = config.getQuantity();
        // A config that is not yet initialized shows 40 instead of its stored quantity, then is
        // marked initialized.
        if (config.initialized <= 0) {
           quantity = 40;
           config.initialized = 1;
        }
        quantitySeekBar.setMax(100);
        quantitySeekBar.setProgress(quantity);
        quantityText.setText(quantity + "%");
        // 彩色弹幕
        boolean color = config.isColor();
        colorCheckBox.setChecked(color);
        colorCheckBox.setOnCheckedChangeListener(this);
        // 智能防挡区
        boolean area = config.isArea();
        areaCheckBox.setChecked(area);
        areaCheckBox.setOnCheckedChangeListener(this);
        boolean top = config.isTop();
        topCheckBox.setChecked(top);
        topCheckBox.setOnCheckedChangeListener(this);
        boolean bottom = config.isBottom();
        bottomCheckBox.setChecked(bottom);
        bottomCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Rounds to the nearest multiple of 5, with a floor of 10; for example, 42 gives 40, 43 gives
     * 45 and 3 gives 10.
     */
    private int snapToQuantity(int progress) {
        int expect = (int) Math.round(progress / 5.0) * 5;
        return Math.max(expect, 10);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.position_top) {
            applyTop();
        } else if (buttonView.getId() == R.id.position_bottom) {
            applyBottom();
        } else if (buttonView.getId() == R.id.position_area) {
            applyArea();
        } else if (buttonView.getId() == R.id.type_color) {
            applyColor();
        }
    }

    /**
     * Each of the four apply methods writes one boolean into the loaded config and sends its own
     * flag: 16 for area, 1024 for top, 2048 for bottom and 32 for colour.
     */
    private void applyArea() {
        boolean val = areaCheckBox.isChecked();
        BarrageConfigManager.getInstance().loadConfig(context).setArea(val);
        if(presenter != null){
            presenter.updateBarrageConfig(16);
        }
    }

    private void applyTop() {
        boolean val = topCheckBox.isChecked();
        BarrageConfigManager.getInstance().loadConfig(context).setTop(val);
        if(presenter != null){
            presenter.updateBarrageConfig(1024);
        }
    }

    private void applyBottom() {
        boolean val = bottomCheckBox.isChecked();
        BarrageConfigManager.getInstance().loadConfig(context).setBottom(val);
        if(presenter != null){
            presenter.updateBarrageConfig(2048);
        }
    }

    private void applyColor() {
        boolean val = colorCheckBox.isChecked();
        BarrageConfigManager.getInstance().loadConfig(context).setColor(val);
        if(presenter != null){
            presenter.updateBarrageConfig(32);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == resetText) {
            resetSettings();
        }
    }

    /**
     * The fresh config starts with initialized at 0, so applyConfig shows quantity 40 and sets it
     * to 1. The check boxes already have listeners, so any box that flips sends its own flag
     * before 49151 is sent.
     */
    private void resetSettings() {
        BarrageConfigManager.getInstance().updateConfig(context, new BarrageConfig());
        BarrageConfig config = BarrageConfigManager.getInstance().loadConfig(context);
        applyConfig(config);
        ToastUtils.defaultToast(context, "重置成功");
        if(presenter != null){
            presenter.updateBarrageConfig(49151);
        }
    }

    @Override
    public void updateView() {

    }

    /**
     * Sizes and labels in ascending order; sizeToProgress, progressToSize and toFontSizeText tie
     * them in this order to the stops 0, 25, 50, 75 and 100.
     */
    public enum FontSizeType {
        SIZE_MIN(16, "小"),
        SIZE_NORMAL(19, "标准"),
        SIZE_BIG(23, "大"),
        SIZE_BIGGER(26, "超大"),
        SIZE_BIGGEST(28, "特大");
        FontSizeType(int size, String text) {
            this.size = size;
            this.fonttext =text;
        }
        public int size;
        public String fonttext;
    }

    /**
     * Reverse of progressToSize at the stops; any other size, including 16, gives 0.
     */
    private int sizeToProgress(int fontSize) {
        if (fontSize == FontSizeType.SIZE_BIGGEST.size) {
            return 100;
        } else if (fontSize == FontSizeType.SIZE_BIGGER.size) {
            return 75;
        } else if (fontSize == FontSizeType.SIZE_BIG.size) {
            return 50;
        } else if (fontSize == FontSizeType.SIZE_NORMAL.size) {
            return 25;
        }
        return 0;
    }

    /**
     * Maps ranges, not just stops: 0 or below gives 16, 1 to 25 gives 19, 26 to 50 gives 23, 51 to
     * 75 gives 26 and above 75 gives 28.
     */
    private int progressToSize(int progress) {
        if (progress <= 0) {
            return FontSizeType.SIZE_MIN.size;
        } else if (progress <= 25) {
            return FontSizeType.SIZE_NORMAL.size;
        } else if (progress <= 50) {
            return FontSizeType.SIZE_BIG.size;
        } else if (progress <= 75) {
            return FontSizeType.SIZE_BIGGER.size;
        } else {
            return FontSizeType.SIZE_BIGGEST.size;
        }
    }

    /**
     * Rounds to the nearest stop, cutting midway: 0 to 12 gives 0, 13 to 37 gives 25, 38 to 62
     * gives 50, 63 to 87 gives 75, and 88 or more gives 100.
     */
    private int snapFontProgress(int val) {
        int newProgress = 0;
        if (val <= 12) {
            newProgress = 0;
        } else if (val <= 37) {
            newProgress = 25;
        } else if (val <= 62) {
            newProgress = 50;
        } else if (val <= 87) {
            newProgress = 75;
        } else {
            newProgress = 100;
        }
        return newProgress;
    }

    /**
     * Off a stop, it returns the label's current text, so the last stop name stays shown while the
     * thumb moves.
     */
    private String toFontSizeText(int progress) {
        if (progress == 0) {
            return FontSizeType.SIZE_MIN.fonttext;
        } else if (progress == 25) {
            return FontSizeType.SIZE_NORMAL.fonttext;
        } else if (progress == 50) {
            return FontSizeType.SIZE_BIG.fonttext;
        } else if (progress == 75) {
            return FontSizeType.SIZE_BIGGER.fonttext;
        } else if (progress == 100) {
            return FontSizeType.SIZE_BIGGEST.fonttext;
        } else {
            return fontSizeText.getText().toString();
        }
    }

    private void onFontSizeChanged(int fontSize) {

    }

    private void setDefaultFontProgress(View rootView) {
        fontSizeSeekBar.setProgress(2);
    }

}
