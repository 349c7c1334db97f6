/*
 * Extends the stock text field so that a paste from the context menu is first read from the
 * clipboard, classified by a marker inside the text and reported to the listener set through
 * setOnPasteDataListener; the normal paste then still runs. Notification goes through onTextPaste,
 * which does nothing beyond logging when no listener is set.
 */
package com.jallatix.chat.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jallatix.utils.Logger;

public class PasteEditText extends EditText {
	private final Context mContext;
	private OnPasteDataListener onPasteDataListener;
	private int type=100;
	public interface OnPasteDataListener{
		void pasteData(String Data,int type);
	}
	public PasteEditText(Context context) {
		super(context);
		mContext = context;
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setOnPasteDataListener(OnPasteDataListener onPasteDataListener) {
		this.onPasteDataListener = onPasteDataListener;
	}
	
	public void onTextPaste(final String Data,int type){
		Logger.getLogger(this.getClass()).d("onTextPaste");
		if(onPasteDataListener!=null){
			onPasteDataListener.pasteData(Data,type);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTextContextMenuItem(int id) {
		// Only the paste action is intercepted; a missing clipboard, an absent clip or text that
		// coerces to an empty string returns false before super runs, so nothing is pasted in
		// those cases.
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard == null)
				return false;
			ClipData clip = clipboard.getPrimaryClip();
			if (clip == null)
				return false;
			CharSequence text = clip.getItemAt(0).coerceToText(mContext);
			String str = "";
			if (text != null)
				str = text.toString();
			if (str == null || str.length() == 0)
				return false;
			
			// Pasted text carries a marker telling its message type
			if(str.indexOf("_jallatix_img") >= 0){
				type = 1;
				// String.replace removes every occurrence of the marker before the listener sees
				// the text; the image marker is tested first, so text holding both markers is
				// reported as type 1.
				onTextPaste(str.replace("_jallatix_img", ""),type);
			}else if(str.indexOf("rivermoon_audio") >= 0){
				type = 2;
				onTextPaste(str.replace("rivermoon_audio", ""),type);
			}else {
				type = 0;				
				onTextPaste(str,type);
			}		
		}
		return super.onTextContextMenuItem(id);

	}
}
