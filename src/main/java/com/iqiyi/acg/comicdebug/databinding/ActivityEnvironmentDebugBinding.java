/*
 * Holds typed references to every required view of the environment debug screen, so callers can
 * use them without their own lookups. The static bind method searches the given root for each ID
 * in turn. When all are found, it passes them to the private constructor; otherwise it throws,
 * naming the first ID it could not find. Every field is final and non-null, so a bound instance
 * never has a missing view. getRoot returns the same view that was passed to bind.
 */
package com.iqiyi.acg.comicdebug.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.iqiyi.acg.comicdebug.R;

public final class ActivityEnvironmentDebugBinding implements ViewBinding {
    /**
     * The view passed to bind, already cast to LinearLayout there, and returned unchanged by
     * getRoot.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * All public view fields below are set exactly once in the constructor, in the same order as
     * the lookups in bind.
     */
    @NonNull
    public final Button openUrlButton;

    @NonNull
    public final CheckBox lensCheckBox;

    @NonNull
    public final TextInputEditText urlEditText;

    @NonNull
    public final RadioButton funRadio;

    @NonNull
    public final RadioButton vipRadio;

    @NonNull
    public final TextView processBitText;

    @NonNull
    public final RadioGroup addressGroup;

    @NonNull
    public final RadioButton homeTabDefRadio;

    @NonNull
    public final RadioGroup homeTabLayoutGroup;

    @NonNull
    public final TextView loginOutH5Text;

    @NonNull
    public final RadioButton homeTabSingleRadio;

    @NonNull
    public final RadioButton homeTabWfRadio;

    @NonNull
    public final RadioButton debugRadio;

    @NonNull
    public final RadioButton releaseRadio;

    @NonNull
    public final RadioButton flutterRadio;

    @NonNull
    public final RadioButton nativeRadio;

    @NonNull
    public final RadioGroup readerRadioGroup;

    @NonNull
    public final RadioGroup vipSwitch;

    /**
     * Private, so instances can only come from bind, and only after every lookup has returned a
     * non-null view.
     */
    private ActivityEnvironmentDebugBinding(@NonNull LinearLayout rootView, @NonNull Button openUrlButton,
            @NonNull CheckBox lensCheckBox, @NonNull TextInputEditText urlEditText, @NonNull
            RadioButton funRadio, @NonNull RadioButton vipRadio, @NonNull TextView processBitText,
            @NonNull RadioGroup addressGroup, @NonNull RadioButton homeTabDefRadio, @NonNull
            RadioGroup homeTabLayoutGroup, @NonNull TextView loginOutH5Text, @NonNull
            RadioButton homeTabSingleRadio, @NonNull RadioButton homeTabWfRadio, @NonNull
            RadioButton debugRadio, @NonNull RadioButton releaseRadio, @NonNull RadioButton
            flutterRadio, @NonNull RadioButton nativeRadio, @NonNull RadioGroup readerRadioGroup,
            @NonNull RadioGroup vipSwitch) {
        this.root = rootView;
        this.openUrlButton = openUrlButton;
        this.lensCheckBox = lensCheckBox;
        this.urlEditText = urlEditText;
        this.funRadio = funRadio;
        this.vipRadio = vipRadio;
        this.processBitText = processBitText;
        this.addressGroup = addressGroup;
        this.homeTabDefRadio = homeTabDefRadio;
        this.homeTabLayoutGroup = homeTabLayoutGroup;
        this.loginOutH5Text = loginOutH5Text;
        this.homeTabSingleRadio = homeTabSingleRadio;
        this.homeTabWfRadio = homeTabWfRadio;
        this.debugRadio = debugRadio;
        this.releaseRadio = releaseRadio;
        this.flutterRadio = flutterRadio;
        this.nativeRadio = nativeRadio;
        this.readerRadioGroup = readerRadioGroup;
        this.vipSwitch = vipSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Looks up views in a fixed order and stops at the first null. Any view the root does not
     * contain causes an exception rather than a partly filled binding.
     */
    @NonNull
    public static ActivityEnvironmentDebugBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the ID of the
        // lookup that failed.
        int id;
        // A labeled block instead of nested ifs: each failed check breaks out to the error code
        // below. For example, if cb_lens is absent, id is R.id.cb_lens when the break happens, and
        // the later views are never searched.
        missingId: {
            id = R.id.btn_open_url;
            // ViewBindings.findChildViewById searches the descendants of rootView and returns null
            // when the ID is absent.
            Button openUrlButton = ViewBindings.findChildViewById(rootView, id);
            if (openUrlButton == null) {
                break missingId;
            }

            id = R.id.cb_lens;
            CheckBox lensCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (lensCheckBox == null) {
                break missingId;
            }

            id = R.id.et_url;
            TextInputEditText urlEditText = ViewBindings.findChildViewById(rootView, id);
            if (urlEditText == null) {
                break missingId;
            }

            id = R.id.rb_fun;
            RadioButton funRadio = ViewBindings.findChildViewById(rootView, id);
            if (funRadio == null) {
                break missingId;
            }

            id = R.id.rb_vip;
            RadioButton vipRadio = ViewBindings.findChildViewById(rootView, id);
            if (vipRadio == null) {
                break missingId;
            }

            id = R.id.tv_current_process_bit;
            TextView processBitText = ViewBindings.findChildViewById(rootView, id);
            if (processBitText == null) {
                break missingId;
            }

            id = R.id.view_address;
            // The radio groups are looked up like any other view, so their child radio buttons are
            // bound as separate fields rather than through the group.
            RadioGroup addressGroup = ViewBindings.findChildViewById(rootView, id);
            if (addressGroup == null) {
                break missingId;
            }

            id = R.id.view_home_tab_def;
            RadioButton homeTabDefRadio = ViewBindings.findChildViewById(rootView, id);
            if (homeTabDefRadio == null) {
                break missingId;
            }

            id = R.id.view_home_tab_layout;
            RadioGroup homeTabLayoutGroup = ViewBindings.findChildViewById(rootView, id);
            if (homeTabLayoutGroup == null) {
                break missingId;
            }

            id = R.id.view_home_tab_loginout_h5;
            TextView loginOutH5Text = ViewBindings.findChildViewById(rootView, id);
            if (loginOutH5Text == null) {
                break missingId;
            }

            id = R.id.view_home_tab_single;
            RadioButton homeTabSingleRadio = ViewBindings.findChildViewById(rootView, id);
            if (homeTabSingleRadio == null) {
                break missingId;
            }

            id = R.id.view_home_tab_wf;
            RadioButton homeTabWfRadio = ViewBindings.findChildViewById(rootView, id);
            if (homeTabWfRadio == null) {
                break missingId;
            }

            id = R.id.view_rb_debug;
            RadioButton debugRadio = ViewBindings.findChildViewById(rootView, id);
            if (debugRadio == null) {
                break missingId;
            }

            id = R.id.view_rb_release;
            RadioButton releaseRadio = ViewBindings.findChildViewById(rootView, id);
            if (releaseRadio == null) {
                break missingId;
            }

            id = R.id.view_reader_flutter;
            RadioButton flutterRadio = ViewBindings.findChildViewById(rootView, id);
            if (flutterRadio == null) {
                break missingId;
            }

            id = R.id.view_reader_native;
            RadioButton nativeRadio = ViewBindings.findChildViewById(rootView, id);
            if (nativeRadio == null) {
                break missingId;
            }

            id = R.id.view_reader_rg;
            RadioGroup readerRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (readerRadioGroup == null) {
                break missingId;
            }

            // The last lookup; reaching the return below means all eighteen child views were
            // found.
            id = R.id.vip_switch;
            RadioGroup vipSwitch = ViewBindings.findChildViewById(rootView, id);
            if (vipSwitch == null) {
                break missingId;
            }

            // The root itself is not checked, so a root that is not a LinearLayout fails here with
            // a ClassCastException rather than the missing-view error.
            return new ActivityEnvironmentDebugBinding((LinearLayout) rootView, openUrlButton,
                    lensCheckBox, urlEditText, funRadio, vipRadio, processBitText, addressGroup,
                    homeTabDefRadio, homeTabLayoutGroup, loginOutH5Text, homeTabSingleRadio,
                    homeTabWfRadio, debugRadio, releaseRadio, flutterRadio, nativeRadio,
                    readerRadioGroup, vipSwitch);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its
        // package:type/name form so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, which keeps the method's @NonNull promise.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
