/*
 * Shows the completion popup for an everyday task. It reads the task type and, for sign-in, the
 * reward amounts from the fragment arguments. A switch on the type sets the title, the "vitality"
 * and "energy" lines, the extra line, and the page value sent with the page pingback. The collect
 * and share types turn the extra line into a link that dismisses the popup and opens the task
 * center. An optional external dismiss listener is forwarded from onDismiss, and every show call
 * goes through the base class's showAllowingStateLoss.
 */
package com.iqiyi.acg.task.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskCenterUtils;

public class EveryDayTaskDialogFragment extends BaseCustomizeDialogFragment {

	TextView titleText;
	TextView vitalityTitleText;
	TextView vitalityText;
	TextView energyText;
	TextView extraText;
	/**
	 * Optional; onDismiss forwards to it only when it has been set.
	 */
	private DialogInterface.OnDismissListener dismissListener;

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each known task type overwrites this in the switch before the page pingback below is
		// sent.
		String rPageValue = "";
		View view = inflater.inflate(R.layout.dialogfragment_everyday_task, null);
		titleText = (TextView) view.findViewById(R.id.tv_everyday_taskmain_title);
		vitalityTitleText = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality_title);
		vitalityText = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality);
		energyText = (TextView) view.findViewById(R.id.tv_everyday_taskadd_energy);
		extraText = (TextView) view.findViewById(R.id.tv_everyday_task_extra);
		Bundle arguments = getArguments();

		// Dispatches on the "task_type" int code; a missing key gives the int default of 0, which
		// TaskType.getTaskType maps.
		TaskType taskType = TaskType.getTaskType(arguments.getInt("task_type"));
		switch (taskType) {
			case TASK_SIGN:
				// Only sign-in reads its amounts from the arguments: today's reward and the next
				// day's reward, which the tip line shows.
				int vitality = arguments.getInt("every_reward_fuli");
				int energy = arguments.getInt("every_reward_score");
				int nextVitality = arguments.getInt("next_reward_fuli");
				int nextEnergy = arguments.getInt("next_reward_score");
				titleText.setText(R.string.everyday_task_signin_finish);
				vitalityText.setText(getString(R.string.everyday_task_add_reward, vitality));
				energyText.setText(getString(R.string.everyday_task_add_reward, energy));
				extraText.setText(getString(R.string.everyday_task_signin_tips, nextVitality, nextEnergy));
				rPageValue = "signdonepop";
				break;
			case TASK_READ_10:
				titleText.setText(R.string.everyday_task_8minute_finish);
				// Reading tasks, collect, share and buy show fixed amounts written into the code,
				// here 5 and 5, rather than values from the arguments.
				vitalityText.setText(getString(R.string.everyday_task_add_reward, 5));
				energyText.setText(getString(R.string.everyday_task_add_reward, 5));
				extraText.setText(R.string.everyday_task_8minute_tips);
				rPageValue = "read_8donepop";
				break;
			case TASK_READ_30:
				titleText.setText(R.string.everyday_task_30minute_finish);
				vitalityText.setText(getString(R.string.everyday_task_add_reward, 15));
				energyText.setText(getString(R.string.everyday_task_add_reward, 15));
				// With no follow-up tip for this type, the extra line is hidden.
				extraText.setVisibility(View.GONE);
				rPageValue = "read_30donepop";
				break;
			case TASK_COLLECT:
				titleText.setText(R.string.everyday_task_collection_finish);
				// Collect shows only the energy reward, so both the vitality label and its value
				// are hidden.
				vitalityTitleText.setVisibility(View.GONE);
				vitalityText.setVisibility(View.GONE);
				energyText.setText(getString(R.string.everyday_task_add_reward, 5));
				extraText.setText(R.string.everyday_task_collection_links);
				extraText.setTextColor(getResources().getColor(R.color.dialog_content_button_color_recommend));
				extraText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Dismisses first, then opens the task center and sends a click pingback
						// with its own seat value.
						dismissAllowingStateLoss();
						TaskCenterUtils.openTaskCenter(getContext(), false);
						// 日活任务点击pingback
						String clickRSeat = "favordonemore";
						AcgTaskManager.INSTANCE.sendBehaviorPingback(RPageRegistry.clickType,
								RPageRegistry.taskCenter, null, clickRSeat, null);

					}
				});

				rPageValue = "favordonepop";
				break;
			case TASK_SHARE:
				titleText.setText(R.string.everyday_task_share_finish);
				vitalityTitleText.setVisibility(View.GONE);
				vitalityText.setVisibility(View.GONE);
				energyText.setText(getString(R.string.everyday_task_add_reward, 5));
				extraText.setText(R.string.everyday_task_collection_links);
				extraText.setTextColor(getResources().getColor(R.color.color_everyday_task_extra));
				// Same link behaviour as collect, but with a different text colour and click seat
				// value.
				extraText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dismissAllowingStateLoss();
						TaskCenterUtils.openTaskCenter(getContext(), false);
						// 日活任务点击pingback
						String clickRSeat = "sharedonemore";
						AcgTaskManager.INSTANCE.sendBehaviorPingback(RPageRegistry.clickType,
								RPageRegistry.taskCenter, null, clickRSeat, null);

					}
				});
				rPageValue = "sharedone";
				break;
			case TASK_BUY:
				titleText.setText(R.string.everyday_task_pay_finish);
				vitalityText.setText(getString(R.string.everyday_task_add_reward, 288));
				energyText.setText(getString(R.string.everyday_task_add_reward, 80));
				extraText.setVisibility(View.GONE);
				rPageValue = "buydone";
				break;
			default:
				break;
		}

		// The comic id is optional and goes with the page pingback for every task type.
		String comicId = arguments.getString("comic_id");

		// This is sent from onCreateView, so it fires each time the fragment's view is created.
		AcgTaskManager.INSTANCE.sendBehaviorPingback(RPageRegistry.rpageValue, rPageValue, null, null, comicId);

		// The close icon's dismissal is wired by the base class helper.
		bindDismissClick(view.findViewById(R.id.icon_close));
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after the base dismissal handling, so the outside listener sees the dialog already
		// dismissed.
		if (this.dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Every call to the standard show signature goes through the base class's
		// showAllowingStateLoss variant.
		super.showAllowingStateLoss(manager, tag);
	}



}
