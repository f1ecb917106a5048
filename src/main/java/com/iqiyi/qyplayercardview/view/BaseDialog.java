/*
 * Base for dialog fragments whose dialog is built from the fragment arguments: a "title" string, a
 * "cancel" flag and an "items" bundle of string pairs. onCreateDialog builds the dialog and
 * applies the flag to both back-press and outside-touch cancelling. It then attaches an optional
 * dismiss listener and has the subclass build the content view from the title and items. Showing
 * and dismissing both work even after state is saved, and the window is centred again on every
 * resume.
 */
package com.iqiyi.qyplayercardview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseDialog extends DialogFragment
{
    /**
     * Arguments must be set before this runs, because getTitle, shouldCancel and getItems all read
     * them without a null check.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = createDialog();
        dialog.setCancelable(shouldCancel());
        dialog.setCanceledOnTouchOutside(shouldCancel());
        dialog.setOnDismissListener(createDismissListener());
        // A null content view leaves the dialog without content instead of failing.
        View contentView = createContentView(getTitle(), getItems());
        if(contentView != null)
        {
            dialog.setContentView(contentView);
        }
        return dialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    public Dialog createDialog()
    {
        return new Dialog(getActivity(), R.style.PPDialog);
    }

    /**
     * Commits with state loss allowed, so showing after onSaveInstanceState does not throw; the
     * return value is the commit's back-stack identifier.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag)
    {
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismiss()
    {
        dismissAllowingStateLoss();
    }

    /**
     * Routes through the transaction overload so both show paths use the same state-loss-tolerant
     * commit.
     */
    @Override
    public void show(FragmentManager manager, String tag)
    {
        show(manager.beginTransaction(), tag);
    }

    protected String getTitle()
    {
        return getArguments().getString("title");
    }

    protected boolean shouldCancel()
    {
        return getArguments().getBoolean("cancel");
    }

    protected DialogInterface.OnDismissListener createDismissListener()
    {
        return null;
    }

    protected abstract View createContentView(String title, List<NameValuePair> itemList);

    /**
     * Each key of the "items" bundle becomes one pair read with getString, so non-string values
     * come through as null; a missing bundle yields an empty list.
     */
    protected List<NameValuePair> getItems()
    {
        List<NameValuePair> itemList = new ArrayList<NameValuePair>();
        Bundle itemBundle = getArguments().getBundle("items");
        if(itemBundle != null)
        {
            for(String key : itemBundle.keySet())
            {
                itemList.add(new BasicNameValuePair(key, itemBundle.getString(key)));
            }
        }
        return itemList;
    }
}
