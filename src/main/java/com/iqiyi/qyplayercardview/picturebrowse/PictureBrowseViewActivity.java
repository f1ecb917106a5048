/*
 * Opens a full-screen, swipeable album built from intent extras: the URL list, the URL to start
 * on, and optional shape codes. The launching code must always supply the "urls" extra. Pages come
 * from PictureAdapter, and a tap on any image finishes the activity. A "current/total" counter
 * tracks the visible page through currentIndex. The save button uses the same index, after first
 * making sure storage write permission is held. When permission has to be requested, the save is
 * carried out later in onRequestPermissionsResult once every requested permission is granted.
 */
package com.iqiyi.qyplayercardview.picturebrowse;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.acg.biz.cartoon.utils.ImageSaver;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 用于展示图片相册，支持图片左右滑、双指缩放
 */
public class PictureBrowseViewActivity extends FragmentActivity implements OnClickListener {
    private ArrayList<String> urls = new ArrayList<>();
    private List<String> shapes;
    private TextView imageWhichText;
    private ViewPager mViewPager;
    private PictureAdapter pictureAdapter;
    private Button saveButton;
    private String currentUrl;
    /**
     * Filled from intent extras in onCreate; the code here does not read them afterwards.
     */
    private String wallId = "";
    private String feedId = "";
    /**
     * Index of the visible page, shared by the counter text and both save paths; it can be -1.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        wallId = getIntent().getStringExtra("wallId");
        feedId = getIntent().getStringExtra("feedId");
        urls = getIntent().getStringArrayListExtra("urls");
        currentUrl = getIntent().getStringExtra("currentUrl");
        // indexOf gives -1 when currentUrl is null or not in the list, which is why the save paths
        // check currentIndex >= 0.
        currentIndex = urls.indexOf(currentUrl);
        shapes = getIntent().getStringArrayListExtra("shape");
        initView();
    }

    private void initView() {
        setContentView(R.layout.player_portrait_picturebrowse);
        getWindow().setBackgroundDrawable(null);
        mViewPager = (ImagePreviewViewPager) findViewById(R.id.view_pager);
        imageWhichText = (TextView) findViewById(R.id.image_which);
        saveButton=(Button) findViewById(R.id.savebtn);
        saveButton.setOnClickListener(this);
        // Passing false turns off double-tap zoom on the photo pages.
        pictureAdapter = new PictureAdapter(this, urls, shapes,false);
        pictureAdapter.setListener(new PictureAdapter.OnPictureTapListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        mViewPager.setAdapter(pictureAdapter);
        // With a single page the selection cannot change, so the "1/1" text set below never needs
        // updating.
        if (urls.size() > 1) {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int index) {
                    currentIndex = index;
                    imageWhichText.setText((currentIndex + 1) + "/" + urls.size());
                }
                public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {}
                public void onPageScrollStateChanged(int state) {}
            });
        }
        // Passing false jumps straight to the start page without the scroll animation.
        mViewPager.setCurrentItem(currentIndex, false);
        imageWhichText.setText((currentIndex + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id == R.id.savebtn) {
            // When permission is missing this call starts a request and returns false, so the save
            // happens only on the permission-result path.
            if (checkStoragePermission()) {
                if (currentIndex >= 0 && urls.size() > currentIndex) {
                    saveImage(urls.get(currentIndex));
                }
            }
        }
    }

    private boolean checkStoragePermission() {
        if (!((ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))) {
            // onRequestPermissionsResult handles results without checking request code 4.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty result arrays, as when the request is cancelled, leave the method without doing
        // anything.
        if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            boolean isPermit = true;
            for (int grant : grantResults) {
                // The AND keeps isPermit true only if every entry is granted.
                isPermit &= (grant == PackageManager.PERMISSION_GRANTED);
            }
            // Denied with no rationale to show gives the toast and returns. Denied with a
            // rationale reaches the else branch below, which shows the same toast.
            if (!(isPermit || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                ToastUtils.defaultToast(PictureBrowseViewActivity.this, getResources().getString(R.string.sdcard_fail), Toast.LENGTH_SHORT);
                return;
            }
            if (isPermit) {
                // Unlike onClick, this path also skips an empty URL.
                if (currentIndex >= 0 && urls.size() > currentIndex && !TextUtils.isEmpty(urls.get(currentIndex))) {
                    saveImage(urls.get(currentIndex));
                }
            } else {
                ToastUtils.defaultToast(PictureBrowseViewActivity.this, getResources().getString(R.string.sdcard_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The URL is passed on as received; both callers have already range-checked currentIndex.
     */
    private void saveImage(final String url) {
        // The app's image saver loads the picture and stores it in the gallery.
        ImageSaver.getInstance().saveImage(url, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
