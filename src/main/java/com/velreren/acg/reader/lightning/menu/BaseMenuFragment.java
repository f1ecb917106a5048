/*
 * Base for reader menu panels that inflate a layout, bind views and tint drawables for day or
 * night. While attached, each fragment listens for a local broadcast. sendDayNightBroadcast,
 * called by BookHelper.setBgStyle, makes every attached instance reapply its theme from
 * BookHelper.isNightMode. Subclasses supply the layout, the view binding and the drawables to
 * tint, and may extend applyTheme for views that tinting does not reach.
 */
package com.velreren.acg.reader.lightning.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.BookHelper;

public abstract class BaseMenuFragment extends Fragment {

    private Drawable[] tintTargets;
    /**
     * The broadcast carries no extras, so the receiver reads the current mode from BookHelper.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyTheme(BookHelper.isNightMode());
        }
    };

    public static void sendDayNightBroadcast(Context context){
        Intent intent = new Intent("ACTION_DAY_NIGHT_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DAY_NIGHT_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews must bind the views before getTintTargets reads their
        // drawables, and both must finish before the first applyTheme.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        tintTargets = getTintTargets();
        applyTheme(BookHelper.isNightMode());
        return view;
    }

    @Override
    public void onDetach() {
        // Removes the same receiver instance registered in onAttach, so detached fragments get no
        // more broadcasts.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDetach();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initViews(View root);

    /**
     * isDay comes from BookHelper.isNightMode, which is true while the mode is MODE_NIGHT_NO.
     * Every target gets the same content color, and an empty array tints nothing.
     */
    protected void applyTheme(boolean isDay) {
        int targetColor = getResources().getColor(isDay ? R.color.reader_content_day : R.color.reader_content_night);
        for (Drawable d : tintTargets) {
            DrawableCompat.setTint(d, targetColor);
        }
    }

    /**
     * 使用{@link DrawableCompat#setTint(Drawable, int)}修改不同主题下的颜色
     *
     * @return 0长度的数组表示不变色
     */
    protected abstract Drawable[] getTintTargets();
}
