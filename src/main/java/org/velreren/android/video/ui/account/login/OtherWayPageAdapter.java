package org.velreren.android.video.ui.account.login;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import psdk.v.OWV;

/**
 * The pages of the "other sign-in ways" row: each page shows its ways (icon over name) side by side;
 * a way's view carries its id as tag and tells the given listener of a tap. The ways are the items
 * of OtherWayView (WayItem) or of OWV (LoginItem).
 */
public class OtherWayPageAdapter extends PagerAdapter {
    private final Context context;
    private final SparseArray<? extends List<?>> pages;
    private final View.OnClickListener listener;

    public OtherWayPageAdapter(Context context, SparseArray<? extends List<?>> pages, View.OnClickListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER);
        List<?> items = pages.get(position);
        if (items != null) {
            for (Object item : items) {
                page.addView(itemView(item), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private View itemView(Object item) {
        int id;
        int nameId;
        int iconId;
        if (item instanceof OtherWayView.WayItem) {
            OtherWayView.WayItem way = (OtherWayView.WayItem) item;
            id = way.what;
            nameId = way.nameId;
            iconId = way.iconId;
        } else {
            OWV.LoginItem way = (OWV.LoginItem) item;
            id = way.itemId;
            nameId = way.titleResId;
            iconId = way.iconResId;
        }
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        ImageView icon = new ImageView(context);
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
        view.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        if (nameId != 0) {
            name.setText(nameId);
        }
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.addView(name);
        view.setTag(id);
        view.setOnClickListener(listener);
        return view;
    }
}
