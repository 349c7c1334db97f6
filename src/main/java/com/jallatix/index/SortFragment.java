/*
 * Shows a two-pane category browser: a left column of top-level categories built at runtime, and a
 * right list of subcategories with an ad carousel in its header. initData loads the top-level list
 * from a same-day JSON file cache when the saved "sort_time" equals today's date string; otherwise
 * it POSTs uppertype "0". Either way it then sends message 2, so addView builds the left column on
 * the main thread. addView loads the first category's subcategories and ads, and each later row
 * tap goes through onClick to stailData and getAvert. The flags sortReloaded and detailRetried
 * each allow one automatic retry per fragment instance.
 */
package com.jallatix.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.GoodsStoreSearchActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.newgoodsstore.StoreGoodsActivity;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.sort.adapter.SortListviewAdapter;
import com.jallatix.sort.model.SortDetailItem;
import com.jallatix.sort.model.SortGuangGaoItem;
import com.jallatix.sort.model.SortListView;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.advert;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Handles clicks on the left-column rows, whose view ids are their indices into the top-level
 * category list.
 */
public class SortFragment extends BaseFragment implements View.OnClickListener {

	private View mainView;
	private EditText editText;
	private Button button;
	/**
	 * Set to null at the start of initData and replaced by parsed JSON; addView treats null, or a
	 * null common list, as a failed load.
	 */
	private SortDetailItem sortBigItem = new SortDetailItem();
	/**
	 * The initial empty instance is handed to the adapter in initView; later requests reassign the
	 * field and pass the new object through setData.
	 */
	private SortDetailItem sortDetailItem = new SortDetailItem();

	private LinearLayout nonetLiner;
	private ImageCycleView news_pic;
	/**
	 * Created in onCreate, before onCreateView runs initData, so the network and cache paths can
	 * always post message 2 to it.
	 */
	private Handler sortHandler;
	private View headView;
	private ScrollView scrollView;
	private SortListviewAdapter sortListviewAdapter;
	private RelativeLayout emptylayout;
	private SortListView listView;
	private RelativeLayout tolempty;

	/**
	 * Today's date string; initData compares it with the saved "sort_time", and it is written back
	 * only after the cache file is written.
	 */
	String sortDate;
	String sortPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		// Integer division runs first, so a 1080 px screen gives 1080/4*3 = 810, and the carousel
		// height becomes 810*329/1080 = 246.
		wid = ScreenUtils.getScreenWidth(getContext()) / 4 * 3;
	}

	private void initHandler() {
		sortHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only message 2 does anything; it is how the loaders hand the parsed top-level
				// list to addView.
				switch (msg.what) {
				case 2:
					Logger.getLogger(getClass()).d("addView");
					addView();
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cycling starts here and is paused in onStop, so the carousel only animates while the
		// fragment is visible.
		news_pic.startImageCycle();
		if (MyIo.isConnect(getActivity())) {
			nonetLiner.setVisibility(View.GONE);
		} else {
			nonetLiner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		news_pic.pushImageCycle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in a field, so initView and initData run once per fragment
		// instance and the loaded rows survive a rebuild of the view.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_sort, container, false);
			initView();
			initData();
		}
		// 判断View是否有Parent，如果有则从  
        // Parent中移除
		ViewGroup parent = (ViewGroup) mainView.getParent();  
		// A reused view may still be attached to its previous container, and returning it without
		// detaching it would fail when it is added again.
		if (parent != null) {  
			parent.removeView(mainView);  
		}
		MainIndexActivity.address = 2;
		return mainView;
	}

	private void initData() {
		// When offline, only a toast is shown; the cache is not read either, because the cache
		// check sits in the connected branch.
		if (!MyIo.isConnect(x.app())) {
			DefaultToast.shortToastImage(x.app(), "网络连接失败", 0);
		} else {
			
			mAdvert.clear();
			// Cleared so that addView can detect a load that produced nothing.
			sortBigItem = null;
			sortDate = MyString.toDateFormat();
			Fchlutils.creatSDDir(Fchlutils.SDPATH + "yunzhonggou/YiwuSortCache");
			sortPath = Environment.getExternalStorageDirectory() + "/yunzhonggou/YiwuSortCache/sort.json";
			String content = Fchlutils.readFile(sortPath);
			// The default "0" never equals a date, so the first run always fetches; the cache is
			// also skipped when the file holds 10 characters or fewer.
			if (sp.getString("sort_time", "0").equals(sortDate) && content.length() > 10) {
				sortBigItem = JSON.parseObject(content, SortDetailItem.class);
				sortHandler.sendEmptyMessage(2);
			}else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uppertype", "0");
				XUtilsHttp.Post(bigPath, map, new XutilsCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						sortBigItem = JSON.parseObject(result, SortDetailItem.class);
						// The date is stored only when the write succeeds, so a failed write makes
						// the next load fetch again.
						if (Fchlutils.writeFile(sortPath, result)) {
							spEditor.putString("sort_time", sortDate);
							spEditor.commit();
						}
						// Sent even if parsing yielded null; addView handles that case by
						// resetting the cache date and retrying.
						sortHandler.sendEmptyMessage(2);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						com.jallatix.utils.DefaultToast.shortToast(getContext(), "服务器连接异常");
						// Retries only while connected and only once, and the flag is shared with
						// addView's retry, so at most one reload happens in total.
						if (MyIo.isConnect(x.app()) && !sortReloaded) {
							sortReloaded = true;
							initData();
						}
					}
				});
			}
		}

	}

	/**
	 * Both arrays are indexed like the top-level category list, matching the row view ids.
	 */
	private View[] views;
	private TextView[] textViewArray;
	private boolean sortReloaded;
	private boolean detailRetried;

	private void initView() {

		nonetLiner = (LinearLayout) mainView.findViewById(R.id.net_liner);

		editText = (EditText) mainView.findViewById(R.id.sort_goods_search_input_box);
		editText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The search screen opens on touch-down, and returning false lets the EditText
				// still receive the event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), GoodsStoreSearchActivity.class);
					intent.putExtra("islogin", islogin);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				return false;
			}
		});

		button = (Button) mainView.findViewById(R.id.sort_erweima);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent110 = new Intent(getActivity(), CaptureActivity.class);
				intent110.putExtra("from", "2");
				startActivity(intent110);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		scrollView = (ScrollView) mainView.findViewById(R.id.fragment_sort_scrollview);
		tolempty = (RelativeLayout) mainView.findViewById(R.id.sort_empty_layoyut1);
		listView = (SortListView) mainView.findViewById(R.id.fragment_sort_listview);
		emptylayout = (RelativeLayout) mainView.findViewById(R.id.sort_empty_layoyut);
		sortListviewAdapter = new SortListviewAdapter(sortDetailItem, getActivity());
		headView = LayoutInflater.from(getContext()).inflate(R.layout.sort_avert, null);
		// The header holding the ad carousel is added before setAdapter.
		listView.addHeaderView(headView, null, true);
		listView.setHeaderDividersEnabled(false);
		listView.setAdapter(sortListviewAdapter);
		news_pic = (ImageCycleView) headView.findViewById(R.id.ad_view);
		mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// Images are requested at the carousel's own size: wid by wid*329/1080.
				x.image().bind(imageView, imageURL, new ImageOptions.Builder().setFailureDrawableId(R.drawable.default_pic_loading).setSize(wid, wid * 329 / 1080).build());
			}

			@Override
			public void onImageClick(int position, View imageView) {
				// position indexes mAdvert, which getAvert fills in the same order it passes to
				// the carousel.
				if (mAdvert != null && mAdvert.size() > 0) {
					advert ad = mAdvert.get(position);
					// The type string must be numeric; values other than 0 to 3 match no case, and
					// the click does nothing.
					int i = Integer.valueOf(ad.getType());
					String typeurl = ad.getTragetid();
					switch (i) {
					case 0:
						// A web page opens only when the target starts with "h"; other targets are
						// ignored.
						if (typeurl.startsWith("h")) {
							Intent adintent = new Intent(getContext(), AdvertWebView.class);
							adintent.putExtra("targetid", typeurl);
							startActivity(adintent);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
						break;
					case 1:
						Intent adintent = new Intent(getContext(), NewGoodsSerachActivity.class);
						adintent.putExtra("keywords", typeurl);
						adintent.putExtra("searchid", 0);
						startActivity(adintent);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 2:
						Intent intent = new Intent(getContext(), StoreGoodsActivity.class);
						// The target is split on "_". For "a_b_c_d_e" (five or more parts), m, f
						// and s become "c", "d" and "e". With fewer parts, the whole string fills
						// n, m and s, and f is the carousel position.
						if (typeurl.split("_").length > 4) {
							intent.putExtra("n", typeurl);
							intent.putExtra("m", typeurl.split("_")[2]);
							intent.putExtra("f", typeurl.split("_")[3]);
							intent.putExtra("s", typeurl.split("_")[4]);
							intent.putExtra("whichpage", 1);
							intent.putExtra("islogin", islogin);
						} else {
							intent.putExtra("n", typeurl);
							intent.putExtra("m", typeurl);
							intent.putExtra("f", String.valueOf(position));
							intent.putExtra("s", typeurl);
							intent.putExtra("whichpage", 1);
							intent.putExtra("islogin", islogin);
						}
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 3:
						Intent intentshangpu = new Intent(getContext(), StoreDetailViewActivity.class);
						intentshangpu.putExtra("whichpage", 0);
						intentshangpu.putExtra("shopid", typeurl);
						startActivity(intentshangpu);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					}
				}
			}
		};

	}

	private void addView() {

		LinearLayout mLinearLayout = (LinearLayout) mainView.findViewById(R.id.fragment_sort_linearlayout);

		// Setting "sort_time" to "0" makes initData skip the cache, so the retry fetches from the
		// server instead of rereading a bad file.
		if (sortBigItem == null || sortBigItem.getCommon() == null) {
			spEditor.putString("sort_time","0");
			spEditor.commit();
			if (!sortReloaded) {
				sortReloaded = true;
				initData();
			}
		} else {

			if (sortBigItem != null)
				try {
					// The first category fills the right pane; an empty list throws here and the
					// exception is caught, so the loop below then builds no rows.
					stailDataFirst("" + sortBigItem.getCommon().get(0).getId());
				} catch (Exception e) {
					e.printStackTrace();
				}

			textViewArray = new TextView[sortBigItem.getCommon().size()];
			views = new View[sortBigItem.getCommon().size()];
			// Inside this loop, x is the int index and hides the xUtils class of the same name.
			for (int x = 0; x < sortBigItem.getCommon().size(); x++) {
				View view = View.inflate(getContext(), R.layout.item_sort_scrollview, null);
				// The id equals the list index, which onClick uses to find the category and the
				// row to highlight and scroll to.
				view.setId(x);
				view.setOnClickListener(this);
				TextView tv = (TextView) view.findViewById(R.id.item_sort_scrollview_textview);
				if (sortBigItem != null) {
					String type = sortBigItem.getCommon().get(x).getType();
					tv.setText(type);
					textViewArray[x] = tv;
					views[x] = view;
				}

				mLinearLayout.addView(view);
			}
			// Highlights the first row to match the category requested above.
			changeTextColor(0);
		}
	}

	public void stailDataFirst(String uppertype) {// 该方法是最开始所的加载
		if (!MyIo.isConnect(x.app())) {
			DefaultToast.shortToastImage(x.app(), "网络连接失败", 0);
		} else {
			// The covering layout stays up until 200 ms after the adapter receives new data, or is
			// hidden at once on error.
			tolempty.setVisibility(View.VISIBLE);
			sortDetailItem = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uppertype", uppertype);
			XUtilsHttp.Post(bigPath, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					sortDetailItem = JSON.parseObject(result, SortDetailItem.class);
					sortListviewAdapter.setData(sortDetailItem);
					sortHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							tolempty.setVisibility(View.GONE);
						}
					}, 200);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					tolempty.setVisibility(View.GONE);
					// Retries once, with the same uppertype; detailRetried is never reset, so
					// later failures in this instance are not retried.
					if (!detailRetried) {
						detailRetried = true;
						stailDataFirst(uppertype);
					}
				}
			});
			// Size 0 makes getAvert show and hide tolempty around its own request as well.
			getAvert(uppertype, 0);
		}
	}

	/**
	 * Used for taps after the first load: it has no connectivity check and no retry, and it uses
	 * emptylayout rather than tolempty as its cover.
	 */
	public void stailData(String uppertype) {
		getAvert(uppertype, 1);
		emptylayout.setVisibility(View.VISIBLE);
		sortDetailItem = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uppertype", uppertype);
		XUtilsHttp.Post(bigPath, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				sortDetailItem = JSON.parseObject(result, SortDetailItem.class);
				sortListviewAdapter.setData(sortDetailItem);
				emptylayout.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				emptylayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The same endpoint serves the top-level list (uppertype "0") and each category's
	 * subcategories.
	 */
	private String bigPath = MyString.server("http://203.0.113.12:15221/show_type_list.htm");
	private String advertPath = MyString.server("http://203.0.113.12:15221/AdvertSystem/show_type_list.php");
	private SortGuangGaoItem sortGuangGaoItem = new SortGuangGaoItem();
	// the wid of news_pic
	private int wid;
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener;

	/**
	 * size acts as a flag: 0 means this request also shows tolempty and hides it when the request
	 * finishes.
	 */
	public void getAvert(String uppertype, final int size) {
		if (size == 0)
			tolempty.setVisibility(View.VISIBLE);
		// Cleared before the request, so carousel taps made while it is pending find no ads and do
		// nothing.
		mAdvert.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uppertype", uppertype);
		XUtilsHttp.Post(advertPath, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				sortGuangGaoItem = JSON.parseObject(result, SortGuangGaoItem.class);
				// With no ads, the carousel is hidden and shrunk to 0 by 0 so the header takes no
				// space.
				if (sortGuangGaoItem.getCount() == 0) {
					news_pic.setVisibility(View.GONE);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
					news_pic.setLayoutParams(lp);
				} else {
					news_pic.setVisibility(View.VISIBLE);
					int height = wid * 329 / 1080;
					news_pic.setShowAdvert();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wid, height);
					news_pic.setLayoutParams(lp);
					for (int i = 0; i < sortGuangGaoItem.getCommon().size(); i++) {
						advert m = new advert();
						m.setImg(MyString.toSelecctImagPath(sortGuangGaoItem.getCommon().get(i).getImg(), wid));
						m.setTragetid(sortGuangGaoItem.getCommon().get(i).getTypeurl());
						m.setType(sortGuangGaoItem.getCommon().get(i).getTypeid());
						mAdvert.add(m);

					}
					news_pic.setImageResources(mAdvert, mAdCycleViewListener);
				}
				if (size == 0)
					tolempty.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				if (size == 0)
					tolempty.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Shared between getAvert, which fills it, the carousel click handler, which reads it by
	 * position, and initData, which clears it.
	 */
	private List<advert> mAdvert = new ArrayList<advert>();

	private int position = 0;

	@Override
	public void onClick(View v) {
		// The tapped row is highlighted and scrolled into view before its subcategories are
		// requested.
		changeTextColor(v.getId());
		changeTextLocation(v.getId());
		position = v.getId();
		try {
			// Errors from a null list or a bad index are caught and printed, which leaves the
			// right pane unchanged.
			stailData("" + sortBigItem.getCommon().get(v.getId()).getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeTextColor(int id) {
		// Every row is reset to the default colors, and only the row at id gets a white background
		// and orange text.
		for (int i = 0; i < textViewArray.length; i++) {
			if (i != id) {
				textViewArray[i].setBackgroundResource(R.color.backgroundfont);
				textViewArray[i].setTextColor(Color.BLACK);
			} else {
				textViewArray[id].setBackgroundResource(android.R.color.white);
				textViewArray[id].setTextColor(getResources().getColor(R.color.orangeqianfont));
			}

		}
	}

	private void changeTextLocation(int index) {
		// Centers the row: with top 600 and a scroll view height of 800, the target is 600 - 400 =
		// 200, and ScrollView clamps negative targets for rows near the top.
		int x = views[index].getTop() - scrollView.getHeight() / 2;
		scrollView.smoothScrollTo(0, x);

	}

}
