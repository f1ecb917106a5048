/*
 * Test screen for a nine-photo picker grid. The grid's delegate sends preview, delete and add taps
 * to onItemClick with a VIEW_TAG. Drag moves are repeated in mPublishImgArrayList so its order
 * keeps matching the grid. An add tap opens the image grid picker with the current image count
 * under request code 1006, and onActivityResult reads the picked items back for that code. Many
 * later fields hold picker settings such as maximum selection, crop output size and focus box
 * size.
 */
package com.iqiyi.acg.rn.biz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;

import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.ui.ImageGridActivity;
import com.iqiyi.acg.rn.views.imagepicker.NinePhotoLayout;
import com.iqiyi.acg.rn.views.imagepicker.bean.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.MediaFolder;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RNTestActivity extends AcgBaseCompatActivity {

    public static final int    DEFAULT_ORIGIN_INDEX = -1;
    /**
     * Set to true on the picker intent in the IMG_APPEND case, marking that picked images are
     * added to the current list.
     */
    public static final String EXTRA_APPEND_PIC     = "extra_is_append_pic";

    /**
     * Picked images in the same order as the grid. It supplies the count sent to the picker and
     * the paths from getPicPathList.
     */
    private ArrayList<ImageItem> mPublishImgArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rntest);
        initView();
    }

    void initView() {
        // photoLayout is the field declared further down. It is assigned here because the delegate
        // below and onItemClick both use it.
        photoLayout = this.findViewById(R.id.photo_layout);
        photoLayout.setHasFixedSize(true);
        photoLayout.setNestedScrollingEnabled(false);
        // Zero add and change durations, together with change animations turned off below, make
        // reordered or updated cells appear without the default fade.
        photoLayout.getItemAnimator().setAddDuration(0);
        photoLayout.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator)photoLayout.getItemAnimator()).setSupportsChangeAnimations(false);

        photoLayout.setDelegate(new NinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                onItemClick(view, position, VIEW_TAG.IMG_PREVIEW);
            }

            @Override
            public void onClickDeleteNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                onItemClick(view, position, VIEW_TAG.IMG_DEL);
            }

            @Override
            public void onClickAddNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, ArrayList<String> models) {
                onItemClick(view, position, VIEW_TAG.IMG_APPEND);
            }

            @Override
            public void onNinePhotoItemChanged(NinePhotoLayout ninePhotoLayout, int fromPostion, int toPosition, ArrayList<String> models) {
                // toPosition counts places in the list after the removal. For example, with [A, B,
                // C], moving 0 to 2 removes A to give [B, C], then inserts it at 2 to give [B, C,
                // A]. An index out of range throws IndexOutOfBoundsException.
                ImageItem tmpImageItem = mPublishImgArrayList.remove(fromPostion);
                mPublishImgArrayList.add(toPosition, tmpImageItem);
            }
        });
    }

    public void onItemClick(View v, int position, VIEW_TAG tag) {
        // The early return is needed because a switch on a null enum throws NullPointerException.
        if (tag == null) {
            return;
        }
        switch (tag) {
            case IMG_PREVIEW:   //图片浏览
                break;
            case IMG_APPEND:
                Intent intent = new Intent(this, ImageGridActivity.class);
                // The picker is told how many images are already in the list, for example 3 after
                // three earlier picks.
                intent.putExtra(KEY_NUMBER_OF_SELECTED, mPublishImgArrayList.size());
                intent.putExtra(RNTestActivity.EXTRA_APPEND_PIC, true);
                // If ImageGridActivity is already in the task, the activities above it are cleared
                // and that instance is brought forward instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This request code must match the case in onActivityResult, or the result is
                // ignored.
                startActivityForResult(intent, 1006);
                break;
            case IMG_DEL:
                break;
        }
    }
    enum VIEW_TAG {
        BACK,
        PUBLISH,
        IMG_PREVIEW,
        IMG_DEL,
        IMG_APPEND,
        EDITOR,
        TOPIC_ADD,
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1006:     //追加动弹图片列表
                // Extras are read only on RESULT_OK. A cancelled pick can deliver a null intent.
                if(resultCode == RESULT_OK) {
                    // The cast is unchecked. An extra that is not an ArrayList would throw
                    // ClassCastException here.
                    ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                }
                break;
        }
    }

    public Bitmap cropBitmap;

    private static ImagePickerManager mInstance;
    private List<ImagePickerManager.OnImageSelectedListener> mImageSelectedListeners;
    /**
     * Intent key under which the current selection count is passed to the picker.
     */
    public  static final String KEY_NUMBER_OF_SELECTED = "numberOfSelected";
    public  static final String KEY_MAX_SELECTION      = "maxSelection";
    private NinePhotoLayout photoLayout;
    private List<MediaFolder> mImageFolders;  //所有的图片文件夹

    //图片选中的最大数量
    private boolean multiMode         = true;
    private int     numberOfSelected  = 0;
    /**
     * A limit of nine matches the nine cells of the photo grid.
     */
    private int     maxSelection      = 9;

    private boolean crop           = false;  //裁剪
    private boolean showCamera     = false;  //显示拍照按
    private boolean isSaveRectangle = false; //裁剪后的图片是否是矩形，否者跟随裁剪框的形状
    private int     outPutX        = 800;    //裁剪保存宽度
    private int     outPutY        = 800;    //裁剪保存高度
    private int focusWidth = 280;            //裁剪框的宽度。单位像素（圆形自动取最小边）
    private int focusHeight = 280;           //裁剪框的高度。单位像素（圆形自动取最小边）


    private File              takeImageFile;  //调起相机拍照后，保存的图片文件
    private File              cropCacheFolder; //裁剪后的图片文件
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();
    private int                  mCurrentImageFolderPosition = 0;
    private List<Integer>        mSelectedPositions          = new ArrayList<>();

    //获取选择完图片地址列表
    private ArrayList<String> getPicPathList() {
        // Paths follow the list order, so after a drag they follow the grid's new order. An empty
        // list gives an empty result.
        ArrayList<String> picPathList = new ArrayList<>();
        for (ImageItem imageItem : mPublishImgArrayList) {
            picPathList.add(imageItem.path);
        }
        return picPathList;
    }
}
