/*
 * Binds crowdfunding product entries to RecyclerView rows: an image loaded through xUtils, a
 * status badge, a countdown text, and the price, target, raised amount and progress percentage.
 * onBindViewHolder chooses what to show from the status string. It converts money fields, held as
 * numeric strings in hundredths, to two-decimal text. The owner supplies data with setDatas and a
 * listener with setOnItemClickListener before rows are created, and clicks report the row's layout
 * position. The line/column flag changes only the reported view type, since both types use one
 * layout.
 */
package com.jallatix.crowdfunding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.crowdfunding.model.crowdfuningModel;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 单行－多行数据显示布局的适配器
 */
public class CrowdListAdapter extends RecyclerView.Adapter<CrowdListAdapter.ViewHolder> {
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Shared by getItemCount and onBindViewHolder; setDatas replaces it by reference, so it must
     * stay non-null.
     */
    public List<crowdfuningModel.CrowdfundingProductListBean> datas = new ArrayList<>();
    private MyItemClickListener mItemClickListener;
    private boolean mIsLine = true;
    private Context mContext;
    ImageOptions imageOptions;
    public CrowdListAdapter(Context context) {
        mContext = context;
        // Built once and reused for every row: the same placeholder drawable shows while an image
        // loads and when loading fails.
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .build();

    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh the adapter after replacing the
     * list.
     */
    public void setDatas(List<crowdfuningModel.CrowdfundingProductListBean> datas) {
        this.datas = datas;
    }

    /**
     * Affects only the view type reported on later bindings; both types inflate
     * crowdfunding_adapter_item.
     */
    public void switchMode(boolean isLine) {
        mIsLine = isLine;
        Logger.getLogger(this.getClass()).d("切换 = %s", isLine + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder viewHolder = null;
        if (i == TYPE_LINE) {
            View vh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.crowdfunding_adapter_item, viewGroup, false);
            viewHolder = new ViewHolder(vh, mItemClickListener);
        } else {
            View vh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.crowdfunding_adapter_item, viewGroup, false);
            viewHolder = new ViewHolder(vh, mItemClickListener);
        }
        return viewHolder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        crowdfuningModel.CrowdfundingProductListBean crowdfuningModel = datas.get(i);


        // The picture path goes through MyString.toSelecctImagPath before xUtils loads it into the
        // row image with the shared imageOptions.
        x.image().bind(viewHolder.adapter_crowd_img, MyString.toSelecctImagPath(crowdfuningModel.getPicture()), imageOptions);
        //众筹状态(0:预告;1:众筹中;2:众筹结束)
        if (crowdfuningModel.getCrowdfundingStatus().equals("3")) {
            // Status "3" and any unlisted status (the final else) hide the badge and the overlay,
            // show the title without indent and clear the countdown. getCrowdfundingStatus must
            // not return null, because equals is called on its result.
            viewHolder.adapter_crowd_type.setVisibility(View.GONE);
            viewHolder.adapter_crowd_zhezhao.setVisibility(View.GONE);
            viewHolder.adapter_crowd_name.setText(crowdfuningModel.getTitle());
            viewHolder.adapter_crowd_day.setText("");
        } else if (crowdfuningModel.getCrowdfundingStatus().equals("1")) {
            // Status "1" shows the in-progress badge and hides the overlay.
            viewHolder.adapter_crowd_type.setVisibility(View.VISIBLE);
            viewHolder.adapter_crowd_type.setText("众筹中");
            viewHolder.adapter_crowd_zhezhao.setVisibility(View.GONE);
            // The title is prefixed with tabs: 16 when the screen width from ScreenUtils exceeds
            // 1080, otherwise 11. Statuses 2 and 0 repeat the same rule.
            if (ScreenUtils.getScreenWidth(mContext) > 1080) {
                viewHolder.adapter_crowd_name.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + crowdfuningModel.getTitle());
            } else {
                viewHolder.adapter_crowd_name.setText("\t\t\t\t\t\t\t\t\t\t\t" + crowdfuningModel.getTitle());
            }
            // The day count comes from DateUtil.getTimeCha on the end time. A positive value is
            // shown in color between two grey words; zero or less shows an ending-soon text
            // instead.
            long daynum = DateUtil.getTimeCha(crowdfuningModel.getEndTime());
            String daystr = "";
            if (daynum > 0) {
                daystr = "<font   color=\"#727172\">剩余</font><font  color=\"#fe6c0c\">" + daynum + "</font><font   color=\"#727172\">天</font>";
            } else {
                daystr = "<font  color=\"#fe6c0c\">即将结束</font>";
            }
            // Html.fromHtml turns the font tags into colored spans, so the text is rendered rather
            // than shown as markup.
            viewHolder.adapter_crowd_day.setText(Html.fromHtml(daystr));

        } else if (crowdfuningModel.getCrowdfundingStatus().equals("2")) {
            viewHolder.adapter_crowd_type.setVisibility(View.VISIBLE);
            viewHolder.adapter_crowd_type.setText("众筹结束");
            // Status "2" is the only branch that shows the overlay layout, and it pairs the
            // overlay with a fixed ended text.
            viewHolder.adapter_crowd_zhezhao.setVisibility(View.VISIBLE);
            if (ScreenUtils.getScreenWidth(mContext) > 1080) {
                viewHolder.adapter_crowd_name.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + crowdfuningModel.getTitle());
            } else {
                viewHolder.adapter_crowd_name.setText("\t\t\t\t\t\t\t\t\t\t\t" + crowdfuningModel.getTitle());
            }
            String daystr = "";
            daystr = "<font  color=\"#fe6c0c\">已经结束</font>";
            viewHolder.adapter_crowd_day.setText(Html.fromHtml(daystr));
        } else if (crowdfuningModel.getCrowdfundingStatus().equals("0")) {
            viewHolder.adapter_crowd_type.setVisibility(View.VISIBLE);
            viewHolder.adapter_crowd_type.setText("预告");
            viewHolder.adapter_crowd_zhezhao.setVisibility(View.GONE);
            if (ScreenUtils.getScreenWidth(mContext) > 1080) {
                viewHolder.adapter_crowd_name.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + crowdfuningModel.getTitle());
            } else {
                viewHolder.adapter_crowd_name.setText("\t\t\t\t\t\t\t\t\t\t\t" + crowdfuningModel.getTitle());
            }
            // The preview branch calls DateUtil.getTimeChaZC on the start time with false as the
            // second argument. A positive count shows "N days until start"; otherwise it shows a
            // starting-soon text.
            long daynum = DateUtil.getTimeChaZC(crowdfuningModel.getStartTime(), false);

            String daystr = "";
            if (daynum > 0) {
                daystr = "<font  color=\"#fe6c0c\">" + daynum + "</font><font   color=\"#727172\">天后开始</font>";
            } else {
                daystr = "<font  color=\"#fe6c0c\">即将开始</font>";
            }
            viewHolder.adapter_crowd_day.setText(Html.fromHtml(daystr));

        } else {
            viewHolder.adapter_crowd_type.setVisibility(View.GONE);
            viewHolder.adapter_crowd_zhezhao.setVisibility(View.GONE);
            viewHolder.adapter_crowd_name.setText(crowdfuningModel.getTitle());
            viewHolder.adapter_crowd_day.setText("");

        }

        // Money strings are parsed with Double.valueOf and divided by 100, e.g. "12345" shows
        // "123.45". A null or non-numeric value throws. Formatting follows the default locale, so
        // the decimal mark may be a comma.
        viewHolder.adapter_crowd_price.setText(String.format("%.2f", Double.valueOf(crowdfuningModel.getPrice()) / 100));
        viewHolder.adapter_crowd_metric.setText(crowdfuningModel.getMetric());
        // The same unit text is set on two separate views.
        viewHolder.adapter_crowd_metric1.setText(crowdfuningModel.getMetric());
        viewHolder.adapter_crowd_count.setText(crowdfuningModel.getStartNum());

        viewHolder.adapter_crowd_mubiao.setText(String.format("%.2f", Double.valueOf(crowdfuningModel.getAmount()) / 100));
        viewHolder.adapter_crowd_yichou.setText(String.format("%.2f", Double.valueOf(crowdfuningModel.getCrowdfunding()) / 100));

        // The progress percentage is raised divided by target, times 100, e.g. 5000 of 20000 gives
        // "25.00". A target of "0" yields "Infinity" or "NaN" as text.
        viewHolder.adapter_crowd_jindu.setText(String.format("%.2f", Double.valueOf(crowdfuningModel.getCrowdfunding()) / Double.valueOf(crowdfuningModel.getAmount()) * 100));

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView adapter_crowd_img;
        public TextView adapter_crowd_name;
        public TextView adapter_crowd_type;
        public TextView adapter_crowd_price;
        public TextView adapter_crowd_count;
        public TextView adapter_crowd_day;
        public TextView adapter_crowd_mubiao;
        public TextView adapter_crowd_yichou;
        public TextView adapter_crowd_jindu;
        public LinearLayout adapter_crowd_zhezhao;
        public TextView adapter_crowd_zhezhaoname;
        public TextView adapter_crowd_metric;
        public TextView adapter_crowd_metric1;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            adapter_crowd_img = (ImageView) view.findViewById(R.id.adapter_crowd_img);
            adapter_crowd_name = (TextView) view.findViewById(R.id.adapter_crowd_name);
            adapter_crowd_type = (TextView) view.findViewById(R.id.adapter_crowd_type);
            adapter_crowd_price = (TextView) view.findViewById(R.id.adapter_crowd_price);
            adapter_crowd_count = (TextView) view.findViewById(R.id.adapter_crowd_count);
            adapter_crowd_day = (TextView) view.findViewById(R.id.adapter_crowd_day);
            adapter_crowd_mubiao = (TextView) view.findViewById(R.id.adapter_crowd_mubiao);
            adapter_crowd_yichou = (TextView) view.findViewById(R.id.adapter_crowd_yichou);
            adapter_crowd_jindu = (TextView) view.findViewById(R.id.adapter_crowd_jindu);
            adapter_crowd_zhezhao = (LinearLayout) view.findViewById(R.id.adapter_crowd_zhezhao);
            adapter_crowd_zhezhaoname = (TextView) view.findViewById(R.id.adapter_crowd_zhezhaoname);
            adapter_crowd_metric = (TextView) view.findViewById(R.id.adapter_crowd_metric);
            adapter_crowd_metric1 = (TextView) view.findViewById(R.id.adapter_crowd_metric1);
            // The handler is always attached but checks the listener captured at construction, so
            // a listener set after this holder was created never receives its clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface MyItemClickListener {

        /**
         * Not invoked anywhere in this adapter, but implementers still have to provide it.
         */
        void onItemShowWebClick(View view, int postion);

        void onItemClick(View view, int postion);
    }
}
