/*
 * Shows a row of single-character editors for an image verification code, plus refresh controls
 * that reload the image. Characters arrive through the key listener or as typed text in the editor
 * at currentPosition. The text watcher turns each change into doInput or doBackspace, which keep
 * mResult, the editor highlights and focus in step. The focus listener pushes focus back to
 * currentPosition, so input lands in the next free box. Each change tells IVCodeInputListener
 * whether mResult has reached mVCodeLength. refreshCode clears everything and, for a logged-in
 * user, fetches a new image from mVCodeUrl, which must be set first.
 */
package org.velreren.android.video.pay.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.tools.PayVCodeTools;

public class VCodeView extends FrameLayout implements View.OnClickListener{
	public static final String URL_VCODE = "https://i.payhost.example/order/gvc.action";
	public static final int DEFAULT_VCODE_LENGTH = 4;
    /**
     * Stays null until setVCodeUrl is called, and until then refreshCode stops at its empty check.
     */
    private String mVCodeUrl = null;
	/**
	 * Number of editors and required code length; 4 unless the code_length attribute sets it.
	 */
	private int mVCodeLength;
	private CharSequence mHint;
	private TextView mHintText;
    private TextView mRefreshTextView;
	private LinearLayout mEditContainer;
	private ImageView mImageCode;
	private ImageView mRefreshView;
	private SparseArray<EditText> mEditTexts;

	private IVCodeInputListener mIVCodeInputListener;
	/**
	 * Index of the editor that takes the next character; it stops at mVCodeLength - 1, so with
	 * length 4 it goes 0, 1, 2, 3 and stays at 3 once the last box is filled.
	 */
	private int currentPosition = 0;
	/**
	 * Characters entered so far, in editor order; its length, not currentPosition, decides whether
	 * the code is complete.
	 */
	private StringBuilder mResult = new StringBuilder();
	/**
	 * Set when onKeyUp has already run doBackspace, so the watcher skips a second one when that
	 * clears the box; reset in afterTextChanged.
	 */
	private boolean isDelKeyHandled = false;

	public VCodeView(Context context) {
		super(context);
		initView(context, null);
	}

	public VCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public VCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	public void setHint(CharSequence hint) {
		mHint = hint;
		mHintText.setText(mHint);
	}

	public void setHint(int textResId) {
		setHint(getResources().getString(textResId));
	}

    public void setVCodeUrl(String url){
        this.mVCodeUrl = url;
    }

	public String getText() {
		return mResult.toString();
	}

    public void refreshCode() {
        clear();
        // Only a logged-in user gets a new image; otherwise the editors are cleared and the old
        // image stays.
        if(UserInfoTools.getUserIsLogin()) {
            if(TextUtils.isEmpty(mVCodeUrl)) {
                String msg = "VCodeUrl is empty!";
                PayToast.showDebugToast(getContext(), msg);
                return;
            }
            DebugLog.i("refreshCode-coupon", "url:::", mVCodeUrl);
            // Appending the current time in milliseconds makes every request URL distinct.
            PayVCodeTools.getVcode(getContext(), mRefreshView, mImageCode, mRefreshTextView, mVCodeUrl+"&timestamp=" + System.currentTimeMillis());
        }
    }

	public void setVCodeInputListener(IVCodeInputListener listener) {
		mIVCodeInputListener = listener;
	}

	private void initView(Context context, AttributeSet attrs) {
		mVCodeLength = DEFAULT_VCODE_LENGTH;
		if (attrs != null) {
			// Attribute values override the defaults; a missing hint falls back to the string
			// resource below.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VCodeView);
			if (a != null) {
				mVCodeLength = a.getInteger(R.styleable.VCodeView_code_length, DEFAULT_VCODE_LENGTH);
				mHint = a.getString(R.styleable.VCodeView_android_hint);
				a.recycle();
			}
		}
		if (TextUtils.isEmpty(mHint)) {
			mHint = context.getString(R.string.phone_my_account_expcode2_hint);
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.p_vcode_view, this, true);
		mHintText = (TextView) rootView.findViewById(R.id.p_vcode_hint_text);
		mHintText.setText(mHint);
		mEditContainer = (LinearLayout) rootView.findViewById(R.id.p_vcode_editors);
		mImageCode = (ImageView) rootView.findViewById(R.id.p_vcode_image);
		mRefreshView = (ImageView) rootView.findViewById(R.id.p_vcode_refresh);
		mRefreshTextView = (TextView) rootView.findViewById(R.id.p_vcode_refresh_text);
		// Editors are keyed by position 0 to mVCodeLength - 1, and createEditors adds each one to
		// mEditContainer in that order.
		mEditTexts = new SparseArray<>(mVCodeLength);
		for (int i = 0; i < mVCodeLength; i++) {
			mEditTexts.put(i, createEditors(inflater, i));
		}
		mHintText.setVisibility(VISIBLE);
		mRefreshView.setOnClickListener(this);
        mRefreshTextView.setOnClickListener(this);
		mImageCode.setOnClickListener(this);
	}

	private EditText createEditors(LayoutInflater inflater, int position) {
		// Inflated without a parent, so layout params are set explicitly: zero width with weight 1
		// splits the row equally, and every box but the first gets a left margin.
		EditText editor = (EditText) inflater.inflate(R.layout.p_vcode_editor, null);
		editor.setBackgroundResource(R.drawable.p_vcode_editor_bg);
		// LengthFilter(1) keeps at most one character per box, and any input containing a
		// character outside A-Z, a-z and 0-9 is dropped whole: "a-1" inserts nothing, while "ab"
		// into an empty box becomes "a".
		editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1) {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence result = super.filter(source, start, end, dest, dstart, dend);
				if (TextUtils.isEmpty(source)) {
					result = "";
				} else if (!source.toString().matches("[A-Za-z0-9]*")) {
					result = "";
				}
				return result;
			}
		}});
		// The position tag lets the focus listener tell which box gained focus.
		editor.setTag(position);
		editor.setOnFocusChangeListener(mEditorFocusChangeListener);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		if (position != 0) {
			((LinearLayout.LayoutParams) params).setMargins(getResources().getDimensionPixelSize(R.dimen.p_dimen_8), 0, 0, 0);
		}
		editor.addTextChangedListener(mVCodeTextWatcher);
		editor.setKeyListener(mEditorKeyListener);
		mEditContainer.addView(editor, params);
		return editor;
	}

	private void clear() {
		// An already empty view is left alone and the listener is not notified.
		if (mResult.length() > 0) {
			// mResult is emptied before the editors, so doBackspace calls from the watcher as each
			// box is cleared find nothing to delete; currentPosition is reset afterwards because
			// those calls can move it.
			mResult.delete(0, mResult.length());
			for (int i = 0; i < mVCodeLength; i++) {
				EditText editText = mEditTexts.get(i);
				TextKeyListener.clear(editText.getText());
				updateEditorHighlight(editText, false);
			}
			updateHintVisibility();
			currentPosition = 0;
			mEditTexts.get(currentPosition).requestFocus();
			if (mIVCodeInputListener != null) {
				mIVCodeInputListener.onTextInput(false, null);
			}
		}
	}

	private void doBackspace() {
		// While the code is incomplete, currentPosition points past the last filled box, so it
		// steps back first; with length 4 and three characters, position 3 becomes 2 and character
		// 2 is removed. With all four filled it already points at box 3.
		if (currentPosition > 0 && mResult.length() < mVCodeLength) {
			currentPosition--;
		}
		if (currentPosition < mEditTexts.size()) {
			EditText editText = mEditTexts.get(currentPosition);
			updateEditorHighlight(editText, false);
			TextKeyListener.clear(editText.getText());
			// At position 0 with nothing entered, only the box is cleared.
			if (mResult.length() > 0) {
				mResult.deleteCharAt(currentPosition);
			}
			editText.requestFocus();
			onTextChanged();
		}
	}

	private void doInput(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			// Input past a complete code is ignored, and only the first character of the text is
			// used.
			if (mResult.length() != mVCodeLength) {
				mResult.append(text.charAt(0));
				EditText editText = mEditTexts.get(currentPosition);
				updateEditorHighlight(editText, true);
				// Focus moves on after every box except the last, where currentPosition stays put.
				if (currentPosition + 1 < mVCodeLength) {
					currentPosition++;
					mEditTexts.get(currentPosition).requestFocus();
				}
				onTextChanged();
			}
		}
	}

	private void onTextChanged() {
		updateHintVisibility();
		if (mIVCodeInputListener != null) {
			mIVCodeInputListener.onTextInput(mResult.length() == mVCodeLength, mResult.toString());
		}
	}

	private void updateEditorHighlight(EditText editor, boolean highlight) {
		editor.setBackgroundResource(highlight ? R.drawable.p_vcode_editor_bg_highlight : R.drawable.p_vcode_editor_bg);
	}

	private void updateHintVisibility() {
		mHintText.setVisibility(mResult.length() > 0 ? GONE : VISIBLE);
	}

	private final OnFocusChangeListener mEditorFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				Object tag = v.getTag();
				if (tag instanceof Integer) {
					int index = (Integer) tag;
					// Focus on any other box is sent back to currentPosition, so boxes cannot be
					// filled out of order.
					if (index != currentPosition) {
						mEditTexts.get(currentPosition).requestFocus();
					}
				}
			}
		}
	};

	private final TextWatcher mVCodeTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				if (s.length() > 0) {
					doInput(s.toString());
				} else if (s.length() == 0) {
					// Empty text means the box was cleared; skipped when onKeyUp already ran
					// doBackspace for the same delete.
					if (!isDelKeyHandled) {
						doBackspace();
					}
				}
			}
			if (isDelKeyHandled) {
				isDelKeyHandled = false;
			}
		}
	};

	private final KeyListener mEditorKeyListener = new KeyListener() {
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}

		@Override
		public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				isDelKeyHandled = true;
				// The flag is set before doBackspace because clearing the box re-enters
				// afterTextChanged during that call.
				doBackspace();
				return true;
			} else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				// KEYCODE_7 minus KEYCODE_0 gives "7"; appending to the current box passes through
				// the filter and triggers the watcher, which calls doInput.
				mEditTexts.get(currentPosition).getText().append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
				return true;
			} else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
				// Letter codes become upper-case letters: KEYCODE_C gives 'A' + 2 = 'C'.
				mEditTexts.get(currentPosition).getText().append(String.valueOf((char) (keyCode - KeyEvent.KEYCODE_A + 'A')));
				return true;
			}
			return false;
		}

		@Override
		public boolean onKeyOther(View view, Editable text, KeyEvent event) {
			return false;
		}

		@Override
		public void clearMetaKeyState(View view, Editable content, int states) {
		}
	};

    @Override
    public void onClick(View v) {
        // The refresh icon, its text and the code image itself all reload the code.
        if(v.getId() == R.id.p_vcode_refresh || v.getId() == R.id.p_vcode_image
                || v.getId() == R.id.p_vcode_refresh_text) {
            refreshCode();
        }
    }

    /**
     * Called after each input or delete, and with (false, null) when clear() empties the view.
     */
    public interface IVCodeInputListener {
		void onTextInput(boolean isInputFinished, String text);
	}
}
