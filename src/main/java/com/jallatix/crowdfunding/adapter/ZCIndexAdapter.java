/*
 * Binds crowdfunding product summaries for the crowdfunding home list. Each row shows the picture,
 * title, unit price and metric, minimum batch, a progress bar, and the raised and target amounts.
 * Data comes in through setDatas or the public datas field. A listener set with
 * setOnItemClickListener is passed to each holder when it is created, and row taps report their
 * layout position through onItemClick. The bottom divider of a row is hidden when its position
 * equals the last index of datas, so the last row has no divider.
 */
package com.jallatix.crowdfunding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.crowdfunding.model.crowdfuningModel;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Desc 这里是， 众筹首页的    Adapter
 */
public class ZCIndexAdapter extends RecyclerView.Adapter<ZCIndexAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Read directly on every bind and count. setDatas swaps this reference without copying it or
     * calling any notify method.
     */
    public  List<crowdfuningModel.CrowdfundingProductListBean> datas = new ArrayList<crowdfuningModel.CrowdfundingProductListBean>();
    private boolean mIsLine = true; // 是否是单列显示
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * This listener is copied into each holder in onCreateViewHolder, so it should be set before
     * rows are created.
     */
    private MyItemClickListener mItemClickListener;

    ImageOptions imageOptions ;

    /**
     * 设置数据
     */
    public void setDatas(List<crowdfuningModel.CrowdfundingProductListBean> datas) {
        this.datas = datas;
    }

    /**
     * 自定义ViewHolder类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView  price;
        TextView  metric;
        TextView  mubiao;
        TextView  yichou;
        TextView  baifenshu;
        TextView  metric1;

        ProgressBar pro;
        TextView  count;
        View bottom_view;


        private MyItemClickListener mListener;
        /**
         * The listener is kept and checked for null only when a tap happens, so a holder built
         * without a listener simply ignores taps.
         */
        public ViewHolder(View vv, MyItemClickListener listener) {
            super(vv);
            mListener = listener;
            img = (ImageView) vv.findViewById(R.id.adapter_crowd_order_image);
            name = (TextView) vv.findViewById(R.id.adapter_crowd_order_name);
            price = (TextView) vv.findViewById(R.id.adapter_crowd_order_price);
            metric = (TextView) vv.findViewById(R.id.adapter_crowd_order_metric);
            mubiao = (TextView) vv.findViewById(R.id.adapter_crowd_order_mubiao);
            yichou = (TextView) vv.findViewById(R.id.adapter_crowd_order_yichou);
            baifenshu = (TextView) vv.findViewById(R.id.adapter_crowd_order_baifenbi);
            metric1 = (TextView) vv.findViewById(R.id.adapter_crowd_order_metric1);
            pro  = (ProgressBar)    vv.findViewById(R.id.adapter_crowd_order_pro);
            count = (TextView) vv.findViewById(R.id.adapter_crowd_order_count);
            bottom_view   =   vv.findViewById(R.id.adapter_crowd_order_bottom_view);
            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.onItemClick(v,getLayoutPosition());

                    }
                }
            });
        }
    }

    /**
     * 构造函数
     */
    public ZCIndexAdapter(Context context ) {
        mContext = context;
        // The xUtils options use the same drawable both while an image is loading and after a load
        // fails.
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.default_pic_loading)// 加载失败的默认显示图片
                .setLoadingDrawableId(R.drawable.default_pic_loading) //加载中默认显示图片
                .build();
    }

    /**
     * 切换模式
     */
    public void switchMode(boolean isLineMode) {
        mIsLine = isLineMode;
        Logger.getLogger(getClass()).d("切换 = %s", isLineMode + "是否是单行显示：" + mIsLine);
    }

    /**
     * Position is ignored, so every row has the type chosen by the last switchMode call.
     */
    @Override
    public int getItemViewType(int position) {
        //根据itemType决定加载哪一个Item布局
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        ViewHolder vh;

        // Both branches inflate zhongchou_shouye_layout, so the view type does not change what a
        // row looks like.
        if (viewType == TYPE_LINE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zhongchou_shouye_layout, parent, false);
            vh = new ViewHolder(v,mItemClickListener);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zhongchou_shouye_layout, parent, false);
            vh = new ViewHolder(v,mItemClickListener);
        }

        return vh;
    }
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //  加载数据
        crowdfuningModel.CrowdfundingProductListBean data = datas.get(position);
        // The image is decoded at 100dp square, converted to pixels through DensityUtils with the
        // x.app() context, then center-cropped. The placeholder shows while it loads.
        Glide.with(mContext)
                .load(MyString.toSelecctImagPath(data.getPicture()))
                .override(DensityUtils.dp2px(x.app(),100), DensityUtils.dp2px(x.app(),100))
                .placeholder(R.drawable.default_pic_loading)
                .centerCrop()
                .into(holder.img);




        holder.name.setText(data.getTitle());

        // The percentage is the raised amount divided by the target, times 100. For example, 7500
        // of 10000 gives 75.0.
        double baifenbi = Double.valueOf(data.getCrowdfunding())/Double.valueOf(data.getAmount())*100;


        // The price is divided by 100 and shown with two decimals. For example, "1999" is shown as
        // "19.99".
        holder.price.setText(String.format("%.2f",Double.valueOf(data.getPrice())/100));
        holder.metric.setText("元/"+data.getMetric());

        holder.count.setText(data.getStartNum());
        // The metric is followed by "起批" and shown beside the start quantity in count.
        holder.metric1.setText(data.getMetric()+"起批");

        holder.pro.setProgress((int)baifenbi);
        // The label rounds but the progress bar truncates. For example, 66.67 shows "67%" while
        // the bar is set to 66.
        holder.baifenshu.setText(String.format("%.0f",baifenbi)+"%");
        // The raised and target amounts are divided by 100 and rounded to whole units. For
        // example, 123456 is shown as "￥1235".
        holder.yichou.setText("￥"+String.format("%.0f",Double.valueOf(data.getCrowdfunding())/100));
        holder.mubiao.setText("￥"+String.format("%.0f",Double.valueOf(data.getAmount())/100));

        // 只有最后一项隐藏底部分隔
        if (position == datas.size()-1) {
           // Visibility is set in both branches so a reused holder that was once the last row gets
           // its divider back. A row bound as last keeps its divider hidden until it is bound
           // again.
           holder.bottom_view.setVisibility(View.GONE);
        } else {
           holder.bottom_view.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * RecyclerView的item监听接口
     */
    public interface MyItemClickListener {
        /**
         * Called with the layout position when a row is tapped.
         */
        void onItemClick(View view, int position);
        void onItemShowWebClick(View view, int position);

    }

}
