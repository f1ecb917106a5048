/*
 * A text button whose look is driven by two numbers: mode chooses hidden (0), the follow style (2)
 * or the followed style (3), and state 1 makes the styled button visible while any other state
 * keeps it invisible. Both setters redraw only when their value changes, and the constructors
 * never redraw, so the view shows its XML look until the first change. On a new view, setMode(0)
 * does nothing, while setState(2) runs updateView and hides the view because mode is still 0.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.acg.communitycomponent.R;

public class PersonalCenterFuncButtom extends AppCompatTextView {
    private int mode = 0;
    private int state = 1;

    public PersonalCenterFuncButtom(Context context) {
        super(context);
    }

    public PersonalCenterFuncButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCenterFuncButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mode values other than 0, 2 and 3, such as 1, leave the current look unchanged; in mode 0
     * the state is ignored.
     */
    private void updateView(){
        switch (mode){
            case 0:
                this.setVisibility(GONE);
                break;
            case 2:
                this.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_8a61ff_14));
                this.setTextColor(getResources().getColor(R.color.personal_center_btn_follow_text_color));
                this.setText(getResources().getString(R.string.personal_center_follow));
                if(state == 1){
                    this.setVisibility(VISIBLE);
                }else{
                    this.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                this.setText(getResources().getString(R.string.personal_center_followed));
                this.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_f9f7ff_14));
                this.setTextColor(getResources().getColor(R.color.personal_center_btn_followed_text_color_expanded));
                if(state == 1){
                    this.setVisibility(VISIBLE);
                }else{
                    this.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if(this.mode != mode) {
            this.mode = mode;
            updateView();
        }
    }

    public void setState(int state) {
        if(this.state != state) {
            this.state = state;
            updateView();
        }
    }



}
