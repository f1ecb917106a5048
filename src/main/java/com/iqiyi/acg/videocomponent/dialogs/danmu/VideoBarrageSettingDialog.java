/*
 * Lets the user tune four danmaku settings, transparency, font size, speed and quantity, with one
 * seek bar and one label each. initContent inflates the layout, finds the views and fills them
 * from the config that BarrageConfigManager loads. While a bar is dragged, onProgressChanged only
 * rewrites its label. When the drag ends, onStopTrackingTouch converts the progress to a config
 * value, sets it on the loaded config and, if a player is present, tells it which item changed.
 * The reset link writes a fresh BarrageConfig and re-applies it to every bar.
 */
package com.iqiyi.acg.videocomponent.dialogs.danmu;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.dialogs.VideoCommonDialog;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.RightPanelBarrageView;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.BarrageConfig;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;

/**
 * 弹幕设置面板
 */

public class VideoBarrageSettingDialog extends VideoCommonDialog implements SeekBar.OnSeekBarChangeListener {
    private SeekBar transparencySeekBar;
    private TextView transparencyText;
    private SeekBar fontSizeSeekBar;
    private TextView fontSizeText;
    private SeekBar speedSeekBar;
    private TextView speedText;
    private SeekBar quantitySeekBar;
    private TextView quantityText;
    private TextView resetText;
    private IVideoViewPlayer player;

    /**
     * Stores a new default BarrageConfig, then reads the config back through loadConfig so the
     * bars show what the manager actually returns. It then notifies the player with the same code
     * that onStopTrackingTouch uses when no single item applies.
     */
    private void resetDanmu() {
        BarrageConfigManager barrageConfigManager = BarrageConfigManager.getInstance();
        barrageConfigManager.updateConfig(getContext(), new BarrageConfig());

        BarrageConfig danmu = BarrageConfigManager.getInstance().loadConfig(getContext());
        applyBarrageConfig(danmu);
        ToastUtils.show(getContext(), "重置成功");
        if (player != null) {
            player.updateBarrageConfig(49151);
        }
    }

    /**
     * Rounds to the nearest multiple of 5 with a floor of 10. For example, 37 gives 7.4, which
     * rounds to 7 and then 35, while 6 gives 1.2, which becomes 5 and is raised to 10.
     */
    private int roundQuantityProgress(int progress) {
        //拖动位置离5最近的整数（必须为5的倍数，最小为10）
        return Math.max((int) Math.round(progress / 5d) * 5, 10);
    }

    /**
     * Maps a stored font size to one of five ticks, 25 apart. Any unmatched size, SIZE_MIN
     * included, lands on tick 0.
     */
    private int fontSizeTypeToProgress(int type) {
        if (type == RightPanelBarrageView.FontSizeType.SIZE_BIGGEST.size) {
            return 100;
        }
        if (type == RightPanelBarrageView.FontSizeType.SIZE_BIGGER.size) {
            return 75;
        }
        if (type == RightPanelBarrageView.FontSizeType.SIZE_BIG.size) {
            return 50;
        }
        if (type == RightPanelBarrageView.FontSizeType.SIZE_NORMAL.size) {
            return 25;
        }
        return 0;
    }

    /**
     * Inverse of fontSizeTypeToProgress using ranges, so any value between two ticks maps to the
     * upper tick, for example 30 to SIZE_BIG. The result only matches the tick after
     * snapFontSizeProgress has run.
     */
    private int progressToFontSizeType(int progress) {
        if (progress <= 0) {
            return RightPanelBarrageView.FontSizeType.SIZE_MIN.size;
        }
        if (progress <= 25) {
            return RightPanelBarrageView.FontSizeType.SIZE_NORMAL.size;
        }
        if (progress <= 50) {
            return RightPanelBarrageView.FontSizeType.SIZE_BIG.size;
        }
        if (progress <= 75) {
            return RightPanelBarrageView.FontSizeType.SIZE_BIGGER.size;
        }
        return RightPanelBarrageView.FontSizeType.SIZE_BIGGEST.size;
    }

    /**
     * Only exact ticks get a new label. Between ticks, the current label text is returned, so
     * during a drag the label keeps the last tick passed until the bar is snapped on release.
     */
    private String progressToFontSizeText(int progress) {
        if (progress == 0) {
            return RightPanelBarrageView.FontSizeType.SIZE_MIN.fonttext;
        }
        if (progress == 25) {
            return RightPanelBarrageView.FontSizeType.SIZE_NORMAL.fonttext;
        }
        if (progress == 50) {
            return RightPanelBarrageView.FontSizeType.SIZE_BIG.fonttext;
        }
        if (progress == 75) {
            return RightPanelBarrageView.FontSizeType.SIZE_BIGGER.fonttext;
        }
        if (progress == 100) {
            return RightPanelBarrageView.FontSizeType.SIZE_BIGGEST.fonttext;
        }
        return fontSizeText.getText().toString();
    }

    @Override
    public void initContent(FrameLayout parent) {
        // The views must all be looked up before applyBarrageConfig runs at the end, because it
        // writes to every bar and label without null checks.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.video_dialog_barrage_setting, parent, true);

        transparencySeekBar = parent.findViewById(R.id.transparency_seekbar);
        transparencySeekBar.setOnSeekBarChangeListener(this);

        transparencyText = parent.findViewById(R.id.transparency_percent);

        fontSizeSeekBar = parent.findViewById(R.id.font_size_seekbar);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);

        fontSizeText = parent.findViewById(R.id.font_size);

        speedSeekBar = parent.findViewById(R.id.speed_seekbar);
        speedSeekBar.setOnSeekBarChangeListener(this);

        speedText = parent.findViewById(R.id.speed);

        quantitySeekBar = parent.findViewById(R.id.quantity_seekbar);
        quantitySeekBar.setOnSeekBarChangeListener(this);

        quantityText = parent.findViewById(R.id.danmaku_quantity);

        resetText = parent.findViewById(R.id.tv_reset_dialog_barrage_setting);
        resetText.setOnClickListener(v -> resetDanmu());

        BarrageConfig danmu = BarrageConfigManager.getInstance().loadConfig(getContext());
        applyBarrageConfig(danmu);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, from applyBarrageConfig and from snapping, return here,
        // since those callers set the labels themselves.
        if (!fromUser) {
            return;
        }
        if (seekBar == transparencySeekBar) {
            // Transparency bar progress runs from 0 to 90 and is shown as 10 to 100 percent.
            transparencyText.setText((progress + 10) + "%");
        } else if (seekBar == fontSizeSeekBar) {
            fontSizeText.setText(progressToFontSizeText(progress));
        } else if (seekBar == speedSeekBar) {
            // Speed bar progress runs from 0 to 16 and is shown as 4 to 20 seconds.
            speedText.setText((progress + 4) + "秒");
        } else if (seekBar == quantitySeekBar) {
            quantityText.setText(roundQuantityProgress(progress) + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Default change code, replaced by a per-bar code (1, 2, 4 or 8) in each branch that sets
        // a value.
        int updateItem = 49151;
        if (seekBar == transparencySeekBar) {
            int transparency = seekBar.getProgress() + 10;
            BarrageConfigManager barrageConfigManager = BarrageConfigManager.getInstance();
            // Changes are made on the object loadConfig returns. Nothing here writes the config
            // back through updateConfig.
            barrageConfigManager.loadConfig(getContext()).setTransparency(transparency);
            updateItem = 1;
        } else if (seekBar == fontSizeSeekBar) {
            // Snaps the released position to the nearest tick first, so the label and the stored
            // size both come from the snapped value, for example 40 becomes 50 and then SIZE_BIG.
            seekBar.setProgress(snapFontSizeProgress(seekBar.getProgress()));
            fontSizeText.setText(progressToFontSizeText(seekBar.getProgress()));
            BarrageConfigManager barrageConfigManager = BarrageConfigManager.getInstance();
            barrageConfigManager.loadConfig(getContext()).setFontSize(progressToFontSizeType(seekBar.getProgress()));
            updateItem = 2;
        } else if (seekBar == speedSeekBar) {
            int speed = seekBar.getProgress() + 4;
            BarrageConfigManager barrageConfigManager = BarrageConfigManager.getInstance();
            barrageConfigManager.loadConfig(getContext()).setSpeed(speed);
            updateItem = 4;
        } else if (seekBar == quantitySeekBar) {
            int progress = roundQuantityProgress(quantitySeekBar.getProgress());
            // roundQuantityProgress already returns at least 10, so this only moves the bar itself
            // off positions below 10.
            if (progress <= 10) {
                quantitySeekBar.setProgress(10);
                progress = 10;
            }

            if (progress % 5 == 0) {
                BarrageConfigManager barrageConfigManager = BarrageConfigManager.getInstance();
                barrageConfigManager.loadConfig(getContext()).setQuantity(progress);
                updateItem = 8;
            }
        }
        if (player != null) {
            player.updateBarrageConfig(updateItem);
        }
    }

    private void applyBarrageConfig(BarrageConfig barrageConfig) {
        if (barrageConfig == null) {
            return;
        }
        int transparency = barrageConfig.getTransparency();
        // Each max is set before setProgress so the offset value fits the range: transparency 10
        // to 100 becomes 0 to 90, and speed 4 to 20 becomes 0 to 16.
        transparencySeekBar.setMax(90);
        transparencySeekBar.setProgress(transparency - 10);
        transparencyText.setText(transparency + "%");

        // The font size bar's max is not set here. Its ticks at 0, 25, 50, 75 and 100 assume a max
        // of 100, the SeekBar default.
        fontSizeSeekBar.setProgress(fontSizeTypeToProgress(barrageConfig.getFontSize()));
        fontSizeText.setText(progressToFontSizeText(fontSizeSeekBar.getProgress()));

        int speed = barrageConfig.getSpeed();
        speedSeekBar.setMax(16);
        speedSeekBar.setProgress(speed - 4);
        speedText.setText(speed + "秒");

        int quantity = barrageConfig.getQuantity();
        //首次展示时弹幕密度默认为40%
        if (barrageConfig.initialized <= 0) {
            quantity = 40;
            barrageConfig.initialized = 1;
        }
        quantitySeekBar.setMax(100);
        quantitySeekBar.setProgress(quantity);
        quantityText.setText(quantity + "%");
    }

    //将进度条吸附的单个刻度上
    private int snapFontSizeProgress(int progress) {
        if (progress <= 12) {
            return 0;
        }
        if (progress <= 37) {
            return 25;
        }
        if (progress <= 62) {
            return 50;
        }
        if (progress <= 87) {
            return 75;
        }
        return 100;
    }
}
