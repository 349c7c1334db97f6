/*
 * Binds a list of recommendation posts into rows showing an image, a title, like and dislike
 * counts, an author name and an introduction, and opens a detail screen for the tapped post. The
 * constructor stores the full screen width. getView inflates a row only when no recycled view is
 * given, sizes the area to the right of the image from that width and keeps the child views in a
 * zcbean holder stored as the view's tag. On every call it then refills that holder from the entry
 * at the given position.
 */
package com.jallatix.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.index.ZhiDeiMaiDetail;
import com.jallatix.index.model.ZhiDeMaiBean;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class main_zhide_adapter extends BaseAdapter {
    private List<ZhiDeMaiBean.PageBean.DatasBean> dataList;
    private LayoutInflater mInflater;
    private Context mContext;
    private int width;

    public main_zhide_adapter(Context context, List<ZhiDeMaiBean.PageBean.DatasBean> dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.dataList = dataList;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.width = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_zhide_list, null);
            zcbean zc = new zcbean();
            zc.img = (ImageView) convertView.findViewById(R.id.zd_item_img);
            zc.title = (TextView) convertView.findViewById(R.id.zd_item_title);
            zc.zan = (TextView) convertView.findViewById(R.id.zd_item_zan);
            zc.cai = (TextView) convertView.findViewById(R.id.zd_item_cai);
            zc.name = (TextView) convertView.findViewById(R.id.zd_item_name);
            zc.info = (TextView) convertView.findViewById(R.id.zd_item_info);
            zc.zc_item_layout = (LinearLayout) convertView.findViewById(R.id.zc_item_layout);
            zc.zd_item_right_layout = (LinearLayout) convertView.findViewById(R.id.zd_item_right_layout);
            // The right-hand area is the screen width minus 112dp wide and 112dp tall. On a 1080
            // px screen at density 3 that is 1080 - 336 = 744 px by 336 px.
            LinearLayout.LayoutParams zdm = new LinearLayout.LayoutParams(width - DensityUtils.dp2px(x.app(), 112), DensityUtils.dp2px(x.app(), 112));
            zc.zd_item_right_layout.setLayoutParams(zdm);
            convertView.setTag(zc);
        }
        zcbean zc = (zcbean) convertView.getTag();
        final ZhiDeMaiBean.PageBean.DatasBean item = dataList.get(position);
        if (item != null) {
            // The picture is decoded as a 100dp square and center-cropped, whatever the size of
            // the source image.
            Glide.with(mContext)
                    .load(MyString.toSelecctImagPath(item.getPicture()))
                    .override(DensityUtils.dp2px(x.app(), 100), DensityUtils.dp2px(x.app(), 100))
                    .centerCrop()
                    .placeholder(R.drawable.default_pic_loading)
                    .into(zc.img);
            zc.title.setText(item.getTitle());
            // The counts go through String.valueOf so that setText receives text rather than a
            // bare number.
            zc.zan.setText(String.valueOf(item.getLikeCount()));
            zc.cai.setText(String.valueOf(item.getUnlikeCount()));
            zc.name.setText(item.getUserName());
            zc.info.setText(item.getIntroduction());
            // The listener is set again on every bind, so a recycled row opens the post it now
            // shows. The id is sent under the key id, and the transition casts the context to
            // Activity, so an Activity context is required.
            zc.zc_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZhiDeiMaiDetail.class);
                    intent.putExtra("id", item.getId());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
        return convertView;
    }

    /**
     * Holder cached in each row's tag; findViewById runs only when a row is inflated.
     */
    public class zcbean {
        public ImageView img;
        public TextView title;
        public TextView zan;
        public TextView cai;
        public TextView name;
        public TextView info;
        public LinearLayout zc_item_layout;
        public LinearLayout zd_item_right_layout;
    }
}
