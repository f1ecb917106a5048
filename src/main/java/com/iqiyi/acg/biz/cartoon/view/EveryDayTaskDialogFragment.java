/*
 * Shows a popup when a daily task is done. onCreateView reads the task type, the comic id and, for
 * sign-in, the reward counts from the fragment arguments. It fills the title, reward and extra
 * lines for that task type, then sends one pingback whose rseat depends on the type. For collect
 * and share tasks the extra line becomes a link that closes the popup, opens the task center and
 * sends a second pingback. Cancel and dismiss events go on to optional listeners set by the
 * caller, and show is sent through the base class's showAllowingStateLoss.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;
import com.iqiyi.acg.biz.cartoon.utils.CartoonNavigationUtils;
import com.velreren.task.TaskType;

public class EveryDayTaskDialogFragment extends BaseCustomizeDialogFragment {

    /**
     * Bound in onCreateView. Each task type below either sets a line's text or hides the line with
     * GONE.
     */
    TextView mTvEverydayTaskmainTitle;
    TextView mTvEverydayTaskaddVitalityTitle;
    TextView mTvEverydayTaskaddVitality;
    TextView mTvEverydayTaskaddEnergy;
    TextView mTvEverydayTaskExtra;

    /**
     * A click listener is used as the cancel callback, so onCancel calls it with a null View.
     */
    private View.OnClickListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout_* attributes are not applied by
        // this call.
        View view = inflater.inflate(R.layout.dialogfragment_everyday_task, null);
        mTvEverydayTaskmainTitle = (TextView) view.findViewById(R.id.tv_everyday_taskmain_title);
        mTvEverydayTaskaddVitalityTitle = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality_title);
        mTvEverydayTaskaddVitality = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality);
        mTvEverydayTaskaddEnergy = (TextView) view.findViewById(R.id.tv_everyday_taskadd_energy);
        mTvEverydayTaskExtra = (TextView) view.findViewById(R.id.tv_everyday_task_extra);

        // The argument keys read here are the contract with whoever builds this fragment.
        // Bundle.getInt returns 0 for a missing key.
        Bundle bundle = getArguments();
        TaskType taskType = TaskType.getTaskType(bundle.getInt("task_type"));
        String comicId = bundle.getString("comic_id");
        // Stays empty if the task type matches none of the cases below, and the impression
        // pingback is still sent with it.
        String rseat = "";
        switch (taskType) {
            // Only sign-in takes its numbers from the arguments. For example, every_reward_fuli 10
            // and every_reward_score 20 put 10 on the vitality line and 20 on the energy line, and
            // the tips line shows the next day's two values.
            case TASK_SIGN:
                int everyRewardFuli = bundle.getInt("every_reward_fuli");
                int everyRewardScore = bundle.getInt("every_reward_score");
                int nextRewardFuli = bundle.getInt("next_reward_fuli");
                int nextRewardScore = bundle.getInt("next_reward_score");
                mTvEverydayTaskmainTitle.setText(R.string.everyday_task_signin_finish);
                mTvEverydayTaskaddVitality.setText(getString(R.string.everyday_task_add_reward, everyRewardFuli));
                mTvEverydayTaskaddEnergy.setText(getString(R.string.everyday_task_add_reward, everyRewardScore));
                mTvEverydayTaskExtra.setText(getString(R.string.everyday_task_signin_tips, nextRewardFuli, nextRewardScore));
                rseat = "signdonepop";
                break;
            // Reading for eight minutes shows fixed rewards of 5 and 5, plus a tips line.
            case TASK_READ_8:
                mTvEverydayTaskmainTitle.setText(R.string.everyday_task_8minute_finish);
                mTvEverydayTaskaddVitality.setText(getString(R.string.everyday_task_add_reward, 5));
                mTvEverydayTaskaddEnergy.setText(getString(R.string.everyday_task_add_reward, 5));
                mTvEverydayTaskExtra.setText(R.string.everyday_task_8minute_tips);
                rseat = "read_8donepop";
                break;
            // Reading for thirty minutes shows fixed rewards of 15 and 15, and the extra line is
            // hidden.
            case TASK_READ_30:
                mTvEverydayTaskmainTitle.setText(R.string.everyday_task_30minute_finish);
                mTvEverydayTaskaddVitality.setText(getString(R.string.everyday_task_add_reward, 15));
                mTvEverydayTaskaddEnergy.setText(getString(R.string.everyday_task_add_reward, 15));
                mTvEverydayTaskExtra.setVisibility(View.GONE);
                rseat = "read_30donepop";
                break;
            // Collecting shows only an energy reward of 5. The vitality title and value are
            // hidden, and the extra line becomes a link tinted with the recommend colour.
            case TASK_COLLECT:
                mTvEverydayTaskmainTitle.setText(R.string.everyday_task_collection_finish);
                mTvEverydayTaskaddVitalityTitle.setVisibility(View.GONE);
                mTvEverydayTaskaddVitality.setVisibility(View.GONE);
                mTvEverydayTaskaddEnergy.setText(getString(R.string.everyday_task_add_reward, 5));
                mTvEverydayTaskExtra.setText(R.string.everyday_task_collection_links);
                mTvEverydayTaskExtra.setTextColor(getResources().getColor(R.color.dialog_content_button_color_recommend));
                mTvEverydayTaskExtra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before it navigates to the task center. The
                        // click pingback tags the source as "favordonemore".
                        dismiss();
                        CartoonNavigationUtils.toTaskCenter(getContext());
                        PingbackSender.sendPingback(PingbackConstants.TASK_MORE_PAGE, PingbackConstants.TASK_MORE_BLOCK,
                                null, "favordonemore", null);

                    }
                });
                rseat = "favordonepop";
                break;
            // Same layout as collecting, but with its own link colour, click tag "sharedonemore"
            // and rseat "sharedone".
            case TASK_SHARE:
                mTvEverydayTaskmainTitle.setText(R.string.everyday_task_share_finish);
                mTvEverydayTaskaddVitalityTitle.setVisibility(View.GONE);
                mTvEverydayTaskaddVitality.setVisibility(View.GONE);
                mTvEverydayTaskaddEnergy.setText(getString(R.string.everyday_task_add_reward, 5));
                mTvEverydayTaskExtra.setText(R.string.everyday_task_collection_links);
                mTvEverydayTaskExtra.setTextColor(getResources().getColor(R.color.color_everyday_task_extra));
                mTvEverydayTaskExtra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        CartoonNavigationUtils.toTaskCenter(getContext());
                        PingbackSender.sendPingback(PingbackConstants.TASK_MORE_PAGE, PingbackConstants.TASK_MORE_BLOCK,
                                null, "sharedonemore", null);
                    }
                });
                rseat = "sharedone";
                break;
            // Buying shows fixed rewards of 288 vitality and 80 energy, with no extra line.
            case TASK_BUY:
                mTvEverydayTaskmainTitle.setText(R.string.everyday_task_pay_finish);
                mTvEverydayTaskaddVitality.setText(getString(R.string.everyday_task_add_reward, 288));
                mTvEverydayTaskaddEnergy.setText(getString(R.string.everyday_task_add_reward, 80));
                mTvEverydayTaskExtra.setVisibility(View.GONE);
                rseat = "buydone";
                break;
        }
        // Impression pingback for the popup. The comic id from the arguments goes with it, and may
        // be null if the key is absent.
        PingbackSender.sendPingback(PingbackConstants.TASK_DONE_PAGE, rseat, null, null, comicId);
        // The base class's initClose receives the close icon.
        initClose(view.findViewById(R.id.icon_close));
        return view;
    }


    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * super runs first, then the caller's listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(onCancelListener != null) onCancelListener.onClick(null);
    }

    /**
     * The caller's dismiss listener gets the same DialogInterface that this method received.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

    /**
     * Callers who use the standard show signature are routed to the base class's
     * showAllowingStateLoss.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.showAllowingStateLoss(manager, tag);
    }
}
