/*
 * Shows a panel of bank card rows, one per CardData, and reports the user's choice to a
 * ChooseBankListener. init inflates the layout once from every constructor. showBankList rebuilds
 * the rows on each call and marks the preselected one. It wires each row, the back icon and the
 * add-bank entry to hide the panel through the BasePopDialog animations before calling back. The
 * click handlers call the listener directly, so it needs to be set before any tap.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.view.BasePopDialog;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.model.CardData;

import java.util.List;

/**
 * Popup listing the user's bank cards for choosing one or adding a new one.
 */

public class ChooseBankDialog extends BasePopDialog {
    /**
     * Receiver for the selection and add-bank events; it is read only at click time, so it may be
     * set before or after showBankList.
     */
    private ChooseBankListener callback;
    private View transparentLayout,rootView;
    private ImageView phoneTopBack;
    private LinearLayout bankPanel;
    public void setOnChooseBankCallback(ChooseBankListener chooseBankListener){
        this.callback = chooseBankListener;
    }

    public ChooseBankDialog(Context context) {
        super(context);
        init();
    }

    public ChooseBankDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChooseBankDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChooseBankDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * Inflating with this as root attaches the layout and returns the dialog itself, so rootView
     * is this view; rootView and transparentLayout are the pair handed to the show and dismiss
     * animations.
     */
    public void init(){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout
                .p_plus_choose_bank_dialog,this);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        phoneTopBack = (ImageView)rootView.findViewById(R.id.phoneTopBack);
        bankPanel = (LinearLayout) rootView.findViewById(R.id.bank_pannel);
    }
    /**
     * choosedIndex is the zero-based row drawn checked, and a value outside 0..size-1 leaves every
     * row unchecked. A null or empty list leaves the panel empty, with no add-bank entry either.
     */
    public void showBankList(final List<CardData> cardList,int choosedIndex){
        setVisibility(VISIBLE);
        startShowAnimation(transparentLayout,rootView);
        phoneTopBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                startDismissAnimation(transparentLayout,rootView);
            }
        });
        // Clears rows left by an earlier call so repeated calls don't stack duplicate rows.
        bankPanel.removeAllViews();
        if(cardList != null && cardList.size() > 0){
            for(int i = 0;i < cardList.size();i++){
                RelativeLayout cardView = (RelativeLayout) View.inflate(getContext(),R
                        .layout.p_w_plus_choose_bank_card_unit,null);
                ImageView bankIcon = (ImageView)cardView.findViewById(R.id.bankIcon);
                // The loader is handed only the view, whose tag now holds the card's bank_icon.
                bankIcon.setTag(cardList.get(i).bank_icon);
                ImageLoader2.loadImage(bankIcon);
                TextView bankName = (TextView)cardView.findViewById(R.id.bankName);
                // Label is the bank name with the last card digits in parentheses, so a
                // card_num_last of 1234 shows as name(1234); onBankSelected receives the same
                // format.
                bankName.setText(cardList.get(i).bank_name + "(" + cardList.get(i).card_num_last + ")");
                ImageView selectIcon = (ImageView)cardView.findViewById(R.id.select);
                if(i == choosedIndex){
                    selectIcon.setBackgroundResource(R.drawable.p_w_check_1);
                }else{
                    selectIcon.setBackgroundResource(R.drawable.p_w_uncheck_1);
                }
                // The row's position travels in its tag because the loop counter changes on each
                // pass and cannot be captured by the click listener.
                cardView.setTag(String.valueOf(i));
                cardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-marks the check icons from the tapped row's tag and stops at the
                        // first child with no select icon; bankIndex stays 0 unless a matching row
                        // is found. With three cards and the second tapped, tag "1" checks row 1,
                        // unchecks rows 0 and 2, and reports index 1.
                        int index = Integer.parseInt(v.getTag().toString());
                        int bankIndex = 0;
                        if(bankPanel.getChildCount() > 0)
                        {
                            for(int i = 0;i<bankPanel.getChildCount();i++){
                                ImageView imageView = null;
                                View child = bankPanel.getChildAt(i);
                                imageView = (ImageView)child.findViewById(R.id.select);
                                if(imageView != null){
                                    if(i == index){
                                        imageView.setBackgroundResource(R.drawable.p_w_check_1);
                                        bankIndex = i;
                                    }else{
                                        imageView.setBackgroundResource(R.drawable.p_w_uncheck_1);
                                    }
                                }
                                else{
                                    break;
                                }
                            }
                        }
                        // Guards the lookup into cardList before the panel is hidden and the
                        // choice is reported.
                        if(bankIndex < cardList.size()){
                            String bankName = cardList.get(bankIndex).bank_name,cardNumLast = cardList
                                    .get(bankIndex).card_num_last;
                            setVisibility(GONE);
                            startDismissAnimation(transparentLayout,rootView);
                            callback.onBankSelected(bankName + "(" + cardNumLast + ")"
                                    ,cardList.get(bankIndex).mobile,bankIndex);
                        }
                    }
                });
                bankPanel.addView(cardView);
            }

            // inflating with attachToRoot returns the panel itself, so the listener is set on the panel
            View addBankView = LayoutInflater.from(getContext()).inflate(R.layout
                    .f_plus_upgrade_add_bank_tv,bankPanel,true);
            addBankView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                    startDismissAnimation(transparentLayout,rootView);
                    // The listener runs after the dismiss animation starts and before the add-bank
                    // click is recorded.
                    callback.onAddBankClick();
                    ClickStats.recordAddBankClick();
                }
            });
        }
    }

    /**
     * onBankSelected gets the name(last digits) label, the card's mobile and its zero-based
     * position in the list.
     */
    public interface ChooseBankListener{
        void onAddBankClick();
        void onBankSelected(String bankInfo, String mobile,int index);
    }
}
