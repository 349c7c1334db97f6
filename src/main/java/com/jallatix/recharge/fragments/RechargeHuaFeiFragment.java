/*
 * Shows eight radio buttons for phone-credit amounts from 10 to 500 yuan and fills them from a map
 * keyed by the amount in hundredths of a yuan, from "1000" for 10 yuan up to "50000" for 500 yuan.
 * onCreateView finds the views and calls setUiFirst, which shows bare amounts, disables every
 * button and clears the check. A later setUiSecond writes each sale price into its button's label
 * and then calls setRadioGroupState to enable only the amounts that have a non-empty price. Check
 * changes go through one RadioGroup listener to the MyListener given to listerRadioGroup, so that
 * must be set before the user can check a button. The other public methods use the view fields,
 * which exist only after onCreateView has run.
 */
package com.jallatix.recharge.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yunzhonggou.yiwukan.R;

import java.util.Map;

public class RechargeHuaFeiFragment extends Fragment {

	private RadioGroup radioGroup;
	private MyListener myListener;

	
	private  RadioButton haufei_price10, haufei_price20, haufei_price30, haufei_price50, haufei_price100, haufei_price200, haufei_price300, haufei_price500;
	
	/**
	 * Callback for the host; it gets the group, the checked id and whether that button reports
	 * itself checked.
	 */
	public interface MyListener {
		public void checkedChanged(RadioGroup group, int checkedId, boolean isChecked);
	}
	
	/**
	 * Labels here start with a line break and use no top padding. setUiSecond later replaces them
	 * with amount-plus-price labels that have a top padding of 25.
	 */
	public void setUiFirst()
	{
			
		//设置未知后台返回时的状态
		 /***加载界面时要取消按钮的使能*****/
		haufei_price10.setPadding(5, 0, 5, 0);
		haufei_price10.setText(Html.fromHtml(" <br/><big>10元</big>"));
		haufei_price10.setEnabled(false);
		
		haufei_price20.setPadding(5, 0, 5, 0);
		haufei_price20.setText(Html.fromHtml(" <br/><big>20元</big>"));
		haufei_price20.setEnabled(false);

		haufei_price30.setPadding(5, 0, 5, 0);
		haufei_price30.setText(Html.fromHtml("<br/><big>30元</big>"));
		haufei_price30.setEnabled(false);

		haufei_price50.setPadding(5, 0, 5, 0);
		haufei_price50.setText(Html.fromHtml("<br/><big>50元</big>"));
		haufei_price50.setEnabled(false);

		haufei_price100.setPadding(5, 0, 5, 0);
		haufei_price100.setText(Html.fromHtml("<br/><big>100元</big>"));
		haufei_price100.setEnabled(false);

		haufei_price200.setPadding(5, 0, 5, 0);
		haufei_price200.setText(Html.fromHtml("<br/><big>200元</big>"));
		haufei_price200.setEnabled(false);

		haufei_price300.setPadding(5, 0, 5, 0);
		haufei_price300.setText(Html.fromHtml("<br/><big>300元</big>"));
		haufei_price300.setEnabled(false);

		haufei_price500.setPadding(5, 0, 5, 0);
		haufei_price500.setText(Html.fromHtml("<br/><big>500元</big><br/>"));
		haufei_price500.setEnabled(false);
		// Drops any selection so that no disabled amount stays chosen. Once the listener is
		// installed, this reports id -1 to it.
		radioGroup.clearCheck();
		
	}
	/**
	 * Enables a button only when its key is present with a non-null, non-empty value. A missing
	 * key, null or empty string disables it, and keys other than the eight are ignored. Example:
	 * {"1000":"995","2000":""} enables only the 10 yuan button. Labels and the current check are
	 * not touched.
	 */
	public void setRadioGroupState(Map<String, String> priceMap)
	{
		

		//设置按钮使能
		if (priceMap.containsKey("1000")){
				if(priceMap.get("1000")!=null&&priceMap.get("1000").length()>0){
					haufei_price10.setEnabled(true);
				}else{
					haufei_price10.setEnabled(false);
				}
		}else{
			haufei_price10.setEnabled(false);
		}
		if (priceMap.containsKey("2000")){
			if(priceMap.get("2000")!=null&&priceMap.get("2000").length()>0){
				haufei_price20.setEnabled(true);
			}else{
				haufei_price20.setEnabled(false);
			}
	    }else{
	    	haufei_price20.setEnabled(false);
	    }
		if (priceMap.containsKey("3000")){
			if(priceMap.get("3000")!=null&&priceMap.get("3000").length()>0){
				haufei_price30.setEnabled(true);
			}else{
				haufei_price30.setEnabled(false);
			}
	    }else{
	    	haufei_price30.setEnabled(false);  
	    }
		if (priceMap.containsKey("5000")){
			if(priceMap.get("5000")!=null&&priceMap.get("5000").length()>0){
				haufei_price50.setEnabled(true);
			}else{
				haufei_price50.setEnabled(false);
			}
	    }else{
	    	haufei_price50.setEnabled(false);
	    	
	    }
		if (priceMap.containsKey("10000")){
			if(priceMap.get("10000")!=null&&priceMap.get("10000").length()>0){
				haufei_price100.setEnabled(true);
			}else{
				haufei_price100.setEnabled(false);
			}
	    }else{
	    	haufei_price100.setEnabled(false);
	    }
		if (priceMap.containsKey("20000")){
			if(priceMap.get("20000")!=null&&priceMap.get("20000").length()>0){
				haufei_price200.setEnabled(true);
			}else{
				haufei_price200.setEnabled(false);
			}
	    }else{
	    	haufei_price200.setEnabled(false);
	    }
		if (priceMap.containsKey("30000")){
			if(priceMap.get("30000")!=null&&priceMap.get("30000").length()>0){
				haufei_price300.setEnabled(true);
			}else{
				haufei_price300.setEnabled(false);
			}
	    }else{
	    	haufei_price300.setEnabled(false);
	    }
		if (priceMap.containsKey("50000")){
			if(priceMap.get("50000")!=null&&priceMap.get("50000").length()>0){
				haufei_price500.setEnabled(true);
			}else{
				haufei_price500.setEnabled(false);
			}
	    }else{
	    	haufei_price500.setEnabled(false);
	    }
		
	}
	//通过后台读取价格
	 public void setUiSecond( Map<String, String> priceMap)
	 {
		
			// Every value is parsed with Double.valueOf. An empty value is skipped and left to
			// setRadioGroupState. A null or other non-numeric value throws before
			// setRadioGroupState runs, leaving the buttons partly updated.
			for (Map.Entry<String, String> entry : priceMap.entrySet()) {
				// An entry with an empty value keeps its button's earlier label, such as the
				// amount-only text from setUiFirst, and setRadioGroupState then disables that
				// button.
				if ("".equals(entry.getValue())) {
					continue;
				}
				
				// The value is a price in hundredths of a yuan: "995" becomes 995/100 = 9.95,
				// giving 售价:9.95元. String.format uses the default locale, so the decimal separator
				// follows the device setting.
				String result="售价:" +String.format("%.2f", Double.valueOf(entry.getValue())/100)+"元";
				
				
				// A key outside the eight amounts is still parsed but changes no label.
				if ("1000".equals(entry.getKey()))
				{
					haufei_price10.setPadding(5, 25, 5, 0);
					haufei_price10.setText(Html.fromHtml("<big>10元</big><br/><small>"+result+"</small>"));
				} 
			    else if ("2000".equals(entry.getKey()))
				{
				    haufei_price20.setPadding(5, 25, 5, 0);
				    haufei_price20.setText(Html.fromHtml("<big>20元</big><br/><small>"+result+"</small>"));
				    haufei_price20.setEnabled(true);
				}
				else if ("3000".equals(entry.getKey()))
				{
					haufei_price30.setPadding(5, 25, 5, 0);
					haufei_price30.setText(Html.fromHtml("<big>30元</big><br/><small>"+result+"</small>"));
				}
				else if ("5000".equals(entry.getKey()))
				{
					haufei_price50.setPadding(5, 25, 5, 0);
					haufei_price50.setText(Html.fromHtml("<big>50元</big><br/><small>"+result+"</small>"));
				}
				else if ("10000".equals(entry.getKey()))
				{
					haufei_price100.setPadding(5, 25, 5, 0);
					haufei_price100.setText(Html.fromHtml("<big>100元</big><br/><small>"+result+"</small>"));
				}
				else if ("20000".equals(entry.getKey()))
				{
					haufei_price200.setPadding(5, 25, 5, 0);
					haufei_price200.setText(Html.fromHtml("<big>200元</big><br/><small>"+result+"</small>"));
				}
				else if ("30000".equals(entry.getKey()))
				{
					haufei_price300.setPadding(5, 25, 5, 0);
					haufei_price300.setText(Html.fromHtml("<big>300元</big><br/><small>"+result+"</small>"));
				}
				
				else if ("50000".equals(entry.getKey()))
				{
					haufei_price500.setPadding(5, 25, 5, 0);
					haufei_price500.setText(Html.fromHtml("<big>500元</big><br/><small>"+result+"</small>"));
				}
		   }
			
			// This runs after all labels are written, so which buttons end up enabled depends only
			// on the map contents and not on the order of iteration.
			setRadioGroupState(priceMap);
				
					

	 }
	 
  /**
   * Only the selection is cleared; labels and enabled states stay as they are.
   */
  public void setUiState()
  {
	   radioGroup.clearCheck();


   }
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching; the returned view is what the fragment manager
		// places into container.
		View view = inflater.inflate(R.layout.fragment_recharge_hua_fei,
				container, false);

		radioGroup = (RadioGroup) view
				.findViewById(R.id.fragment_recharge_huafei_group);
		
		haufei_price10 = (RadioButton) view.findViewById(R.id.haufei_price10);
		
		haufei_price20 = (RadioButton) view.findViewById(R.id.haufei_price20);
		haufei_price30 = (RadioButton) view.findViewById(R.id.haufei_price30);
		haufei_price50 = (RadioButton) view.findViewById(R.id.haufei_price50);
		haufei_price100 = (RadioButton) view.findViewById(R.id.haufei_price100);
		haufei_price200 = (RadioButton) view.findViewById(R.id.haufei_price200);
		haufei_price300 = (RadioButton) view.findViewById(R.id.haufei_price300);
		haufei_price500 = (RadioButton) view.findViewById(R.id.haufei_price500);


        /****首次进入只需要设置默认界面*******/
		setUiFirst();


		// This is installed after setUiFirst, so that first clearCheck reaches no listener. Each
		// later group change becomes exactly one MyListener call.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Stays true when checkedId matches none of the eight ids, for example -1 after
				// clearCheck.
				boolean check = true;
				switch (checkedId) {
					case R.id.haufei_price10:
						check = haufei_price10.isChecked();
						break;
					case R.id.haufei_price20:
						check = haufei_price20.isChecked();
						break;
					case R.id.haufei_price30:
						check = haufei_price30.isChecked();
						break;
					 case R.id.haufei_price50:
						check = haufei_price50.isChecked();
						break;
					 case R.id.haufei_price100:
						check = haufei_price100.isChecked();
						break;
					 case R.id.haufei_price200:
						check = haufei_price200.isChecked();
						break;
				    case R.id.haufei_price300:
						check = haufei_price300.isChecked();
						break;
					case R.id.haufei_price500:
						check = haufei_price500.isChecked();
						break;

				}
				myListener.checkedChanged(group, checkedId, check);
			}
		});
		
		

		return view;
	}

	/**
	 * Stores the callback used by the check listener; a later call replaces the earlier one, so
	 * only one host is notified.
	 */
	public void listerRadioGroup(MyListener myListener) {
		this.myListener = myListener;
	}

}
