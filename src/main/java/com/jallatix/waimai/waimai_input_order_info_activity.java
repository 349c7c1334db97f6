/*
 * Lets the user write a short order note, capped at 30 characters, and returns it to the screen
 * that opened this one. onCreate fills the field from the "info" extra and adds one tappable label
 * per preset phrase from StringWaiMai.getOrderInfo(); tapping a label appends its phrase to the
 * note. The TextWatcher trims any input past 30 characters as it is typed. The OK button checks
 * the limit again and returns the text with result code 301, while the back button and the system
 * back key finish without setting a result.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

public class waimai_input_order_info_activity extends Activity{
	Button waimai_input_order_info_back;
	Button waimai_input_order_info_ok;
	EditText waimai_input_order_info_text;
	MyViewGroup content_order_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_input_order_info);
		content_order_info = (MyViewGroup)findViewById(R.id.content_order_info);
		waimai_input_order_info_ok  = (Button)findViewById(R.id.waimai_input_order_info_ok);
		waimai_input_order_info_back = (Button)findViewById(R.id.waimai_input_order_info_back);
		waimai_input_order_info_text = (EditText)findViewById(R.id.waimai_input_order_info_text);
		waimai_input_order_info_text.addTextChangedListener(mTextWatcher);
		
		
		
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The caller must pass extras that contain a non-null "info" string; an Intent with no
		// extras makes bd null and this line throws.
		String info = bd.getString("info");
		if(info.length()>0){
			waimai_input_order_info_text.setText(info);
			waimai_input_order_info_text.setSelection(info.length());
		}
		waimai_input_order_info_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This repeats the watcher's limit check, so a note longer than 30 characters is
				// never returned to the caller.
				if(waimai_input_order_info_text.getText().toString().length()>30){
					DefaultToast.longToast(waimai_input_order_info_activity.this, "你输入的字数已经超过了限制！");
				}else{
					Intent set_data = new Intent();
					set_data.putExtra("info", waimai_input_order_info_text.getText().toString());
					// The caller reads the note from the "info" extra under code 301; when the
					// screen is closed by back instead, the caller gets the default cancelled
					// result with no data.
					waimai_input_order_info_activity.this.setResult(301, set_data);
					waimai_input_order_info_activity.this.finish();
					waimai_input_order_info_activity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});
		waimai_input_order_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waimai_input_order_info_activity.this.finish();
				waimai_input_order_info_activity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		// All preset labels share this one params object: 30dp high, converted to pixels by
		// dip2px, with margins given in raw pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, StringWaiMai.dip2px(this, 30.0F));
		lp.setMargins(20, 10, 10, 0);
		
		int infoSize = StringWaiMai.getOrderInfo().size();
		for(int i = 0; i<infoSize;i++){
			TextView tv = new TextView(this);
			tv.setText((CharSequence)StringWaiMai.getOrderInfo().get(i));
			tv.setBackgroundColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setLayoutParams(lp);
			tv.setFocusable(true);
			// The phrase is kept in the view's tag so the shared click logic can read it back from
			// whichever label was tapped.
			tv.setTag(StringWaiMai.getOrderInfo().get(i));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The phrase is appended with a trailing comma, and a space is added first if
					// there is existing text: "no onion," followed by a tap on "spicy" gives "no
					// onion, spicy,", and an empty field gives "spicy,".
					StringBuilder sb=new StringBuilder();
					String old = waimai_input_order_info_text.getText().toString();
					if(old.length()>0)
						sb.append(old).append(" ");
					sb.append((String)v.getTag()).append(",");
					waimai_input_order_info_text.setText(sb.toString());
					waimai_input_order_info_text.setSelection(waimai_input_order_info_text.length());
				}
			});
			content_order_info.addView(tv);
		}
	}
	/**
	 * onTextChanged saves the latest text in temp, and afterTextChanged cuts the overflow from
	 * just before the cursor so the cursor stays where the user was typing.
	 */
	TextWatcher mTextWatcher = new TextWatcher()
	{
		private CharSequence            temp;
		private int                     editStart;
		private int                     editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
			
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			editStart = waimai_input_order_info_text.getSelectionStart();
			editEnd = waimai_input_order_info_text.getSelectionEnd();
			if (temp.length() > 30)
			{
				Toast.makeText(waimai_input_order_info_activity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT)
						.show();
				// Example: pasting 3 characters into a full field gives length 33 with the cursor
				// at 20, so over is 3, the range [17,20) is deleted and the cursor moves to 17.
				int over = s.length() - 30;
				// If the cursor is too close to the start to delete before it, or the selection is
				// reversed, the cut moves to the end instead: with length 33, the range [30,33) is
				// removed.
				if (editStart < over || editEnd < editStart)
				{
					editStart = s.length();
					editEnd = editStart;
				}
				// The listener is detached while setText runs so the change does not call
				// afterTextChanged again, and it is attached again afterwards.
				waimai_input_order_info_text.removeTextChangedListener(this);
				s.delete(editStart - over, editEnd);
				int tempSelection = editStart - over;
				waimai_input_order_info_text.setText(s);
				waimai_input_order_info_text.setSelection(tempSelection);
				waimai_input_order_info_text.addTextChangedListener(this);
			}
		}
	};
	

	@Override
	public void onBackPressed() {
		waimai_input_order_info_activity.this.finish();
		waimai_input_order_info_activity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

}
