/*
 * EditText that groups phone-style input into blocks of 3, 4 and 4 characters separated by spaces
 * as the user types. Its length filter caps the text at 13 characters, which fits 11 digits plus
 * two spaces. On a qualifying change the watcher strips all spaces, rebuilds the grouped string,
 * writes it back while detached, then places the cursor. getTextWithoutSpace returns the text with
 * the spaces removed.
 */
package com.jallatix.recharge;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class PhoneEditView extends EditText {
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence != null) {
                // True when the changed range ends before the end of the text, meaning the edit
                // was not at the tail.
                boolean isMiddle = start + count < charSequence.length() ? true : false;
                // At the end, reformatting happens when the length hits a group boundary or when more
                // than one character is inserted at once. For example, typing the 4th character turns
                // "1381" into "138 1".
                boolean isNeedSpace = isMiddle ? false : (count > 1 || isNeedSpace(charSequence.length()))?true:false;
                if (isMiddle || isNeedSpace) {
                    // Regrouping starts from the bare characters, so "13812345678" becomes "138
                    // 1234 5678" whatever spacing was there before.
                    String newStr = charSequence.toString().replace(" ", "");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < newStr.length(); ) {
                        if (i == 0) {
                            sb.append(newStr.length() > 3 ? newStr.substring(0, 3) : newStr);
                            i += 3;
                        } else if (i > 0) {
                            sb.append(" ");
                            if (i + 4 <= newStr.length()) {
                                sb.append(newStr.substring(i, i + 4));
                            } else {
                                sb.append(newStr.substring(i, newStr.length()));
                            }
                            i += 4;
                        }
                    }
                    // Detaching the watcher stops setText from firing it again and recursing; it
                    // is reattached once the cursor is placed.
                    removeTextChangedListener(watcher);
                    setText(sb);
                    // Single-character edits in the middle keep the cursor near the edit; pastes
                    // and edits at the end move it to the end.
                    if (isMiddle && count <= 1) {
                        if (isMiddle) {
                            if (count == 0) {
                                if (isNeedSpace(start - before + 1)) {
                                    setSelection(start - before > 0 ? start - before : 0);
                                } else
                                    setSelection(start - before + 1 > sb.length() ? sb.length() : start - before + 1);
                            } else {
                                // Example: typing 9 right after "138" in "138 1234" gives start 3,
                                // count 1 and before 0. isNeedSpace(4) is true, so the cursor
                                // skips the new space to position 5 in "138 9123 4".
                                if (isNeedSpace(start - before + count)) {
                                    setSelection(start + count - before + 1 < sb.length() ? start + count - before + 1 : sb.length());
                                } else
                                    setSelection(start + count - before);
                            }
                        }
                    } else {
                        setSelection(sb.length());
                    }
                    addTextChangedListener(watcher);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public PhoneEditView(Context context) {
        this(context, null);
    }

    public PhoneEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(watcher);
        // The limit counts the inserted spaces as well as the digits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
    }

    public PhoneEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(watcher);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
    }

    /**
     * Returns the value without separators; getText still contains the spaces.
     */
    public String getTextWithoutSpace() {
        return getText().toString().replace(" ", "");
    }

    /**
     * True for length 4 and then every fifth length (9, 14, ...), the lengths at which a new group
     * starts after a space.
     */
    private boolean isNeedSpace(int length) {
        return length >= 4 ? (length == 4 || ((length + 1) % 5 == 0)) ? true : false : false;
    }
}
