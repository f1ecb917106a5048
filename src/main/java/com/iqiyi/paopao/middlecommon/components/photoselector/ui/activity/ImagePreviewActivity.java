/*
 * Hosts a photo preview fragment built from the launching intent's extras, then waits for a
 * selection event on the pp_publish_4 channel. When an event carries an ArrayList under
 * select_data, that list goes back to the caller with RESULT_OK and the activity closes. Pressing
 * back returns RESULT_CANCELED.
 */
package com.iqiyi.paopao.middlecommon.components.photoselector.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.middlecommon.components.photoselector.ui.fragment.PhotoPreviewFragment;
import com.iqiyi.paopao.middlecommon.ui.activity.PaoPaoBaseActivity;

import java.util.ArrayList;

import org.teldetix.datareact.Data;
import org.teldetix.datareact.DataReact;
import org.teldetix.datareact.LifecycleRegistryOwner;
import org.teldetix.datareact.Observer;

/**
 * Description :照片预览页
 */

public class ImagePreviewActivity extends PaoPaoBaseActivity {

    private PhotoPreviewFragment previewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wv);

        // All extras from the launching intent are handed to the fragment unchanged.
        previewFragment = PhotoPreviewFragment.newInstance(getIntent().getExtras(),0);
        getSupportFragmentManager().beginTransaction().replace(R.id.pp_image_preview_main,previewFragment).commit();

        // The subscription is made with this activity as a LifecycleRegistryOwner, so the observer
        // is bound to the activity's lifecycle.
        observeResults();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void observeResults(){

        DataReact.observe("pp_publish_4",(LifecycleRegistryOwner) this,new Observer<Data>(){

            @Override
            public void onStart() {

            }

            @Override
            public void onNext(Data value) {

                // A null event, or one whose _B map has no select_data key, is ignored and the
                // page stays open.
                if (value!=null && value._B.containsKey("select_data") ){

                    // The instanceof check guards the unchecked cast below: a value under
                    // select_data that is not an ArrayList is ignored.
                    if (value._B.get("select_data") instanceof ArrayList) {

                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("select_data", (ArrayList<String>) value._B.get("select_data"));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
