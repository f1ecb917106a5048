/*
 * Declares how a card row exposes where it was touched, and supplies LocationData, the per-row
 * holder that does the recording. A row feeds each touch to recordTouchEventLocation, which keeps
 * down and up positions relative to both the view and the screen. getCoordinate measures the
 * target view's screen bounds, and getLocationProperties packs those bounds and the stored touches
 * into a string map under the KEY_ constants.
 */
package org.velreren.basecard.common.widget.row;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;

public interface ICardTouchCoordinateFetcher {
    @Deprecated
    float getRawX();
    @Deprecated
    float getRawY();

    LocationData getLocationData();

    class LocationData {
        private final static String TAG = "EventRelativeLayout";


        public static final String KEY_SIA = "sia";
        public static final String KEY_DUPOS = "dupos";
        public static final String KEY_SCP = "scp";
        public static final String KEY_BLOCK_TYPE = "blockType";

        /**
         * Screen bounds of the target view, refreshed only when getCoordinate runs with a non-null
         * view.
         */
        private int mAdLeft = 0;
        private int mAdTop = 0;
        private int mAdRight = 0;
        private int mAdBottom = 0;


        //事件记录的相对于你view的左上角的位置
        private int mDownX = 0;
        private int mDownY = 0;
        private int mUpX = 0;
        private int mUpY = 0;

        //事件记录的相对于屏幕的的位置
        private int mDownRawX = 0;
        private int mDownRawY = 0;
        private int mUpRawX = 0;
        private int mUpRawY = 0;


        private View mTargetView;

        public LocationData(View targetView) {
            super();
            this.mTargetView = targetView;
        }

        public int[] getCoordinate() {
            // Without a view the zeros are returned and the cached bounds are left unchanged.
            if (mTargetView == null) {
                return new int[]{0, 0, 0, 0};
            }

            int[] location = new int[2];
            //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
            mTargetView.getLocationOnScreen(location);
            mAdLeft = location[0];
            mAdTop = location[1];
            // Right and bottom add the measured size: a view at screen (40, 300) measured 200 by
            // 100 gives {40, 300, 240, 400}.
            mAdRight = location[0] + mTargetView.getMeasuredWidth();
            mAdBottom = location[1] + mTargetView.getMeasuredHeight();
            DebugLog.d(TAG, " ad coordinate screen" + mAdLeft + " " + mAdTop + " ---" + mAdRight + " " + mAdBottom);

            return new int[]{mAdLeft, mAdTop, mAdRight, mAdBottom};
        }

        public Map<String, Object> getLocationProperties() {
            Map<String, Object> extraMap = new HashMap<>();
            // Called only to refresh the cached bounds before they are formatted; with a null view
            // the previous values, initially zeros, are used.
            getCoordinate();
            // Values are joined with underscores, so the example bounds become "40_300_240_400";
            // scp carries only the down position on screen.
            extraMap.put(KEY_SIA, mAdLeft + "_" + mAdTop + "_" + mAdRight + "_" + mAdBottom);
            extraMap.put(KEY_DUPOS, mDownX + "_" + mDownY + "_" + mUpX + "_" + mUpY);
            extraMap.put(KEY_SCP, mDownRawX + "_" + mDownRawY);
            return extraMap;
        }

        /**
         * 相对于屏幕
         */
        public int[] getTouchRawXY() {
            int[] touchXY = new int[4];
            touchXY[0] = mDownRawX;
            touchXY[1] = mDownRawY;
            touchXY[2] = mUpRawX;
            touchXY[3] = mUpRawY;
            return touchXY;
        }

        /**
         * 相对于view
         */
        public int[] getTouchXY() {
            int[] touchXY = new int[4];
            touchXY[0] = mDownX;
            touchXY[1] = mDownY;
            touchXY[2] = mUpX;
            touchXY[3] = mUpY;
            return touchXY;
        }

        public void recordTouchEventLocation(MotionEvent ev) {
            // getAction is compared unmasked, so pointer and cancel actions match no case; after a
            // cancel the up values still hold the previous gesture.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Casting truncates, so an x of 12.7 is stored as 12.
                    mDownX = (int) ev.getX();
                    mDownY = (int) ev.getY();

                    mDownRawX = (int) ev.getRawX();
                    mDownRawY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    mUpX = (int) ev.getX();
                    mUpY = (int) ev.getY();

                    mUpRawX = (int) ev.getRawX();
                    mUpRawY = (int) ev.getRawY();
                    DebugLog.d(TAG, " ad location click " + mDownX + " " + mDownY + " ---" + mUpX + " " + mUpY);
                    break;
            }
        }
    }
}
