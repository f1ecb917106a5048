/*
 * Drives a small reader-screen widget that shows timed reading-task progress with a countdown, and
 * opens the task dialog when tapped. The task list comes from the activity-scoped
 * ReaderTaskViewModel. When a non-empty list arrives, the fragment creates a countdown task
 * through a March request and writes each tick into two text views. A second timed task starts
 * when the view model publishes a comic id. Both tasks pause and resume with the activity, and are
 * cancelled when the activity is destroyed or the fragment detaches.
 */
package com.iqiyi.acg.comic.creader.task

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.databinding.ComicReaderFragmentTaskBinding
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.commonwidget.task.RewardUtil
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.dataloader.beans.task.QuestCallback
import com.iqiyi.dataloader.beans.task.QuestTask
import com.iqiyi.dataloader.beans.task.TaskListBean
import java.io.Serializable

class ReaderTaskFragment : AcgBaseCompatFragment(R.layout.comic_reader_fragment_task) {

    /**
     * Bound from requireView, so the binding can only be used while the fragment has a view; the
     * countdown callbacks check for a view before touching it.
     */
    private val binding by FragmentViewBindingProperty<ReaderTaskFragment, ComicReaderFragmentTaskBinding> { ComicReaderFragmentTaskBinding.bind(it.requireView()) }
    /**
     * Created once, from the first non-empty task list; later list emissions reuse it rather than
     * building a new countdown.
     */
    private var questTask: QuestTask? = null
    private var timedTask: QuestTask? = null
    private var activityObserver: DefaultLifecycleObserver? = null
    /**
     * Scoped to the activity, so the task list and comic id are shared with anything else using
     * the same activity's ReaderTaskViewModel.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(ReaderTaskViewModel::class.java)
    }

    /**
     * When logged out, the login background is shown and both progress texts are removed from
     * layout.
     */
    private fun changeView() {
        if (UserInfoModule.isLogin()) {
            binding.rewardBgReaderTask.setImageResource(R.drawable.comic_bg_reader_task)
            binding.tvProgressReaderTask.visibility = View.VISIBLE
            binding.tvNotifyReaderTask.visibility = View.VISIBLE
        } else {
            binding.rewardBgReaderTask.setImageResource(R.drawable.task_bg_reader_task_login)
            binding.tvProgressReaderTask.visibility = View.GONE
            binding.tvNotifyReaderTask.visibility = View.GONE
        }
    }

    /**
     * Pads to two digits: 5 becomes "05" and 12 stays "12"; values above 99 are kept whole.
     */
    private fun formatString(n: Int) = if (n > 9) "$n" else "0$n"

    /**
     * Turns seconds into minutes and seconds, e.g. 125 gives "02:05"; minutes are not capped, so
     * 6000 gives "100:00".
     */
    private fun getTimeCountString(time: Int) = formatString(time / 60) + ":" + formatString(time % 60)

    /**
     * Skipped when logged out; the view model also skips the request if it already holds a
     * non-empty list.
     */
    private fun initData() {
        if (UserInfoModule.isLogin()) {
            viewModel.loadTaskList()
        }
    }

    private fun initView() {
        binding.root.setOnClickListener {
            if (UserInfoModule.isLogin()) {
                showTaskDialog()
            } else {
                UserInfoModule.login(context)
            }
        }
        changeView()
    }

    private fun initViewModel() {
        // Each task list emission refreshes the login-dependent views and calls startCountDown,
        // which only creates the countdown the first time.
        viewModel.getTaskList().observe(viewLifecycleOwner, Observer<List<TaskListBean.GroupListBean>> {
            changeView()
            startCountDown()
        })
        viewModel.getComicId().observe(viewLifecycleOwner, Observer<String> {
            startTimedCountDown(it)
        })
    }

    private fun showTaskDialog() {
        // Looks up the dialog by tag so repeated taps do not stack dialogs; if one is already
        // attached, nothing happens.
        var dialog = childFragmentManager.findFragmentByTag("reader_task") as DialogFragment?
        if (dialog == null) {
            dialog = March.newRequest("ACG_TASK_COMPONENT",
                    context, "get_quest_dialog")
                .extra("KEY_TASK_TYPE", 1)
                .extra("data_list", viewModel.getTaskList().value as Serializable?)
                .build().executeAndGet<DialogFragment>()
            dialog?.show(childFragmentManager, "reader_task")
        }
    }

    private fun startCountDown() {
        // A null or empty list hides the whole widget, including its tap target.
        if (viewModel.getTaskList().value.isNullOrEmpty()) {
            binding.root.visibility = View.GONE
            return
        } else {
            binding.root.visibility = View.VISIBLE
        }
        if (questTask == null) {
            questTask = March.newRequest("ACG_TASK_COMPONENT", context,
                "task_count_down")
                .extra("KEY_TASK_TYPE", 1)
                .extra("data_list", viewModel.getTaskList().value as Serializable)
                .build().executeAndGet<QuestTask>()
            questTask?.setCallback(object : QuestCallback {
                override fun onTick(
                    time: Int,
                    progress: Int,
                    total: Int,
                    groupIndex: Int,
                    groupTotal: Int
                ) {
                    // Ticks can arrive after the view is destroyed; returning early avoids reading
                    // the binding without a view.
                    if (this@ReaderTaskFragment.view == null) return
                    // groupIndex is zero-based, so index 0 of 3 groups is shown as 1/3.
                    binding.tvProgressReaderTask.text = "任务${groupIndex + 1}/${groupTotal}"
                    binding.tvNotifyReaderTask.text = getTimeCountString(time)
                }

                override fun onFinish(groupTotal: Int) {
                    if (this@ReaderTaskFragment.view == null) return
                    // On finish, the progress shows the total over itself, e.g. 3/3.
                    binding.tvProgressReaderTask.text = "任务${groupTotal}/${groupTotal}"
                    binding.tvNotifyReaderTask.text = "已完成"
                }
            })

        }
    }

    private fun startTimedCountDown(comicId: String?) {
        // Built only once; comic ids published while a timed task exists are ignored. The comic id
        // travels under the "data_list" key.
        if (timedTask == null) {
            timedTask = March.newRequest("ACG_TASK_COMPONENT", context,
                "timed_task_count_down")
                .extra("data_list", comicId)
                .extra("KEY_TASK_TYPE", 1)
                .build().executeAndGet<QuestTask>()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Observes the activity's lifecycle rather than the fragment's, so pausing and resuming
        // follow the hosting activity.
        activityObserver = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                questTask?.pause()
                timedTask?.pause()
            }

            override fun onResume(owner: LifecycleOwner) {
                questTask?.resume()
                timedTask?.resume()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                questTask?.cancel()
                // Clearing the references lets a later emission create fresh tasks instead of
                // reusing cancelled ones.
                questTask = null
                timedTask?.cancel()
                timedTask = null
            }
        }
        activityObserver?.let { requireActivity().lifecycle.addObserver(it) }
    }

    override fun onDetach() {
        // The observer is removed before cancelling so the activity cannot resume a task after
        // detach; activity may already be null here.
        activityObserver?.let { activity?.lifecycle?.removeObserver(it) }
        activityObserver = null
        questTask?.cancel()
        questTask = null
        timedTask?.cancel()
        timedTask = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered under KEY_TAG; a login event loads the task list, and the observer then shows
        // the widget.
        UserInfoModule.addUserInfoListener(KEY_TAG, object : IUserInfoChangedListener {
            override fun onUserInfoChanged(isHasLogin: Boolean, acgUserInfo: AcgUserInfo?, userInfo: AcgUserInfo?) {
                if (isHasLogin) {
                    initData()
                }
            }
        })
    }

    private fun handleQuestCompleted(response: CompleteTaskResult) {
        viewModel.getTaskList().value?.let { list ->
            val group = list.find {
                it.channelCode == response.channelCode
            } ?: return
            RewardUtil.questRewardToast(context, response)
        }
    }


    override fun onMessageEvent(event: ValueHolder?) {
        // Only code 80 is handled here; every other event goes to the base class.
        when(event?.code) {
            // 80: a task was completed
            80 -> (event?.payload as? CompleteTaskResult)?.let { handleQuestCompleted(it)}
            else -> super.onMessageEvent(event)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is set up before the observers are attached, because an emission already held
        // by the LiveData reaches the observer at once and calls startCountDown, which uses the
        // binding.
        initView()
        initViewModel()
        initData()
    }

    companion object {
        /**
         * Key for this fragment's user-info listener registration.
         */
        const val KEY_TAG = "ReaderTaskFragment"
    }
}
