package com.jallatix.chat.emotionkeyboardview;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The chat bar's panels below the edit box: the emotion panel (opened by the emotion button) and
 * the audio/more panel (opened by its button). Opening one closes the other and the soft
 * keyboard; touching the edit box closes both; back closes an open panel first.
 */
public class EmotionKeyboard {

    /** Told when the emotion button brings the edit box back (from voice input). */
    public interface ShowEditListener {
        void onShowEdit();
    }

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private View mAudioLayout;
    private EditText mEditText;
    private View mContentView;
    private ShowEditListener mShowEditListener;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.mActivity = activity;
        emotionKeyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return emotionKeyboard;
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionKeyboard setAudioView(View audioView) {
        mAudioLayout = audioView;
        return this;
    }

    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && (isShown(mEmotionLayout) || isShown(mAudioLayout))) {
                    hidePanels();
                    showSoftInput();
                }
                return false;
            }
        });
        return this;
    }

    /**
     * The emotion button opens or closes the emotion panel. When voice input is on (its button
     * shown), the edit box comes back first and the send button shows if there is text.
     */
    public EmotionKeyboard bindToEmotionButton(View emotionButton, final View voiceButton, final EditText editText, final View sendButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showEdit = isShown(voiceButton);
                if (showEdit) {
                    voiceButton.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
                }
                if (isShown(mEmotionLayout)) {
                    hidePanels();
                    showSoftInput();
                } else {
                    hideSoftInput();
                    if (mAudioLayout != null) {
                        mAudioLayout.setVisibility(View.GONE);
                    }
                    mEmotionLayout.setVisibility(View.VISIBLE);
                }
                if (showEdit && mShowEditListener != null) {
                    mShowEditListener.onShowEdit();
                }
            }
        });
        return this;
    }

    /** The audio/more button opens or closes its panel. */
    public EmotionKeyboard bindToAudioButton(View audioButton) {
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShown(mAudioLayout)) {
                    hidePanels();
                } else {
                    hideSoftInput();
                    if (mEmotionLayout != null) {
                        mEmotionLayout.setVisibility(View.GONE);
                    }
                    mAudioLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    public void setShowEditListener(ShowEditListener listener) {
        mShowEditListener = listener;
    }

    /**
     * Closes an open panel. True when one was open (the back press is used up).
     */
    public boolean interceptBackPress() {
        if (isShown(mEmotionLayout) || isShown(mAudioLayout)) {
            hidePanels();
            return true;
        }
        return false;
    }

    private void hidePanels() {
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        if (mAudioLayout != null) {
            mAudioLayout.setVisibility(View.GONE);
        }
    }

    private static boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void showSoftInput() {
        if (mEditText != null) {
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
    }

    private void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
