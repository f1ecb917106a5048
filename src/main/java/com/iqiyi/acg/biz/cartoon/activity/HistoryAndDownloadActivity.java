/*
 * Title-bar screen hosting a history list fragment obtained from the AcgHistoryComponent. The
 * title action toggles the fragment's edit mode. The fragment's edit-state stream in turn changes
 * that action's visibility and text until the subscription is disposed in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/mine_history_and_download")
public class HistoryAndDownloadActivity extends AcgBaseCompatTitleBarActivity {
    private AcgBaseCompatMvpEditFragment editFragment;
    private Disposable subscription;
    //编辑按钮点击事件
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before the fragment exists do nothing.
            if (editFragment != null) {
                editFragment.toggleEditMode();
            }
        }
    };

    /**
     * 0 hides the title action, 1 shows it as cancel, and 2 shows it as edit; any other value
     * leaves it as it is.
     */
    private Consumer<Integer> selectionListener = selectCount -> {
        if (selectCount == 0) {
            showTitleAction(false);
        } else if (1 == selectCount) {
            setTitleActionText(R.string.cancle);
            showTitleAction(true);
        } else if (2 == selectCount) {
            showTitleAction(true);
            setTitleActionText(R.string.shelf_edit);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Types 0 and 1 both reach initHistoryFragment; the subscribe call below needs
        // editFragment, which only those two types set.
        int type = getIntent().getIntExtra("key_type", 0);
        switch (type) {
            case 0:
                initHistoryFragment();
                break;
            case 1:
                initHistoryFragmentByType();
                break;
            default:
                ;
        }
        setTitleAction(R.string.shelf_edit, editClickListener);
        subscription = editFragment.subscribeEditState(selectionListener);
    }

    private void initHistoryFragment() {
        setTitle("历史记录");
        Bundle arguments = new Bundle();
        arguments.putInt("action", 6);
        // A fragment already in the container, such as one restored after the activity is
        // recreated, is reused instead of adding a second one on top.
        if (getSupportFragmentManager().findFragmentById(R.id.base_fg_act_ll_container1) instanceof AcgBaseCompatMvpEditFragment) {
            editFragment = (AcgBaseCompatMvpEditFragment) getSupportFragmentManager().findFragmentById(R.id.base_fg_act_ll_container1);
            return;
        }
        // Action 6 in the arguments is passed to the component, which returns the fragment
        // synchronously.
        editFragment = (AcgBaseCompatMvpEditFragment) March.obtain("AcgHistoryComponent")
                .setContext(this)
                .setParams(arguments)
                .build()
                .callSync()
                .getResponse()
                .getResult();
        getSupportFragmentManager().beginTransaction().add(R.id.base_fg_act_ll_container1, editFragment).commit();
    }

    private void initHistoryFragmentByType() {
        initHistoryFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
