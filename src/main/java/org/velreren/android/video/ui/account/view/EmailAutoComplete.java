package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mail field of the mail sign-in and password pages: once "@" is typed it offers the
 * address completed with the common mail domains that match what follows the "@".
 */
public class EmailAutoComplete extends AutoCompleteTextView {
    private static final String[] DOMAINS = {"qq.com", "163.com", "126.com", "sina.com", "sohu.com",
            "gmail.com", "hotmail.com", "outlook.com", "yahoo.com", "139.com"};

    public EmailAutoComplete(Context context) {
        super(context);
        init();
    }

    public EmailAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmailAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<String> items = suggestions(s.toString());
                setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items));
            }
        });
    }

    /** The addresses offered for what is typed: none until an "@" follows a name. */
    static List<String> suggestions(String typed) {
        List<String> out = new ArrayList<>();
        int at = typed.indexOf('@');
        if (at <= 0) {
            return out;
        }
        String name = typed.substring(0, at);
        String domainPart = typed.substring(at + 1);
        for (String domain : DOMAINS) {
            if (domain.startsWith(domainPart) && !domain.equals(domainPart)) {
                out.add(name + "@" + domain);
            }
        }
        return out;
    }
}
