package com.iqiyi.acg.biz.cartoon.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

/**
 * The emoticons of the comment keyboard: the text emoticons of R.array.comment_emoticons; a
 * click hands the emoticon to the listener.
 */
public class EmoticonAdapterFactory {

    public static BaseAdapter createAdapter(final sj.keyboard.a21aux.EmoticonClickListener listener) {
        final String[] emoticons = AppGlobals.appContext.getResources().getStringArray(R.array.comment_emoticons);
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons.length;
            }

            @Override
            public Object getItem(int position) {
                return new sj.keyboard.data.EmoticonEntity(emoticons[position]);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView
                        : (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_comment_emoticon, parent, false);
                view.setText(emoticons[position]);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onEmoticonClick(getItem(position), 0, false);
                    }
                });
                return view;
            }
        };
    }
}
