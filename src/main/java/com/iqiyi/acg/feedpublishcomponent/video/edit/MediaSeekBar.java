/*
 * A seek bar that passes the user's drags to one SeekBarListener. Every constructor calls init,
 * which installs the bar's own change listener. That listener turns touch start and stop into
 * onSeekStart and onSeekEnd and forwards user progress changes to onSeek, throttled by the time
 * kept in lastProgressTime.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MediaSeekBar extends AppCompatSeekBar {

    private SeekBarListener listener;
    private Context context;
    /**
     * Time in milliseconds of the last progress change forwarded to onSeek.
     */
    private long lastProgressTime;

    public MediaSeekBar(Context context) {
        super(context);
        init(context);
    }

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        //设置监听事件
        MediaSeekBar.this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress set from code reports fromUser as false, so only drags reach the
                // listener.
                if (!fromUser) {
                    return;
                }

                //限制刷新频率
                if (System.currentTimeMillis() - lastProgressTime< 50) {
                    return;
                }
                lastProgressTime = System.currentTimeMillis();

                if(listener != null){
                    listener.onSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d("SDKDemo.","SeekBar.BeginTouch.onStartTrackingTouch");
                if(listener != null){
                    listener.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("SDKDemo.","SeekBar.EndTouch.onStopTrackingTouch");
                if(listener != null){
                    listener.onSeekEnd();
                }
            }
        });

    }

    /** The user's drags: each new position (at most one each 50 ms), and the start and end of a drag. */
    public interface SeekBarListener {
        void onSeek(int progress);

        void onSeekStart();

        void onSeekEnd();
    }
}
