package com.jallatix.goodsstore;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jallatix.coupon.couponBean;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.db.freightUtils;
import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Goods_Online_Detail_View extends CheckWifiActivity  implements View.OnClickListener{

	private LinearLayout ProductInformationLoadingView;
	private ImageView[] imageViews;
	LayoutInflater inflater;
	int height_screen;
	String goodsId;
	Dialog DialogFreight;
	int pages=0;
	Button to_select_city;
	Handler handler;
	private String shopName;
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private List<couponBean.CouponListBean>  realcouponList = new ArrayList<couponBean.CouponListBean>();
	private CouponListAdapter couponListAdapter;
	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	private class CouponItemHolder {
		private Button coupon_item_layout_btn;
		private TextView coupon_item_layout_time;
		private TextView coupon_item_layout_name;
		private TextView coupon_item_layout_price;
	}
	/**
	 * Shows the shop's coupon list as a full-width bottom sheet that closes on the close button or
	 * an outside touch.
	 */
	private void createCouponDialog() {
		final Dialog setCouponDialog = new Dialog(this,R.style.dialog);
		View v = inflater.inflate(R.layout.alterdialog_coupon_layout, null);
		Button close = (Button) v.findViewById(R.id.alterdialog_coupon_layout_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCouponDialog.dismiss();
			}
		});
		ListView couponListV = (ListView) v.findViewById(R.id.alterdialog_coupon_layout_list);
		// A new adapter is made for each dialog, but it reads the shared realcouponList, so list
		// changes made later need notifyDataSetChanged on it.
		couponListAdapter = new CouponListAdapter();
		couponListV.setAdapter(couponListAdapter);
		TextView couponShopName = (TextView) v.findViewById(R.id.alterdialog_coupon_layout_name);
		couponShopName.setText(shopName);
		setCouponDialog.setContentView(v);
		setCouponDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = setCouponDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽充满全屏
		// Half the screen height, for example 1920 gives 960.
		params.height = (height_screen * 3) / 6 ;//设置高为所占的父比例值
		setCouponDialog.getWindow().setAttributes(params);
		Window window = setCouponDialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.map_switch_anim1);
		setCouponDialog.show();
	}
    private static class resultInfo{
        private boolean flag;
        private String info;
        public String getInfo() {
            // A missing info message falls back to the add-to-cart failure text.
            if(info==null){
                info="加入购物车失败";
            }
            return info;
        }
        public void setInfo(String info) {
            this.info = info;
        }
        public boolean isFlag() {
            return flag;
        }
        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
        public void onPageScrollStateChanged(int state) {

        }
		@Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
		@Override
        public void onPageSelected(int position) {
			// Both pages and atomicInteger hold the current page index.
			pages=position;
			atomicInteger.getAndSet(position); 
			 // Highlight the selected indicator orange and turn all the others white. imageViews
			 // needs one entry per page, or position runs past its end.
			 for (int i = 0; i < imageViews.length; i++) {
				 imageViews[position].setBackgroundResource(R.drawable.c_viewpage_line_orange);
                 if (position != i) {
                	 imageViews[i].setBackgroundResource(R.drawable.c_viewpage_line_white);
                 }
			 }
		}
	}
	private final class AdPageAdapter extends PagerAdapter {
		/**
		 * List<View>每个页面要显示的数据
		 */
		private List<View> views = null;
		public AdPageAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	private class CouponListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return realcouponList.size();
		}
		@Override
		public Object getItem(int position) {
			return realcouponList.get(position);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			CouponItemHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.coupon_item_layout,parent, false);
				holder = new CouponItemHolder();
				holder.coupon_item_layout_btn = (Button) view.findViewById(R.id.coupon_item_layout_btn);
				holder.coupon_item_layout_time = (TextView) view.findViewById(R.id.coupon_item_layout_time);
				holder.coupon_item_layout_name = (TextView) view.findViewById(R.id.coupon_item_layout_name);
				holder.coupon_item_layout_price = (TextView) view.findViewById(R.id.coupon_item_layout_price);
				view.setTag(holder);
			} else {
				holder = (CouponItemHolder) view.getTag();
			}

			holder.coupon_item_layout_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			couponBean.CouponListBean cp = realcouponList.get(position);
			// A null entry gets no text, and its button is disabled.
			if (cp != null) {
				// Condition and limit are amounts in hundredths, shown in whole units. At 100 or
				// more, integer division drops the remainder, so 5000 shows "满50可用" and 250 shows
				// 2. Below 100, double division keeps the fraction, so 50 shows 0.5.
				holder.coupon_item_layout_time.setText("使用期限:" + DateUtils.parseToStringStyle(cp.getStartDate(), "yyyyMMddHHmmss", "yyyy-MM-dd") + " - " + DateUtils.parseToStringStyle(cp.getEndDate(), "yyyyMMddHHmmss", "yyyy-MM-dd")); //优惠券有效期
				if (cp.getCondition() >= 100) {
					holder.coupon_item_layout_name.setText("满" + cp.getCondition() / 100 + "可用");
				} else {
					holder.coupon_item_layout_name.setText("满" + String.valueOf((double) cp.getCondition() / 100) + "可用");
				}
				if (cp.getConditionLimit() >= 100) {
					holder.coupon_item_layout_price.setText(String.valueOf(cp.getConditionLimit() / 100));
				} else {
					holder.coupon_item_layout_price.setText(String.valueOf((double) cp.getConditionLimit() / 100));
				}
			} else {
				holder.coupon_item_layout_btn.setEnabled(false);
			}
			return view;
		}
	}
	class CityAdapter extends BaseAdapter {
		private Context mContext;

		public CityAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// One button per entry in freightUtils.city. A click closes DialogFreight and fetches
			// the freight for that city.
			return freightUtils.city.length;
		}

		@Override
		public Object getItem(int position) {
			return freightUtils.city[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = new Button(mContext);
				((Button) convertView).setText(freightUtils.city[position]);
				((Button) convertView).setBackgroundResource(R.drawable.send_kuaidi_btn);
				((Button) convertView).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogFreight.dismiss();
						to_select_city.setText("发往 " + freightUtils.city[position]);
						ProductInformationLoadingView.setVisibility(View.VISIBLE);
						// The HTTP call runs off the UI thread. The raw result string goes back
						// through handler as message 10005 for the UI to act on.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// City and code share the same position, so freightUtils.city and
								// freightUtils.cityCode must stay in the same order and be of
								// equal length.
								String getFright = "http://www.market.example/product/getFreight.html?pid="
										+ goodsId + "&stateid="+ freightUtils.cityCode[position];
								String result_freight = MyIo.HttpGet(getFright);
								Message msg = handler.obtainMessage();
								msg.what = 10005;
								msg.obj = result_freight;
								handler.sendMessage(msg);
							}
						}).start();
					}
				});
			}
			return convertView;

		}
	}
}
