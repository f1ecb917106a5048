/*
 * Shows the loan product list page, loads its data through a presenter, and opens products or
 * popups that the presenter asks for. onViewCreated fetches the loan model and onResume refreshes
 * it, so a first display requests both. The presenter answers through onLoanLoaded and
 * showPopupDialogs. onLoanLoaded copies the entry point onto the model and rebuilds the rows: a
 * prompt row, a banner row, then the products, all fed to a reused adapter. A product that needs
 * location first asks for the permission; the chosen action and product are parked in fields until
 * the result callback opens it.
 */
package com.iqiyi.pay.finance.states;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.stateAux.ProductDisplayStateBinder;
import com.iqiyi.pay.finance.contract.WLoanProductDisplayContract;
import com.iqiyi.pay.finance.activities.WFinanceActivity;
import com.iqiyi.pay.finance.adapter.WLoanProductDisplayAdapter;
import com.iqiyi.pay.finance.helper.ProductActions;
import com.iqiyi.pay.finance.models.WLoanDialogModel;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.models.WLoanProductModel;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WLoanProductDisplayState extends WalletBaseFragment implements
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, WLoanProductDisplayContract.IView {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 4567;
    private RecyclerView mRecyclerView;

    /**
     * Rows for the adapter; renderProducts clears and refills it on every load, so a refresh
     * replaces rows instead of adding to them.
     */
    private List<WLoanProductModel> products = new ArrayList<>();

    private WLoanProductDisplayAdapter productAdapter;

    private WLoanProductDisplayContract.IPresenter presenter;

    private WLoanModel loanModel;
    private ImageView helpImageView;

    // kept while the location permission is requested
    private String pendingAction;
    /**
     * Set only when a permission request goes out on API 23 or later; read back in
     * onRequestPermissionsResult.
     */
    private WLoanProductModel pendingProduct;
    private WLoanDialogFragment loanDialog;
    /**
     * Read from the "entryPoint" argument on each load and refresh, and sent as "mcnt" in
     * pingbacks and to the popup dialog.
     */
    private String entryPoint;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((WLoanProductDisplayContract.IPresenter) presenter);
    }

    @Override
    public void onError(String errorMsg) {
        showErrorMessage(errorMsg);
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    /**
     * A null presenter falls back to a ProductDisplayStateBinder built from the activity and this
     * view. A presenter must be attached before onViewCreated, because loading calls it without a
     * null check.
     */
    public void attachPresenter(WLoanProductDisplayContract.IPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new ProductDisplayStateBinder(getActivity(), this);
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_w_loan_product_display, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadLoanModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLoanModel();
    }

    private void loadLoanModel() {
        // Expects arguments to be set; a fragment without them fails here.
        entryPoint = getArguments().getString("entryPoint");
        presenter.fetchLoanModel(entryPoint);
    }

    public void refreshLoanModel() {
        entryPoint = getArguments().getString("entryPoint");
        presenter.refreshLoanModel(entryPoint);
    }

    @Override
    protected void initView() {
        super.initView();
        setTopTitle(getString(R.string.p_w_loan_money));
        findViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (productAdapter != null) {
            // Drops any product the adapter is holding, so nothing is kept beyond this page.
            productAdapter.clearPendingProduct();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            // The back arrow ends the whole activity rather than popping one fragment.
            getActivity().finish();
        }
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.p_w_recyclerview);
    }

    @Override
    public void onLoanLoaded(WLoanModel model) {
        dismissLoading();
        loanModel = model;
        // A null model is left to renderProducts, which shows an error and closes the page.
        if (loanModel != null) {
            // Stored on the model so that sendShowPingback and the adapter can read the entry
            // point from it.
            loanModel.entryPoint = entryPoint;
        }
        renderProducts();
    }


    @Override
    public void showPopupDialogs(List<WLoanDialogModel> models) {
        // Skipped when the view cannot be updated, so popups that arrive late are dropped rather
        // than queued.
        if (canUpdateView()) {
            loanDialog = new WLoanDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("entry_point_id", entryPoint);
            loanDialog.setArguments(bundle);
            // Data is set before the fragment is shown, because the dialog builds its banner from
            // it in onCreateView, and the stay timer starts here.
            loanDialog.setData(models);
            showInContainer(loanDialog);
        }

    }

    private void showInContainer(PayBaseFragment fragment) {
        if (getActivity() instanceof WFinanceActivity) {
            WFinanceActivity activity = (WFinanceActivity) getActivity();
            // Only a WFinanceActivity host can show the popup; in any other host the dialog is
            // created but never shown.
            activity.showFragmentInContainer(fragment, true, false, activity.showSubContainer());
        }
    }


    private void renderProducts() {
        // 贷款产品列表
        if (loanModel != null) {

            // set help image
            setupHelpImage();

            // Row order matters to the adapter: the prompt row (type 0) comes first, then the
            // banner row (type -1), then the products. A model with 3 products yields 5 rows.
            products.clear();

            //提示
            WLoanProductModel productWarning = new WLoanProductModel();
            productWarning.promptContent = loanModel.promptContent;
            productWarning.promptLink = loanModel.promptLink;
            productWarning.productType = 0;
            products.add(productWarning);

            //轮播
            WLoanProductModel headerBanner = new WLoanProductModel();
            headerBanner.banners = loanModel.banners;
            headerBanner.productType = -1;
            products.add(headerBanner);

            products.addAll(loanModel.products);

            setupProductList();

        } else {

            // Without a model, this shows an empty error message and closes the page.
            showErrorMessage("");
            WUtitls.closeActivity(getActivity());
        }

    }

    private void setupHelpImage() {
        // Both the image and the link must be non-empty; if either is missing, the top-right image
        // view is left as it was.
        boolean showHelp = loanModel != null && !TextUtils.isEmpty(loanModel.helpImage) && !TextUtils.isEmpty(loanModel.helpLink);
        if (showHelp) {

            sendHelpExposurePingback();

            helpImageView = getRightImageView();
            helpImageView.setVisibility(View.VISIBLE);
            // The image address goes on the view's tag before loadImage is called with that view.
            helpImageView.setTag(loanModel.helpImage);
            ImageLoader2.loadImage(helpImageView);

            helpImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sendHelpClickPingback();


                    String title = getActivity().getString(R.string.p_w_loan_money);
                    com.iqiyi.basefinance.webview.config.WebviewConfig jumpAction = new com.iqiyi.basefinance.webview.config.WebviewConfig.Builder()
                            .setUrl(loanModel.helpLink)
                            .setTitle(title)
                            .build();
                    com.iqiyi.basefinance.webview.router.Router.open(getActivity(), jumpAction);
                }
            });
        }
    }

    private void setupProductList() {
        // The show pingback fires on every render, so each refresh from onResume counts as a new
        // show.
        sendShowPingback();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // The adapter is created once and then reused; each render gives it the new model, rows
        // and listener, and it is attached to the list again.
        if (productAdapter == null) {
            productAdapter = new WLoanProductDisplayAdapter(getActivity());
        }
        productAdapter.setLoanModel(loanModel);
        productAdapter.setProducts(products);
        productAdapter.setDisplayState(this);
        mRecyclerView.setAdapter(productAdapter);

        productAdapter.setProductActionListener(new WLoanProductDisplayAdapter.ProductActionListener() {
            @Override
            public void onProductAction(String action, WLoanProductModel product) {
                // Location is requested only when "need_location" equals "true", ignoring case.
                // Below API 23, or when the permission is already granted, the product opens at
                // once.
                if (product.need_location.equalsIgnoreCase("true")) {
                    // check permission
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Parked here because the result comes back in a separate callback
                            // with only the request code.
                            pendingAction = action;
                            pendingProduct = product;
                            // request permission
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);

                        } else {
                            // do previous action
                            ProductActions.openProduct(getActivity(), action, product);
                        }

                    } else {
                        ProductActions.openProduct(getActivity(), action, product);
                    }

                } else {

                    // do previous action
                    ProductActions.openProduct(getActivity(), action, product);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant opens the parked product for REQUEST_LOCATION only. A denial, or an empty result
        // from a cancelled dialog, also opens it, for any request code, so the product opens
        // either way.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_LOCATION:
                    ProductActions.openProduct(getActivity(), pendingAction, pendingProduct);
                    break;
            }
        } else {
            ProductActions.openProduct(getActivity(), pendingAction, pendingProduct);
        }
    }

    private void sendShowPingback() {
        if (loanModel == null) return;
        // An empty entry point is reported as "0" here, while the help pingbacks send the raw
        // field.
        String mcnt = TextUtils.isEmpty(loanModel.entryPoint) ? "0" : loanModel.entryPoint;
        Pingback2.createPingback("t", "22")
                .addParam("rpage", "loan_product_list")
                .addParam("mcnt",  mcnt)
                .send();
    }

    private void sendHelpExposurePingback() {
        Pingback2.createPingback("t", "21")
                .addParam("rpage", "loan_product_list")
                .addParam("block", "help")
                .addParam("mcnt", entryPoint)
                .send();
    }

    private void sendHelpClickPingback() {
        Pingback2.createPingback("t", "20")
                .addParam("rpage", "loan_product_list")
                .addParam("block", "help")
                .addParam("rseat", "help")
                .addParam("mcnt", entryPoint)
                .send();
    }
}
