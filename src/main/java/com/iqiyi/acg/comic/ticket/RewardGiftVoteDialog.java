/*
 * Shows a bottom-sheet dialog where the user picks a gift and a quantity and spends coins to
 * charge a comic. On view creation it reads the comic id and title from the arguments, fills the
 * grid with placeholder gifts, then wires ViewModel LiveData that replaces them with real gifts
 * and shows the coin balance. Pressing the action button runs a chain of calls: buyRewardOrder,
 * then submitRewardOrder when the pre-check returns code 1, then pollOrderStatus, repeated while
 * the order is pending. Each step's LiveData observer either starts the next step or ends in the
 * success dialog or the failure path. The binding and context set in initView(inflater, …) must
 * exist before onViewCreated runs, since every step there uses them.
 */
package com.iqiyi.acg.comic.ticket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.GridSpaceDecoration;
import com.iqiyi.acg.basewidget.LoadingDialog2;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.databinding.DialogfragmentRewardGiftBinding;
import com.iqiyi.acg.comic.viewmodel.RewardGiftViewModel;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.QuantityPicker;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.reward.GiftBean;
import com.iqiyi.dataloader.beans.reward.OrderStatus;
import com.iqiyi.dataloader.beans.reward.RewardGiftData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class RewardGiftVoteDialog extends AcgBaseDialogFragment {

    private Context context;
    private RewardGiftAdapter giftAdapter;
    RewardGiftViewModel viewModel;

    private String comicId;
    private String comicTitle;
    private TicketPageCloseCallback pageCallback;
    private DialogfragmentRewardGiftBinding binding;
    private LoadingDialog2 loadingDialog;

    /**
     * Counts pending polls for retryQueryOrder. It is reset when an order is submitted, so it
     * covers one order at a time.
     */
    private AtomicInteger retryCount = new AtomicInteger();

    private void closeDialogAndNotify() {
        dismissAllowingStateLoss();
        if (pageCallback != null) {
            pageCallback.closePageCallBack();
        }
    }

    private void showErrorDialog() {
        dismissLoading();
        VoteFailDialog failDialog = new VoteFailDialog(getActivity(), "", "reward_gift");
        failDialog.showFailure("reward_gift");
        failDialog.showDialog();
    }

    private void playVoteAnimation() {
        binding.lottieFx.setImageAssetsFolder("images/");
        LottieLoader.loadAnimation(getContext(), binding.lottieFx, "ticket_vote_1.json", true);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Six items fill two rows of the three-column grid, so up to six get a 194dp list and no
     * shade; for example, 7 gifts give a 250dp list with the bottom shade shown, hinting that more
     * can be scrolled to.
     */
    private void adjustListHeight(int totalDataNum) {
        int listViewHeightDp = totalDataNum <= 6 ? 194 : 250;
        int listViewHeight = DensityUtils.dip2px(context, listViewHeightDp);
        ViewGroup.LayoutParams listParams = binding.giftList.getLayoutParams();
        listParams.height = listViewHeight;
        binding.giftList.setLayoutParams(listParams);
        binding.shadeBg.setVisibility(totalDataNum <= 6 ? View.GONE : View.VISIBLE);
    }

    /**
     * Keys match those written by newInstance; without arguments, comicId and comicTitle stay
     * null.
     */
    private void initData() {
        if (getArguments() != null) {
            comicId = getArguments().getString("EXTRA_COMIC_ID");
            comicTitle = getArguments().getString("EXTRA_COMIC_TITLE");
        }
    }

    /**
     * Builds the UI first with placeholder gifts so the grid has its final height before the real
     * list arrives.
     */
    private void initView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(context);
        }
        binding.giftList.setLayoutManager(new GridLayoutManagerWorkaround(context, 3));
        int spaceDecoration = DensityUtils.dip2px(context, 10f);
        binding.giftList.addItemDecoration(new GridSpaceDecoration(spaceDecoration, spaceDecoration));
        giftAdapter = new RewardGiftAdapter(getContext());
        binding.closeButton.setOnClickListener(view -> closeDialogAndNotify());
        binding.ticketVoteSuccTitle.setText(String.format("为《%s》充能", comicTitle));
        binding.giftList.setAdapter(giftAdapter);
        giftAdapter.setGiftList(viewModel.createPlaceholderGifts());
        adjustListHeight(viewModel.createPlaceholderGifts().size());

        // The bottom shade is hidden once the last item is fully visible and shown again when
        // scrolling back, so it only appears while more gifts lie below.
        binding.giftList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManagerWorkaround = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManagerWorkaround != null) {
                    int totalItemCount = layoutManagerWorkaround.getItemCount();
                    int lastVisibleItem = layoutManagerWorkaround.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItem >= totalItemCount - 1) {
                        binding.shadeBg.setVisibility(View.GONE);
                    } else {
                        binding.shadeBg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // This loading label stays until the third combined LiveData change resets it in
        // initViewModel.
        binding.rewardGiftTag.setText("加载中");


        // An item with id "0" and price 0 can't be selected; any other tap toggles the selection
        // and recomputes the total from the picker's current quantity.
        RecyclerViewUtils.setOnItemClickListener(binding.giftList, (view, position) -> {
            if (giftAdapter == null || giftAdapter.getItemData(position) == null) {
                return;
            }
            GiftBean itemData = giftAdapter.getItemData(position);
            if (itemData.getId().equals("0") && itemData.getPrice() == 0) {
                return;
            }
            giftAdapter.changeGiftBeanSelectedStatus(itemData);
            updateTotalPrice(giftAdapter.getSelectedGiftBean(), binding.numPicker.getCurrentQuantity());
        });

        binding.numPicker.setQuantityChangeListener(new QuantityPicker.QuantityChangeListener() {
            @Override
            public void onQuantityChanged(int quantity) {
                AcgLog2.verboseObject("reward: gift num " + quantity);
                if (giftAdapter != null) {
                    GiftBean selectedGiftBean = giftAdapter.getSelectedGiftBean();
                    updateTotalPrice(selectedGiftBean, quantity);
                }
            }

            @Override
            public void onQuantityTextClicked(@NonNull String quantity) {
                RewardInputDialogFragment rewardInputDialogFragment = RewardInputDialogFragment
                        .newInstance(String.valueOf(binding.numPicker.getCurrentQuantity()));
                rewardInputDialogFragment.setCancelable(true);
                rewardInputDialogFragment.disableEnterAnim(true);
                rewardInputDialogFragment.disableExitAnim(true);
                rewardInputDialogFragment.setInputListener(quantity1 -> {
                    AcgLog2.verboseObject("reward: gift num " + quantity1);
                    binding.numPicker.setCurrentQuantity(quantity1);
                    updateTotalPrice(giftAdapter.getSelectedGiftBean(), quantity1);
                });
                rewardInputDialogFragment.show(getActivity().getSupportFragmentManager(), "input_reward_num");
            }
        });

        binding.ruleButton.setOnClickListener(view -> TicketTextHelper.openChargeEnergyPage(getContext(), "yuepiao_vote_page"));

        // After charging, LoginResultListener reloads the balance for any non-zero result.
        binding.giftCharge.setOnClickListener(v -> {
            if (getContext() == null) {
                return;
            }
            ReaderPayHelper.INSTANCE.charge(getActivity(), "none", true, "", new LoginResultListener(this));
        });

        // The order amount is read back from the total text that updateTotalPrice wrote, so it is
        // price × quantity; a balance that hasn't loaded yet counts as 0. Example: price 10,
        // quantity 3 gives 30, and a balance of 25 leads to the insufficient-balance dialog
        // instead of an order.
        binding.rewardGiftTag.setOnClickListener(view -> {
            int orderAmount = Integer.parseInt(binding.devoteGiftNum.getText().toString());
            int currentBalance = 0;
            if (viewModel.getCoinCount().getValue() != null && viewModel.getCoinCount().getValue().getData() != null) {
                currentBalance = viewModel.getCoinCount().getValue().getData();
            }
            int giftCount = binding.numPicker.getCurrentQuantity();
            GiftBean selectedGiftBean = giftAdapter.getSelectedGiftBean();
            if (orderAmount == 0) {
                ToastHelper.showToast(view.getContext(), "请先选择要充能的礼物");
            } else if (currentBalance - orderAmount < 0) {
                showInsufficientBalanceDialog(currentBalance, giftCount, orderAmount, selectedGiftBean.getName());
            } else {
                if (!NetUtils.isNetworkAvailable()) {
                    ToastHelper.showToast(getContext(), "当前网络无连接，请联网后重试");
                    return;
                }
                showLoading();
                binding.rewardGiftTag.setText("充能中...");
                // Starts the order chain; the answer arrives in the getgetRewardOrder observer
                // below.
                viewModel.buyRewardOrder(selectedGiftBean.getId(), giftCount, comicId);
            }
        });
    }

    /**
     * Must run after initView, because every observer here uses giftAdapter and binding.
     */
    private void initViewModel() {
        viewModel.loadInfo(comicId);
        MediatorLiveData<Pair<RewardGiftData, Integer>> mediatorLiveData = new MediatorLiveData<>();
        // Keeps the last coin value while replacing the gift data, so the pair always holds the
        // latest of each source.
        mediatorLiveData.addSource(viewModel.getRewardGiftList(), data -> {
            Pair<RewardGiftData, Integer> change;
            if (mediatorLiveData.getValue() != null) {
                Integer dataSecond = mediatorLiveData.getValue().second;
                change = new Pair<>(data, dataSecond);
            } else {
                change = new Pair<>(data, 0);
            }
            mediatorLiveData.setValue(change);
        });

        // When no pair exists yet, this stores (null, 0) and drops the coin value.
        mediatorLiveData.addSource(viewModel.getCoinCount(), data -> {
            Pair<RewardGiftData, Integer> change;
            if (mediatorLiveData.getValue() != null) {
                RewardGiftData dataFirst = mediatorLiveData.getValue().first;
                change = new Pair<>(dataFirst, data.getData());
            } else {
                change = new Pair<>(null, 0);
            }
            mediatorLiveData.setValue(change);
        });

        // The first two combined changes are skipped; the button text is reset on the next one
        mediatorLiveData.observe(this, new Observer<Pair<RewardGiftData, Integer>>() {
            boolean isFirstChange = true;
            boolean isSecondChange = true;
            @Override
            public void onChanged(Pair<RewardGiftData, Integer> finalChange) {
                if (isFirstChange) {
                    isFirstChange = false;
                    return;
                }
                if (isSecondChange) {
                    isSecondChange = false;
                    return;
                }
                binding.rewardGiftTag.setText("充能");
                AcgLog2.verboseObject("mediatorLiveData finalChange: " + finalChange.first + " second: " + finalChange.second);
            }
        });

        // A non-empty list replaces the placeholders and selects the first gift, so a price total
        // appears at once; the tip text is set even when the list is empty.
        viewModel.getRewardGiftList().observe(this, giftListData -> {
            List<GiftBean> giftList = giftListData.getGifts();
            if (!CollectionUtils.isNullOrEmpty(giftList) && giftAdapter != null) {
                giftAdapter.setGiftList(giftList);
                giftAdapter.changeGiftBeanSelectedStatus(giftList.get(0));
                adjustListHeight(giftList.size());
                updateTotalPrice(giftAdapter.getSelectedGiftBean(), binding.numPicker.getCurrentQuantity());
            }
            TicketTextHelper.setTipText(binding.giftRankDesc, giftListData.getTipInfo());
        });

        // Shows the balance with a fixed suffix; the rate line is written whether or not a value
        // arrived.
        viewModel.getCoinCount().observe(this, value -> {
            if (value != null) {
                binding.ticketQidou.setText(String.valueOf(value.getData()) + "奇豆");
            }
            binding.ticketQidouDes.setText("（1奇豆=1粉丝值）");
        });

        // Order status 1 is paid, 2 is failed and 0 is pending; a missing response, an error state
        // or missing data goes straight to failure.
        viewModel.getOrderStatus().observe(this, data -> {
            if (data == null || data.getStatus() == Status.ERROR || data.getData() == null) {
                onRechargeFailed(null);
                return;
            }

            int status = data.getData().getStatus();
            String orderId = data.getData().getOrderId();
            switch (status) {
                case 1:
                    handleOrderSuccess(data.getData());
                    break;
                case 2:
                    onRechargeFailed(data.getMessage());
                    break;
                case 0:
                    retryQueryOrder(orderId);
                    break;
            }
        });

        // A successful submit resets the retry counter before the first poll, so each order gets
        // its own retry allowance.
        viewModel.getSubmitRewardOrderLiveData().observe(this, resource -> {
            if (resource == null) {
                return;
            }

            if (resource.getStatus() == Status.SUCCESS) {
                if (resource.getData() != null) {
                    String orderId = resource.getData().getOrderId();
                    retryCount.set(0);
                    viewModel.pollOrderStatus(orderId);
                }

            } else if (resource.getStatus() == Status.ERROR) {
                binding.rewardGiftTag.setText("充能");
                showErrorDialog();
                String errorMessage = resource.getMessage();
                ToastHelper.showToast(context, errorMessage);
            }
        });

        // Pre-check result: code 1 allows the real submit with the current selection and quantity;
        // code 4 ends with a daily-limit toast and no error dialog; any other code uses the
        // failure path with the server message.
        viewModel.getgetRewardOrder().observe(this, data -> {
            if (data == null) {
                return;
            }

            if (data.getStatus() == Status.SUCCESS) {
                if (data.getData() == null) {
                    return;
                }
                int code = data.getData().getStatus();
                if (code == 1) {
                    int giftCount = binding.numPicker.getCurrentQuantity();
                    GiftBean selectedGiftBean = giftAdapter.getSelectedGiftBean();
                    viewModel.submitRewardOrder(selectedGiftBean.getId(), giftCount, comicId);
                } else if (code == 4) {
                    ToastHelper.showToast(context, "本日充能将超过10万粉丝值上限，请明日再次充能");
                    binding.rewardGiftTag.setText("充能");
                    dismissLoading();
                } else {
                    onRechargeFailed(data.getMessage());
                }

            } else if (data.getStatus() == Status.ERROR) {
                binding.rewardGiftTag.setText("充能");
                showErrorDialog();
            }
        });
    }

    /**
     * The failure path restores the button label, hides the loading dialog and shows
     * VoteFailDialog; a toast appears only when a message exists.
     */
    private void onRechargeFailed(String errorMessage) {
        binding.rewardGiftTag.setText("充能");
        showErrorDialog();
        if (errorMessage != null) {
            ToastHelper.showToast(context, errorMessage);
        }
    }

    public static RewardGiftVoteDialog newInstance(String comicId, String comicTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_COMIC_ID", comicId);
        bundle.putString("EXTRA_COMIC_TITLE", comicTitle);

        RewardGiftVoteDialog rewardGiftVoteDialog = new RewardGiftVoteDialog();
        rewardGiftVoteDialog.setArguments(bundle);
        return rewardGiftVoteDialog;
    }

    /**
     * The counter is incremented before it is checked, so a pending order is polled at most three
     * more times after the first poll. Example: counts 1, 2 and 3 poll again, and the fourth
     * pending reply (count 4) fails. An empty order id fails at once.
     */
    private void retryQueryOrder(String orderId) {
        int count = this.retryCount.incrementAndGet();
        if (TextUtils.isEmpty(orderId) || count > 3) {
            onRechargeFailed(null);
            return;
        }
        viewModel.pollOrderStatus(orderId);
    }

    /**
     * Each call creates a new dialog and replaces the field, so dismissLoading only closes the
     * latest one; it can't be cancelled by touch or back.
     */
    private void showLoading() {
        loadingDialog = new LoadingDialog2(context);
        loadingDialog.setLoadingText("充能中，请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Skips dismissing when the fragment is not attached to a FragmentManager.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment-level cancel is turned off, while onCreateDialog still makes the Dialog itself
        // cancelable and closable by touching outside it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
        setCancelable(false);
        viewModel = new ViewModelProvider(this).get(RewardGiftViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.6f);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A back press is consumed and sent as a click on the content layout rather than closing
        // the dialog directly.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                binding.contentLayout.performClick();
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is reloaded each time the dialog resumes, for example after returning from a
        // charge page.
        viewModel.getCoinBalance();
    }

    @Override
    public void onStart() {
        // Stretches the window to full screen with bottom gravity, so the layout itself sets where
        // the sheet sits.
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window == null) {
                return;
            }

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        playVoteAnimation();
        initView();
        initViewModel();
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        binding = DialogfragmentRewardGiftBinding.inflate(inflater, container, false);
        mDialogView = binding.getRoot();
    }

    /**
     * The quantity text passed on is the computed total, not the picker count. After showing the
     * result, a ValueHolder with code 85 is posted on the default EventBus.
     */
    private void handleOrderSuccess(OrderStatus data) {
        String quantityString = binding.devoteGiftNum.getText().toString();

        showRewardResultDialog(data, quantityString);
        EventBus.getDefault().post(new ValueHolder(85));
    }

    private void showInsufficientBalanceDialog(int balance, int giftCount, int orderAmount, String giftName) {
        InsufficientBalanceDialog dialog = new InsufficientBalanceDialog(getContext());
        dialog.showNeedChargeHint(balance, giftCount, orderAmount, giftName);
        dialog.setCancelOnTouchOutside(false);
        dialog.setBalanceListener(charge -> {
        });
        dialog.showDialog();
    }

    private void showRewardResultDialog(OrderStatus data, String quantityString) {
        dismissLoading();
        // The context is taken before dismiss() so the vote listener can still reach the host
        // activity after the fragment is closed.
        Context activity = getContext();
        dismiss();
        VoteSuccessDialog voteTicketSuccessDialog = new VoteSuccessDialog(getActivity(), "", "reward_gift");
        voteTicketSuccessDialog.setOrderRankText(data, quantityString);
        voteTicketSuccessDialog.setCloseCallback(pageCallback);
        voteTicketSuccessDialog.setVoteListener(() -> {
            if (activity instanceof TicketVoteDialogActivity) {
                ((TicketVoteDialogActivity) activity).rewardGiftDialog();
            }
        });
        voteTicketSuccessDialog.setTitleText(comicTitle);
        voteTicketSuccessDialog.showDialog();
    }

    /**
     * No selection or the id-"0", price-0 item gives "0", which the action button treats as
     * nothing selected.
     */
    private void updateTotalPrice(GiftBean selectedGiftBean, int quantity) {
        if (selectedGiftBean == null || (selectedGiftBean.getId().equals("0") && selectedGiftBean.getPrice() == 0)) {
            binding.devoteGiftNum.setText("0");
        } else {
            binding.devoteGiftNum.setText(String.valueOf(selectedGiftBean.getPrice() * quantity));
        }

    }

    public void setPageCallback(TicketPageCloseCallback pageCallback) {
        this.pageCallback = pageCallback;
    }
}
