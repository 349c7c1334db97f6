/*
 * Shows a list of markets, each of which expands to its floors and the industries on each floor,
 * and opens ProShopsActivity for a tapped industry. Two HTTP requests feed it: one for the market
 * list and one per market for its industry list, and each response is written to a cache file
 * under MyString.FILECACHEPATH. initData starts a first pass that downloads every industry file. A
 * delayed second pass then draws the rows through setData, which builds each market's floors from
 * its cache file with initFloorView(LinearLayout, String). Each floor area is tagged with its
 * market code, so an industry download that finishes later can find that area and redraw it.
 */
package com.jallatix.enyiwugou.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.ViewGroupUtils;
import com.jallatix.enyiwugou.Activity.ProShopsActivity;
import com.jallatix.enyiwugou.Activity.SearchActivity;
import com.jallatix.enyiwugou.Model.industry;
import com.jallatix.enyiwugou.Model.market;
import com.jallatix.enyiwugou.Model.marketIndustryList;
import com.jallatix.enyiwugou.Model.marketList;
import com.jallatix.enyiwugou.Utils.MyString;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.Logger;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.xutils.x;

public class fragment_index extends BaseFragment {
	/**
	 * Inflated once and reused by later onCreateView calls.
	 */
	private View rootView;
	/**
	 * Holds one row per market; setData replaces its children, and the industry download callback
	 * searches it by tag.
	 */
	private LinearLayout main_content;
	private ImageButton goback;
	/**
	 * Made visible by initIndustry() and hidden by the delayed pass in initData.
	 */
	private LinearLayout loadingview;
	/**
	 * Created with the fragment on the constructing thread's looper; it carries the delayed second
	 * load pass.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Drops a pending delayed pass from initData so it does not run on views of a destroyed
		// fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only the first time; later calls return the same view tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_index_english,
					container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Runs on every onCreateView call, even with a reused view, so listeners are set again and
		// initData starts a new load each time the view is created.
		initView();
		return rootView;

	}

	private void initView() {
		loadingview = (LinearLayout) rootView.findViewById(R.id.loading_view);
		EditText to_search = (EditText) rootView.findViewById(R.id.index_search);
		to_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on the search field opens SearchActivity.
				Intent intent = new Intent(x.app(), SearchActivity.class);
				toIntent(intent, false, true);
			}
		});
		main_content = (LinearLayout) rootView.findViewById(R.id.main_content);

		goback = (ImageButton) rootView.findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				// Applies the slide-out animation to the exit that the finish call just above
				// begins.
				getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});

		initData();

	}

	/**
	 * Replaces the rows with one row per market. A null argument falls back to the marketforapp
	 * cache file. If that cannot be parsed either, the whole load restarts through initData.
	 */
	private void setData(marketList lists) {
		marketList list = lists;
		if(lists==null){
			list = JSON.parseObject(Fchlutils.readFile(MyString.FILECACHEPATH+"marketforapp"+".cache"), marketList.class);
			if(list==null){
				initData();
				return;
			}
		}
		if (lists != null) {
			List<market> marketLists = list.getMarketList();
			if (marketLists != null) {
				// Old rows are removed only when a market list is present, so a response without
				// one leaves the current rows on screen.
				main_content.removeAllViews();
				for (int i = 0; i < marketLists.size(); i++) {
					View view = mInflater.inflate(R.layout.layout_market_item, null);
					TextView tv = (TextView) view.findViewById(R.id.market_item_name);
					tv.setText(marketLists.get(i).getMarketEnName());
					ImageView img = (ImageView) view.findViewById(R.id.market_item_num);
					// The zero-based position picks the numbered badge; for example, the first
					// market (i = 0) gets first.
					setImageView(img, i);
					
					main_content.addView(view);
					final LinearLayout market_item_floor = (LinearLayout) view.findViewById(R.id.market_item_floor);
					// The floors come from the file written by initFloorView(String). If that file
					// does not exist yet, the floor area stays empty until its download arrives.
					market_item_floor.setTag(marketLists.get(i).getMarketCode());
					initFloorView(market_item_floor,marketLists.get(i).getMarketCode());
					ViewGroupUtils.setMargins(view, 10, 2, 10, 2);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each row toggles only its own floor area between VISIBLE and GONE.
							if (market_item_floor.getVisibility() == View.GONE) {
								market_item_floor.setVisibility(View.VISIBLE);
							}else{
								market_item_floor.setVisibility(View.GONE);
							}
						}
					});

				}
			}
		}

	}

	/**
	 * 设置圆点
	 * 
	 * @param view
	 * @param num
	 */
	private void setImageView(ImageView view, int num) {
		// Positions are zero-based, so num + 1 maps index 0 to case 1; indexes 35 and above match
		// no case and leave the image unchanged.
		switch (num + 1) {
		case 1:
			view.setImageResource(R.drawable.first);
			break;
		case 2:
			view.setImageResource(R.drawable.second);
			break;
		case 3:
			view.setImageResource(R.drawable.thirdly);
			break;
		case 4:
			view.setImageResource(R.drawable.fourthly);
			break;
		case 5:
			view.setImageResource(R.drawable.fifth);
			break;
		case 6:
			view.setImageResource(R.drawable.sixth);
			break;
		case 7:
			view.setImageResource(R.drawable.seventh);
			break;
		case 8:
			view.setImageResource(R.drawable.eighth);
			break;
		case 9:
			view.setImageResource(R.drawable.ninth);
			break;
		case 10:
			view.setImageResource(R.drawable.tenth);
			break;
		case 11:
			view.setImageResource(R.drawable.eleven);
			break;
		case 12:
			view.setImageResource(R.drawable.twelve);
			break;
		case 13:
			view.setImageResource(R.drawable.thirteen);
			break;
		case 14:
			view.setImageResource(R.drawable.fourteen);
			break;
		case 15:
			view.setImageResource(R.drawable.fifteen);
			break;
		case 16:
			view.setImageResource(R.drawable.sixteen);
			break;
		case 17:
			view.setImageResource(R.drawable.seventeen);
			break;
		case 18:
			view.setImageResource(R.drawable.eighteen);
			break;
		case 19:
			view.setImageResource(R.drawable.nineteen);
			break;
		case 20:
			view.setImageResource(R.drawable.twenty);
			break;
		case 21:
			view.setImageResource(R.drawable.twentyone);
			break;
		case 22:
			view.setImageResource(R.drawable.twentytwo);
			break;
		case 23:
			view.setImageResource(R.drawable.twentythree);
			break;
		case 24:
			view.setImageResource(R.drawable.twentyfour);
			break;
		case 25:
			view.setImageResource(R.drawable.twentyfive);
			break;
		case 26:
			view.setImageResource(R.drawable.twentysix);
			break;
		case 27:
			view.setImageResource(R.drawable.twentyseven);
			break;
		case 28:
			view.setImageResource(R.drawable.twentyeight);
			break;
		case 29:
			view.setImageResource(R.drawable.twentynine);
			break;
		case 30:
			view.setImageResource(R.drawable.thirty);
			break;
		case 31:
			view.setImageResource(R.drawable.thirtyone);
			break;
		case 32:
			view.setImageResource(R.drawable.thirtytwo);
			break;
		case 33:
			view.setImageResource(R.drawable.thirtythree);
			break;
		case 34:
			view.setImageResource(R.drawable.thirtyfour);
			break;
		case 35:
			view.setImageResource(R.drawable.thirtyfive);
			break;
		}
	}

	private void setFloor(String marketCode) {
	}
	
	/**
	 * Reads one market's industry list from its cache file and appends one block per distinct
	 * floor, each listing that floor's industries; with no file or no list it adds nothing.
	 * Because it only appends, a redraw must clear layout first.
	 */
	private void initFloorView(final LinearLayout layout, final String marketCode){
		marketIndustryList list = JSON.parseObject(Fchlutils.readFile(MyString.FILECACHEPATH+marketCode+".cache"), marketIndustryList.class);
		if(list!=null){
			
			List<industry> industryLists = list.getMarketIndustryList();
			if(industryLists!=null){
				int count = industryLists.size();
				// Keys are the distinct floor strings in String order, so "10" is drawn before
				// "2". Every industry needs a non-null floor, because TreeMap rejects null keys
				// under natural ordering.
				TreeMap<String,ArrayList<industry>> treeMap = new TreeMap<String,ArrayList<industry>>();
				ArrayList<industry> listIndustry_ = new ArrayList<industry>();
				for (int i = 0; i < count; i++) {
					treeMap.put(industryLists.get(i).getMarketFloor(), listIndustry_);
				}
				int record = 0;
				for(final String key : treeMap.keySet()){
					// Counts floors from 1; the count chooses the label color.
					record++;
					View floorView = mInflater.inflate(R.layout.layout_market_floor, null);
					TextView floorText = (TextView) floorView.findViewById(R.id.market_floor_num);
					// A floor "3" is labelled "3F".
					floorText.setText(key+"F");
					setFloorTextColor(floorText,record);
					LinearLayout floorItem = (LinearLayout) floorView.findViewById(R.id.market_floor_content);
					
					// Scans all industries once per floor and keeps, in list order, those whose
					// floor equals the key.
					for (int i = 0; i < count; i++) {
						final industry currentIndustry = industryLists.get(i);
						if(key.equals(industryLists.get(i).getMarketFloor())){
							View floorItemTv = mInflater.inflate(R.layout.layout_market_floor_item, null);
							TextView itemName = (TextView) floorItemTv.findViewById(R.id.market_item_name);
							itemName.setText(currentIndustry.getIndustryName());
							itemName.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), ProShopsActivity.class);
									// The industry object goes to the next screen as an extra
									// under "industry".
									intent.putExtra("industry", currentIndustry);
									toIntent(intent, false, true);
								}
							});
							floorItem.addView(floorItemTv);
						}
						}
					layout.addView(floorView);
				}
			}
		}
	}
	
	private void setFloorTextColor(TextView view , int num){
		// Callers pass a count starting at 1, so the first floor reaches case 2 and gets floortwo.
		// Later floors cycle through floorthree, floorfour, floorfive, floorone and floortwo
		// again, and any num of 10 or more falls on floorone.
		switch(num+1){
		case 1:
			view.setBackgroundColor(getResources().getColor(R.color.floorone));
			break;
		case 2:
			view.setBackgroundColor(getResources().getColor(R.color.floortwo));
			break;
		case 3:
			view.setBackgroundColor(getResources().getColor(R.color.floorthree));
			break;
		case 4:
			view.setBackgroundColor(getResources().getColor(R.color.floorfour));
			break;
		case 5:
			view.setBackgroundColor(getResources().getColor(R.color.floorfive));
			break;
		case 6:
			view.setBackgroundColor(getResources().getColor(R.color.floorone));
			break;
		case 7:
			view.setBackgroundColor(getResources().getColor(R.color.floortwo));
			break;
		case 8:
			view.setBackgroundColor(getResources().getColor(R.color.floorthree));
			break;
		case 9:
			view.setBackgroundColor(getResources().getColor(R.color.floorfour));
			break;
		case 10:
			view.setBackgroundColor(getResources().getColor(R.color.floorfive));
			break;
		case 11:
			view.setBackgroundColor(getResources().getColor(R.color.floorone));
			break;
		default:
			view.setBackgroundColor(getResources().getColor(R.color.floorone));
			break;
	}
	}

	/**
	 * Two passes. The first fetches the market list and downloads each market's industry file.
	 * After a fixed 2 s, the loading view hides and a second fetch draws the rows from those
	 * files. A download still running at that point redraws its market's floors when it arrives.
	 * Leaving the page within the 2 s cancels the second pass.
	 */
	private void initData() {
		// First pass: shows the loading view and starts the industry downloads.
		initIndustry();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Hidden after the fixed delay, whether or not the first pass has finished or
				// succeeded.
				loadingview.setVisibility(View.GONE);
				initIndustry(true);
			}
		}, 2000);
	}

	/**
	 * 加载市场信息
	 */
	private void initIndustry(final boolean tr) {
		Logger.getLogger(getClass()).d("MyString.marketforapp=%s", MyString.marketforapp);
		// Second pass: fetches the market list again, overwrites the marketforapp cache file and
		// draws rows through setData. Errors are ignored and leave the rows as they were.
		XUtilsHttp.Get(MyString.marketforapp, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				Logger.getLogger(getClass()).d("MyString.marketforapp--result=%s", result);
				Fchlutils.writeFile(MyString.FILECACHEPATH, "marketforapp"+".cache", result);
				marketList list = JSON.parseObject(result, marketList.class);
				setData(list);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

		});
	}

	/**
	 * 加载市场信息
	 */
	private void initIndustry() {
		// Stays visible until the delayed pass in initData hides it.
		loadingview.setVisibility(View.VISIBLE);
		Logger.getLogger(getActivity().getClass()).d("MyString.marketforapp=%s", MyString.marketforapp);
		XUtilsHttp.Get(MyString.marketforapp, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				Logger.getLogger(getClass()).d("MyString.marketforapp--result=%s", result);
				Fchlutils.writeFile(MyString.FILECACHEPATH, "marketforapp"+".cache", result);
				marketList list = JSON.parseObject(result, marketList.class);
				// Expects the response to parse into a market list that holds markets; each market
				// then starts its own industry download.
				List<market> marketLists = list.getMarketList();
				int count = marketLists.size();
				
				for (int i = 0; i < count; i++) {
					// Industry lists are downloaded and cached here. They are drawn from those
					// files, or when they arrive if the rows are drawn already.
					initFloorView(marketLists.get(i).getMarketCode());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

		});
	}

	/**
	 * Saves one market's industry list to "<marketCode>.cache" and redraws that market's floors
	 * if its row is shown. Errors are ignored, so any earlier file stays in place.
	 */
	private void initFloorView(final String marketCode) {
		// The start and end timestamps in the log bracket one industry download.
		Logger.getLogger(getClass()).d("start time  url =%s",new Date());
		String marketindustryforappUrl = MyString.AppendString(MyString.marketindustryforapp, "?marketCode=", marketCode);
		Logger.getLogger(getClass()).d("marketindustryforappUrl=%s", marketindustryforappUrl);
		XUtilsHttp.Get(marketindustryforappUrl, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				// Overwrites any earlier file for this market before the redraw below reads it
				// back.
				Fchlutils.writeFile(MyString.FILECACHEPATH, marketCode+".cache", result);
				Logger.getLogger(getClass()).d("end time  url =%s",new Date());
				// Finds the floor area that setData tagged with this code. findViewWithTag
				// compares tags with equals and returns the first match. isAdded stops a redraw
				// after the fragment has been detached.
				LinearLayout floors = (LinearLayout) main_content.findViewWithTag(marketCode);
				if (floors != null && isAdded()) {
					// Cleared first because initFloorView(LinearLayout, String) only appends.
					floors.removeAllViews();
					initFloorView(floors, marketCode);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

		});
	}

}
