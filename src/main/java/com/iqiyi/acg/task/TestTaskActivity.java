/*
 * Test screen for CReadTaskDragAbleLayout. Three buttons act directly on the layout: one hides its
 * stick view, and two switch its animation on or off. A start button builds a new
 * CReaderTaskManager. It then keeps the layout in step with three checkboxes that control binding,
 * showing and enabling. A next button makes that manager re-send its current task.
 */
package com.iqiyi.acg.task;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.task.creader.CReaderTaskManager;
import com.iqiyi.acg.task.creader.view.CReadTaskDragAbleLayout;

public class TestTaskActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_task);

        // Each press of start runs setupControls again, creating a new manager and replacing the
        // checkbox and next listeners, so only the newest manager stays reachable from the
        // controls.
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                setupControls();
            }
        });

        findViewById(R.id.popup).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((CReadTaskDragAbleLayout) findViewById(R.id.stick_view)).hideStick();
            }
        });

        findViewById(R.id.energy_coin).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((CReadTaskDragAbleLayout) findViewById(R.id.stick_view)).setAnimationEnabled(true);
            }
        });

        findViewById(R.id.common).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((CReadTaskDragAbleLayout) findViewById(R.id.stick_view)).setAnimationEnabled(false);
            }
        });
    }

    private void setupControls() {
        final CReadTaskDragAbleLayout stickView = findViewById(R.id.stick_view);
        final CheckBox bindCheck = findViewById(R.id.bind);
        final CheckBox resumeCheck = findViewById(R.id.resume);
        final CheckBox visibleCheck = findViewById(R.id.visible);
        // A fresh manager starts loading its tasks in its constructor, so the layout may be bound
        // while the manager is still in its preparing state.
        final CReaderTaskManager manager = new CReaderTaskManager();
        // The current checkbox values are applied once up front so the layout matches the boxes
        // before any of them is toggled.
        applyState(manager, stickView, bindCheck.isChecked(), resumeCheck.isChecked(),
                visibleCheck.isChecked());

        // One shared listener rereads all three boxes instead of using isChecked. Any single
        // toggle therefore reapplies the full combination of bind, show and enable.
        CheckBox.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyState(manager, stickView, bindCheck.isChecked(), resumeCheck.isChecked(),
                        visibleCheck.isChecked());
            }
        };

        bindCheck.setOnCheckedChangeListener(listener);
        resumeCheck.setOnCheckedChangeListener(listener);
        visibleCheck.setOnCheckedChangeListener(listener);

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // refresh does not reload tasks; it only recomputes and re-sends the current task
                // to the bound listener.
                manager.refresh();
            }
        });
    }

    /**
     * Maps each flag onto a pair of layout calls. Unbinding is done by passing null, and the order
     * bind, then show request, then enable is kept on every call.
     */
    private void applyState(CReaderTaskManager manager, CReadTaskDragAbleLayout stickView,
                            boolean bind, boolean resume, boolean visible) {
        if (bind) {
            stickView.bindManager(manager);
        } else {
            stickView.bindManager(null);
        }

        if (resume) {
            stickView.requestShow();
        } else {
            stickView.cancelRequest();
        }

        if (visible) {
            stickView.enable();
        } else {
            stickView.disable();
        }
    }
}
