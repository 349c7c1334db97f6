/*
 * Searches delivery orders and shows the matches in a pull-to-refresh list. The first query and an
 * order status come in as intent extras. Later queries come from the search button, the keyboard
 * search action or a QR scan result, and each of these paths ends in getData. getData posts the
 * query, the status and the logged-in user's uuid, then puts the parsed orders into the shared
 * list and adapter, or shows the empty, no-login or no-network view. Every successful response
 * sends message 1 to mHandler, which ends the list's refresh animation, and tapping a row opens
 * that order's details by its id.
 */
package com.jallatix.vegetables.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.vegetables.adapter.DispatchGreensListAdapter;
import com.jallatix.vegetables.model.OrderBean;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 配送订单搜索
 *
 */
public class DispatchListSearchAct extends BaseActivity {

	private Button erweima;
	/**
	 * Holds the rows the adapter shows; getData replaces this reference with each parsed result,
	 * and the item click handler indexes into it.
	 */
	private List<OrderBean.DataBean.DatasBean> list = new ArrayList<OrderBean.DataBean.DatasBean>();
	private DispatchGreensListAdapter adpater;
	private Button goods_search_input_search;
	private ImageButton top_nav1_back;
	private EditText goods_search_input_box;
	private SwitchXRecyclerView youxuangou_XRecyclerView;
	private LinearLayout no_login;
	private LinearLayout shopcarisnull_new;
	private LinearLayout loadingView;
	private LinearLayout nonetLiner;
	/**
	 * Order status filter read from the "type" extra and sent as orderStatus with every request.
	 */
	private String type;
	private TextView type_tv;
	private Button jiazai_again;
	/**
	 * Current query, first set from the "search" extra and then from trimmed input or a scan
	 * result before each search.
	 */
	private String searchString;

	@Override
	protected int getLayoutId() {
		return R.layout.dispacth_search_layout;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// mHandler is created here, before any response or refresh can post to it.
		setHandler();
		searchString = getIntent().getStringExtra("search");
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void initView() {
		type_tv = (TextView) findViewById(R.id.type_tv);
		erweima = (Button) findViewById(R.id.erweima);

		goods_search_input_search = (Button) findViewById(R.id.goods_search_input_search);
		goods_search_input_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// goods_search_input_box is only assigned further down, but this runs on click,
				// after initView has finished; blank or whitespace-only input is rejected with a
				// toast.
				searchString = goods_search_input_box.getText().toString().trim();
				if (searchString.length() == 0) {
					com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "输入不能为空");
				} else {
					getData();
				}
			}
		});
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		goods_search_input_box = (EditText) findViewById(R.id.goods_search_input_box);
		no_login = (LinearLayout) findViewById(R.id.no_login);
		shopcarisnull_new = (LinearLayout) findViewById(R.id.shopcarisnull_new);
		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		nonetLiner = (LinearLayout) findViewById(R.id.net_liner);
		jiazai_again = (Button) findViewById(R.id.jiazai_again);
		youxuangou_XRecyclerView = (SwitchXRecyclerView) findViewById(R.id.youxuangou_XRecyclerView);

		youxuangou_XRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Only pull-to-refresh is used, since onLoadMore below does nothing.
		youxuangou_XRecyclerView.setLoadingMoreEnabled(false);
		adpater = new DispatchGreensListAdapter(x.app());
		youxuangou_XRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
		youxuangou_XRecyclerView.setAdapter(adpater);

	}

	@Override
	protected void initData() {
		// Needs searchString from init and the views from initView; it puts the incoming query in
		// the box with the cursor at its end, then searches at once.
		goods_search_input_box.setText(searchString);
		goods_search_input_box.setSelection(searchString.length());
		getData();
	}

	@Override
	protected void initListener() {

		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		jiazai_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		/**
		 * 二维码扫描页面
		 */
		erweima.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(x.app(), CaptureActivity.class);
				// Passes "from" = "8" to the scanner as it stands and waits for its result under
				// request code 600.
				intent.putExtra("from", "8");
				startActivityForResult(intent, 600);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		goods_search_input_box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions return false and
				// get default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (goods_search_input_box.getText().toString().trim().length() == 0) {
						com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "输入不能为空");
					} else {
						searchString = goods_search_input_box.getText().toString().trim();
						getData();
					}
					return true;
				}
				return false;
			}
		});

		goods_search_input_box.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = goods_search_input_box.getSelectionStart();
				editEnd = goods_search_input_box.getSelectionEnd();

				// Caps input at 20 characters, so typing a 21st character at the end with the
				// cursor at 21 deletes range 20..21 and leaves 20; setText runs this watcher
				// again, but the shorter text no longer passes the check, so it does not loop.
				if (temp.length() > 20) {
					DefaultToast.shortToastImage(x.app(), "您输入过长", 2);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					goods_search_input_box.setText(s);
					goods_search_input_box.setSelection(tempSelection);
				}
			}
		});

		adpater.setOnItemClickListener(new DispatchGreensListAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent intent = new Intent(x.app(), DispatchOrderDetailsActivity.class);
				// Positions are shifted down by one before indexing list, so the row reported as
				// position 1 opens list element 0.
				intent.putExtra("order", list.get(postion - 1).getOrderId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		youxuangou_XRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {

				// getData runs on the handler after a 1 ms delay rather than inside the refresh
				// callback itself.
				mHandler.postDelayed(new Runnable() {
					public void run() {

						getData();
					}
				}, 1);

			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// A value of -1 is treated as no connection: the loading view is hidden and a toast is
		// shown.
		if (netMobile == -1) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.setVisibility(View.GONE);
			}
			DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络",2);
		}
	}

	private void setHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 is sent after each successful response to end the XRecyclerView
				// refresh state.
				if (msg.what == 1) {
					youxuangou_XRecyclerView.refreshComplete();
				}

			}
		};
	}

	private void getData() {
		// Without a logged-in uuid only the no-login view is shown and nothing is requested;
		// without a connection only the no-network view is shown.
		if (User.uuid.equals("")) {
			no_login.setVisibility(View.VISIBLE);
		} else {
			if (!MyIo.isConnect2(x.app())) {
				nonetLiner.setVisibility(View.VISIBLE);
			} else {
				nonetLiner.setVisibility(View.GONE);

				String maicaitongURL = MyString.MCT_APP_SERVER + "login/delivery/list";
				// map is shared, so it is cleared first to stop keys from an earlier request
				// leaking into this one.
				map.clear();
				map.put("search", searchString);
				map.put("orderStatus", type);
				map.put("uuid", User.uuid);
				loadingView.setVisibility(View.VISIBLE);
				XUtilsHttp.Post(maicaitongURL, map, new XutilsCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result, DispatchListSearchAct.this);
						loadingView.setVisibility(View.GONE);

						OrderBean bean = JSON.parseObject(result, OrderBean.class);
						// When resultFlag is false, the server's message is shown and the current
						// rows are left as they are.
						if (bean.isResultFlag()) {
							// A total of zero shows the empty view and clears the adapter's rows.
							if (bean.getData().getTotal() == 0) {
								shopcarisnull_new.setVisibility(View.VISIBLE);
								type_tv.setText("没有搜索到相关订单");
								list.clear();
								adpater.setDatas(list);
								adpater.notifyDataSetChanged();
								mHandler.sendEmptyMessage(1);
							} else {
								shopcarisnull_new.setVisibility(View.GONE);
								list.clear();
								// The parsed list replaces the field rather than being copied into
								// it, so the adapter and the click handler read the same rows.
								list = bean.getData().getDatas();
								adpater.setDatas(list);
								adpater.notifyDataSetChanged();
								mHandler.sendEmptyMessage(1);
							}

						} else {
							DefaultToast.shortToastImage(x.app(), bean.getMessage(), 2);
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						// On failure only the loading view and a toast change; the previous rows
						// remain.
						loadingView.setVisibility(View.GONE);
						DefaultToast.shortToastImage(x.app(), "服务器错误！",2);
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 600 is the request code the scan button uses; only result code 40000 with a non-null
		// "result" extra starts a search with the scanned text.
		if (requestCode == 600 && resultCode == 40000) {
			if (data != null) {
				// 用扫描到的内容搜索
				String result = data.getStringExtra("result");
				if (result != null) {
					searchString = result;
					getData();
				}
			}
		}
	}

}
