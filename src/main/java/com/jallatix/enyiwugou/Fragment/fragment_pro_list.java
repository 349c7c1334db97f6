/*
 * Shows a paged product list, with pull-to-refresh and load-more, for the industry passed in the
 * "industry" argument, as a two-column staggered grid or a single column. getData requests one
 * page of ten at cpage and adds it to listData. Type 1 (refresh) clears the list first, type 2
 * (load more) appends, and type 0 is the first load from onCreate. Completion goes through
 * mHandler messages, which notify the adapter and end the recycler's refresh or load-more state.
 * Once the list holds as many products as the server's numfound, load-more is turned off until the
 * next refresh.
 */
package com.jallatix.enyiwugou.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.Fchlutils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.enyiwugou.Activity.ProductDetailActivity;
import com.jallatix.enyiwugou.Activity.SearchActivity;
import com.jallatix.enyiwugou.Adpter.ProductAdapter;
import com.jallatix.enyiwugou.Model.industry;
import com.jallatix.enyiwugou.Model.product;
import com.jallatix.enyiwugou.Model.productList;
import com.jallatix.enyiwugou.Utils.MyString;
import com.jallatix.utils.Logger;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class fragment_pro_list extends BaseFragment {
	private View rootView;
	private Handler mHandler;
	/**
	 * Message codes handled in setHandler: refresh ends a refresh, loadmore ends a load-more page,
	 * and overdata ends paging.
	 */
	private static final int refresh = 100;
	private static final int loadmore = 101;
	private static final int overdata = 102;
	/**
	 * Accumulates every loaded page in order; ProductAdapter is built from it.
	 */
	private List<product> listData = new ArrayList<product>();
	private ProductAdapter mAdapter;
	industry mIndustry;
	private SwitchXRecyclerView mRecyclerView;
	/**
	 * 1 selects a single-column LinearLayoutManager; any larger value selects a staggered grid
	 * with that many columns. It starts at 2.
	 */
	private int mColumnCount = 2;
	ImageButton changeLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHandler();
		// Requires arguments that hold a Serializable industry under "industry"; the title and
		// every request URL read it.
		mIndustry = (industry) getArguments().getSerializable("industry");
		// The first page is requested before any view exists and uses type 0, so its success sends
		// neither a refresh nor a loadmore message.
		getData(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_pro_list, container,
					false);
			// Runs only with the first inflation, so the layout manager and listeners are set once
			// per view tree.
			init();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void init() {
		initTopView();
		mRecyclerView = (SwitchXRecyclerView) rootView
				.findViewById(R.id.recyclerview);
		// 1 or less gives a list; more gives a staggered grid with mColumnCount columns.
		if (1 >= mColumnCount) {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(
					getActivity()));
		} else {
			mRecyclerView
					.setLayoutManager(new StaggeredGridLayoutManager(
							mColumnCount,
							StaggeredGridLayoutManager.VERTICAL));
		}
		mRecyclerView.setRefreshProgressStyle(8);
		mRecyclerView.setLoadingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Posted with a 1 ms delay, so the reset and request run as a later message on
				// mHandler instead of inside the listener callback.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Restarts at page 1 and turns load-more back on, since overdata may have
						// turned it off.
						cpage = 1;
						mRecyclerView.setLoadingMoreEnabled(true);
						getData(1);
					}
				}, 1);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page number is advanced before the request. It goes back to 1 when
						// a refresh starts.
						cpage++;
						getData(2);
					}
				}, 1);
			}
		});
	}

	private void initTopView() {
		ImageButton toSearch = (ImageButton) rootView
				.findViewById(R.id.layout_top_right_1);
		toSearch.setVisibility(View.VISIBLE);
		toSearch.setImageResource(R.drawable.white_search);
		toSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				toIntent(intent, false, true);
			}
		});

		TextView layout_top_title = (TextView) rootView
				.findViewById(R.id.layout_top_title);
		layout_top_title.setText(mIndustry.getIndustryName());
		changeLine = (ImageButton) rootView
				.findViewById(R.id.layout_top_right_2);
		changeLine.setVisibility(View.VISIBLE);
		if (mColumnCount > 1) {
			changeLine.setImageResource(R.drawable.change_col);
		} else {
			changeLine.setImageResource(R.drawable.change_line);
		}

		changeLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches between one and two columns. The adapter, if one exists yet, learns its
				// mode before the layout manager is swapped.
				if (1 >= mColumnCount) {
					mColumnCount = 2;
					changeLine.setImageResource(R.drawable.change_col);
					if (mAdapter != null) {
						mAdapter.switchMode(false);
					}
					mRecyclerView.switchLayoutManager(new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL));
				} else {
					mColumnCount = 1;
					changeLine.setImageResource(R.drawable.change_line);
					if (mAdapter != null) {
						mAdapter.switchMode(true);
					}
					mRecyclerView.switchLayoutManager(new LinearLayoutManager(getActivity()));
				}
			}
		});
	}

	private void setHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case refresh:
					mAdapter.notifyDataSetChanged();
					mRecyclerView.refreshComplete();
					// Sets page 1 again after a refresh, which matches the page the refresh
					// requested.
					cpage = 1;
					break;
				case loadmore:
					mAdapter.notifyDataSetChanged();
					// Ends with refreshComplete; getData has already called loadMoreComplete
					// before sending this message.
					mRecyclerView.refreshComplete();
					break;
				case overdata:
					mAdapter.notifyDataSetChanged();
					mRecyclerView.loadMoreComplete();
					// Load-more stays off until onRefresh turns it on again.
					mRecyclerView.setLoadingMoreEnabled(false);
					break;
				}
			}
		};
	}

	/**
	 * numfound is the total product count from the latest response; cpage is the page number the
	 * next request asks for.
	 */
	int numfound;
	int cpage = 1;

	private void getData(final int type) {
		String url = MyString.APP_EN_SERVER_PATH + "productlistforapp.html?m="
				+ mIndustry.getMarketCode() + "&s="
				+ mIndustry.getIndustryCode() + "&f=" + mIndustry.getMarketFloor() +
				"&view=image&pageSize=10&cpage="+cpage;
		Logger.getLogger(getActivity().getClass()).d(
				"商品列表 url =%s", url);
		XUtilsHttp.Get(url, null,
				new XutilsCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						productList lists = JSON.parseObject(result,
								productList.class);
						// Taken from every response, so the latest page sets the total used below.
						numfound = Fchlutils.SwitchInt(lists.getNumfound());
						if (type == 1) {
							// A refresh drops the old rows before the new first page goes in; the
							// other types append.
							listData.clear();
						}
						if (lists.getPrslist() != null) {
							listData.addAll(lists.getPrslist());
						}

						// Paging ends when the list reaches the total. With numfound 23 and 10 per
						// page, the third page brings the size to 23 and sends overdata. A total
						// of 0 ends paging on the first load.
						if (numfound <= listData.size()) {
							mHandler.sendEmptyMessage(overdata);
						}
						// The adapter is created on the first successful response and reused
						// afterwards; later pages only change listData.
						if (mAdapter == null) {
							mAdapter = new ProductAdapter(listData,
									getActivity());
							// Starts in the mode that matches the current column count, in case
							// the user switched before any data arrived.
							mAdapter.switchMode(1 >= mColumnCount);
							mAdapter.setOnItemClickListener(new ProductAdapter.MyItemClickListener() {
								@Override
								public void onItemClick(View view, int postion) {
									// the list has a header row, so item positions start at 1
									final int i = postion - 1;
									Intent intent = new Intent(
											getActivity(),
											ProductDetailActivity.class);
									intent.putExtra("productId",
											listData.get(i).getId());
									intent.putExtra("title",
											listData.get(i).getTitle());
									toIntent(intent, false,
											true);
								}
							});
							mRecyclerView.setAdapter(mAdapter);
						}
						if (type == 1) {
							mHandler.sendEmptyMessage(refresh);
						} else if (type == 2) {
							mRecyclerView.loadMoreComplete();
							mHandler.sendEmptyMessage(loadmore);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A failed first load (type 0) sends nothing and leaves the list empty; a
						// failed refresh or load-more ends its progress indicator.
						if (type == 1) {
							mRecyclerView.refreshComplete();
						} else if (type == 2) {
							// Gives back the page number advanced in onLoadMore, so the next
							// load-more asks for the same page.
							cpage--;
							mRecyclerView.loadMoreComplete();
						}
					}

				});
	}

}
