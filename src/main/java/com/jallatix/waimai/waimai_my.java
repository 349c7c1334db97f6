/*
 * A fragment page for the user's own section, with rows that open other screens. The layout is
 * inflated once and cached in the view field, then detached from any old parent so it can be
 * returned again. The address row opens waimai_my_address and the favourites row opens
 * waimai_collect_activity, both with a left-slide animation. The comment row shows a dialog built
 * in onCreate from the function_not_start layout. The phone row's text has its underline removed
 * with a NoUnderlineSpan.
 */
package com.jallatix.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallatix.waimai.pulltorefresh.pullableview.NoUnderlineSpan;
import com.yunzhonggou.yiwukan.R;

public class waimai_my extends Fragment{
	private View view;
	private TextView waimai_my_fragment_phone;
	private TextView waimai_my_fragment_address;
	private TextView waimai_my_fragment_shoucang;
	private TextView waimai_my_fragment_commet;
	
	
	Dialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built here, before onCreateView, because getActivity() already returns the
		// host activity once onCreate runs, and the comment row's listener needs the dialog to
		// exist.
		createDialog();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the view is cached, the listeners and spans below are set again on the same
		// views each time onCreateView runs.
		if (view == null) {
			view = inflater.inflate(R.layout.waimai_my_fragment, container, false);
		}
		// 缓存的view需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，
		// 要不然会发生这个view已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		waimai_my_fragment_phone = (TextView)view.findViewById(R.id.waimai_my_gragment_phone);
		waimai_my_fragment_address = (TextView)view.findViewById(R.id.waimai_my_gragment_address); 
		
		waimai_my_fragment_shoucang = (TextView)view.findViewById(R.id.waimai_my_gragment_shoucang); 
		
		waimai_my_fragment_commet = (TextView)view.findViewById(R.id.waimai_my_gragment_commet); 
		waimai_my_fragment_commet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		waimai_my_fragment_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toaddress = new Intent(getActivity(),waimai_my_address.class);
				getActivity().startActivity(toaddress);
				getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		
		waimai_my_fragment_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tocollect = new Intent(getActivity(),waimai_collect_activity.class);
				getActivity().startActivity(tocollect);
				getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		
		NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();  
        // The span is applied only when the phone text is already Spannable; plain text is left as
        // it is.
        if (waimai_my_fragment_phone.getText() instanceof Spannable) {  
                    Spannable s=(Spannable)waimai_my_fragment_phone.getText();  
                    // The span covers the whole text from index 0 to its length.
                    s.setSpan(mNoUnderlineSpan, 0, s.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } 
		
		return view;
	}
	/**
	 * 功能未开放提示框
	 */
	private void createDialog() {

		dialog = new Dialog(getActivity(), R.style.dialog);
		View v = View.inflate(getActivity(), R.layout.function_not_start, null);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		// Both window dimensions are set to WRAP_CONTENT so the dialog is only as large as its
		// layout.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(p);
		
	}
}
