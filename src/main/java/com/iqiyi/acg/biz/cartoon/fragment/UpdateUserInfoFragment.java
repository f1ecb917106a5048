/*
 * Shows an avatar and an editable nickname taken from the "nick_name" argument, and sets the host
 * activity's title and a save action with no click listener. onViewCreated finds the views first
 * and adds the text watcher afterwards, so filling in the starting nickname does not recolour the
 * save text. Any later edit turns the save text deep pink.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.view.RoundImageView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

/**
 * 更新个人信息界面
 */

public class UpdateUserInfoFragment extends AcgBaseCompatFragment {
    RoundImageView avatarView;
    EditText nickEditText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_userinfo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListener();
    }

    private void initViews(View view) {
        avatarView = (RoundImageView) view.findViewById(R.id.fragment_mine_iv_user);
        nickEditText = (EditText) view.findViewById(R.id.fragment_mine_et_nick);
        // The host activity must be an AcgBaseCompatTitleBarActivity, or the casts here and in the
        // watcher throw ClassCastException.
        getActivity().setTitle(R.string.mine_center);
        ((AcgBaseCompatTitleBarActivity) getActivity()).setActionTextResWithListener(R.string.mine_save, null);

        // The avatar starts with no image.
        avatarView.setImageBitmap(null);
        // With no arguments, or no such key, the field starts empty.
        String nickName = getArguments() == null ? "" : getArguments().getString("nick_name", "");
        nickEditText.setText(nickName);
        // Places the cursor after the last character.
        nickEditText.setSelection(nickEditText.getText().length());
        String modifedNick = nickEditText.getText().toString();
    }

    private void setListener() {
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The colour is set only when it differs, so every keystroke after the first
                // changes nothing.
                if (((AcgBaseCompatTitleBarActivity) getActivity()).getRightTextView().getCurrentTextColor() != getResources().getColor(R.color.color_pink_deep)){
                    ((AcgBaseCompatTitleBarActivity)getActivity()).getRightTextView().setTextColor(getResources().getColor(R.color.color_pink_deep));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
