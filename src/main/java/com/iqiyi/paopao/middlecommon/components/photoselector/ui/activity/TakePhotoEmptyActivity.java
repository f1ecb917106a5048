/*
 * Launches the system camera with the caller's MediaStore.EXTRA_OUTPUT Uri and has no UI of its
 * own. On RESULT_OK it reads a photo path from the pb_new_picture preference and keeps it in a
 * one-item list if that file exists. The activity finishes whenever the camera returns. onDestroy
 * then publishes any kept path on the pp_common_2 channel, tagged with source_id.
 */
package com.iqiyi.paopao.middlecommon.components.photoselector.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.paopao.middlecommon.components.photoselector.helper.PreferenceUtils;
import com.iqiyi.paopao.tool.debug.PPLog;
import org.velreren.basecore.io.FileUtils;

import java.util.ArrayList;

import org.teldetix.datareact.Data;
import org.teldetix.datareact.DataReact;

/**
 * Description :拍照空跳转页（用于调用系统相机）
 */

public class TakePhotoEmptyActivity extends FragmentActivity{

    private ArrayList<String> capturedPaths = new ArrayList();
    private String sourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceId = getIntent().getStringExtra("source_id");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output Uri is forwarded unchanged, so the camera writes to the location the original
        // caller chose.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, (Parcelable)this.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try{
            startActivityForResult(intent,1);
        }catch (Exception e){
            finish();
            PPLog.e("catch系统抛出的Exception防止程序崩溃，exception:"+e.getCause());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode){
            case 1:

                if (RESULT_OK == resultCode){

                    String photoPath = null;
                    // photoPath starts as null, so this branch always runs and the path comes from
                    // preferences, with "" as the default.
                    if (TextUtils.isEmpty(photoPath)) {
                        photoPath = PreferenceUtils.getInstance().getString(this, "pb_new_picture", "");
                    }
                    if (!TextUtils.isEmpty(photoPath)){
                        if (FileUtils.isFileExist(photoPath)){

                            // A fresh list holds just this path, so at most one path is ever
                            // published.
                            capturedPaths = new ArrayList<String>();
                            capturedPaths.add(photoPath);
                        }
                    }
                }
                break;
        }

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs after finish, so the event is sent only then and only when a path was
        // kept; it carries the channel key, sourceId and the list.
        if (capturedPaths.size()>0)
           DataReact.set(new Data("pp_common_2", sourceId,capturedPaths));
    }
}
