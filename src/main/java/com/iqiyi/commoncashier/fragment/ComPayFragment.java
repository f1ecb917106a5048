package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.basepay.util.UriBundle;

import org.velreren.android.video.pay.common.activity.QYCommonPayActivity;
import org.velreren.android.video.pay.common.models.CashierInfo;

/**
 * The common (and withholding) cashier page of this host. The app's common cashier page is the
 * pay SDK's {@link QYCommonPayActivity}: this page opens it on the same link, hands its pay result
 * to this host's caller and closes the host.
 */
public class ComPayFragment extends ComBaseFragment {

    public static ComPayFragment newInstance(Uri uri) {
        ComPayFragment fragment = new ComPayFragment();
        fragment.setArguments(UriBundle.toBundle(uri));
        return fragment;
    }

    /** The cashier the host fetched; the common cashier asks the pay server for it again. */
    public static ComPayFragment newInstance(Uri uri, CashierInfo cashierInfo) {
        return newInstance(uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openCommonCashier(getActivity(), UriBundle.toUri(getArguments()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /** Opens the common cashier on the link; its pay result goes to the host's caller. */
    static void openCommonCashier(Activity host, Uri uri) {
        if (host == null) {
            return;
        }
        if (uri != null) {
            Intent intent = new Intent(host, QYCommonPayActivity.class);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            host.startActivity(intent);
        }
        host.finish();
    }
}
