package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;

/**
 * The verification code input: digits up to the code's length; a full code is handed to the
 * listener at once. After a wrong code, {@link #setErrorPending()} shows the code in red until it
 * is edited.
 */
public class PVCE extends android.widget.EditText {
    public static final int CODE_LENGTH = 6;
    private InputFinishListener inputFinishListener;
    private StartListener startListener;
    private boolean errorPending;
    private int normalColor;

    public interface InputFinishListener {
        void onInputFinish(String code);
    }

    public PVCE(Context context) {
        super(context);
        init();
    }

    public PVCE(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PVCE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        normalColor = getCurrentTextColor();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start == 0 && before == 0 && count > 0 && startListener != null) {
                    startListener.onStart(count == CODE_LENGTH);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (errorPending) {
                    errorPending = false;
                    setTextColor(normalColor);
                }
                if (s != null && s.length() == CODE_LENGTH && inputFinishListener != null) {
                    inputFinishListener.onInputFinish(s.toString());
                }
            }
        });
    }

    /** The first characters of a code came in: all of them at once (filled in) or typed. */
    public interface StartListener {
        void onStart(boolean isAutoFill);
    }

    public void setStartListener(StartListener listener) {
        startListener = listener;
    }

    public void setInputFinishListener(InputFinishListener listener) {
        inputFinishListener = listener;
    }

    /** The code just entered was refused: shown in red until the next edit. */
    public void setErrorPending() {
        errorPending = true;
        setTextColor(Color.parseColor("#E64C3C"));
    }

    public boolean isErrorPending() {
        return errorPending;
    }
}
