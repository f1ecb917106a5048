package com.iqiyi.paopao.middlecommon.components.photoselector.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;

import java.io.File;
import java.util.ArrayList;

import org.teldetix.datareact.Data;
import org.teldetix.datareact.DataReact;

/**
 * paopao's photo preview (ImagePreviewActivity): the photos handed in (their paths under
 * "select_data") page by page from the given position, with the page count; "done" tells the
 * preview's page the paths ("pp_publish_4", extras "select_data").
 */
public class PhotoPreviewFragment extends Fragment {

    private static final String KEY_POSITION = "pp_preview_position";

    private ArrayList<String> photoPaths;

    public static PhotoPreviewFragment newInstance(Bundle extras, int position) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pp_photo_preview, container, false);
        Bundle args = getArguments();
        photoPaths = args.getStringArrayList("select_data");
        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }
        final TextView count = root.findViewById(R.id.pp_photo_preview_count);
        ViewPager pager = root.findViewById(R.id.pp_photo_preview_pager);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(count, position);
            }
        });
        int position = Math.min(args.getInt(KEY_POSITION), Math.max(photoPaths.size() - 1, 0));
        pager.setCurrentItem(position, false);
        showCount(count, position);
        root.findViewById(R.id.pp_photo_preview_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Data data = new Data("pp_publish_4");
                data._B.put("select_data", new ArrayList<>(photoPaths));
                DataReact.set(data);
            }
        });
        return root;
    }

    private void showCount(TextView count, int position) {
        count.setText(photoPaths.isEmpty() ? "0/0" : (position + 1) + "/" + photoPaths.size());
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SimpleDraweeView photo = new SimpleDraweeView(container.getContext());
            photo.setImageURI(Uri.fromFile(new File(photoPaths.get(position))));
            container.addView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return photo;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
