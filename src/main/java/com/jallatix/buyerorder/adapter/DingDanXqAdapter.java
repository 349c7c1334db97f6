/*
 * Turns one order's product detail lines into rows showing the product image (loaded with Glide),
 * name, property markup, quantity, unit price divided by 100, and the buyer's remark or a fallback
 * text. The property markup is rewritten with regular expressions and then rendered with
 * Html.fromHtml. setData swaps the backing list without notifying the RecyclerView. Row taps go to
 * a MyItemClickListener that each ViewHolder captures when it is created, so the listener must be
 * set before rows exist.
 */
package com.jallatix.buyerorder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.buyerorder.model.DingDanXqBean;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class DingDanXqAdapter extends RecyclerView.Adapter<DingDanXqAdapter.ViewHolder>{
    /**
     * Read directly by getItemCount and onBindViewHolder; setData replaces it and never leaves it
     * null.
     */
    public List<DingDanXqBean.OrderBean.DetailsBean> datas=new ArrayList<>();

    private Context mContext;

    public DingDanXqAdapter(Context context){
        mContext=context;
    }

    /**
     * Returns the base class result; no stable ids are set up here.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Stores the caller's list without copying or notifying, and turns null into an empty list so
     * the count is 0.
     */
    public void setData(List<DingDanXqBean.OrderBean.DetailsBean> data){
        datas=data;
        if(datas==null){
            datas=new ArrayList<>();
        }

    }
    public static interface MyItemClickListener{
        public void onItemClick(View view , int position);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup ,  int viewType) {
        // create a new view
        View view = LayoutInflater.from(mContext).inflate(R.layout.newbuyer_pro_item, null, false);
        ViewHolder vh=new ViewHolder(view ,mItemClickListener);
        return vh;
    }
    public void setOnItemClickListener(MyItemClickListener listener){
        mItemClickListener=listener;
    }
    /**
     * Read in onCreateViewHolder and passed into each new holder; changing it later does not
     * update holders that already exist.
     */
    private MyItemClickListener mItemClickListener;
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder , final int position) {
        // 绑定数据
          DingDanXqBean.OrderBean.DetailsBean bean=datas.get(position);
        if(bean!=null){
            // Shows default_pic_loading while the image loads, then crops it to fill the
            // ImageView.
            Glide.with(mContext)
                    .load(MyString.toSelecctImagPath(MyString.toSelecctImagPath(bean.getProductImage())))
                    .placeholder(R.drawable.default_pic_loading)
                    .centerCrop()
                    .into(viewHolder.product_image);
            viewHolder.productName_tv.setText(bean.getProductName());

            // An empty property string hides the row. A non-empty one goes through two rewrites,
            // where $0 is the whole matched span. For example, <span class="pro-attr">X</span>
            // becomes <span><font color=#767676><span class="pro-attr">X</span></font></span>, so
            // the name is drawn grey. Each pro-attr-con span is wrapped again with a space added
            // after it.
            if(bean.getProductProperty().equals("")){
                viewHolder.shuxing_tv.setVisibility(View.GONE);
            }else{
                String   productProperty= bean.getProductProperty();
                viewHolder.shuxing_tv.setVisibility(View.VISIBLE);
                productProperty=productProperty.replaceAll("<span class=\"pro-attr\">(.*?)</span>","<span><font color=#767676>$0</font></span>");
                productProperty=productProperty.replaceAll("<span class=\"pro-attr-con\">(.*?)</span>","<span class=\"pro-attr-con\">$0 </span>");
                viewHolder.shuxing_tv.setText( Html.fromHtml(productProperty));
            }
            viewHolder.number_tv.setText(String.valueOf(bean.getQuantity()));
            // Divided by 100 and shown with two decimals; for example, 2599 shows "￥25.99".
            viewHolder.sale_price_tv.setText("￥"+String.format("%.2f",Double.valueOf(bean.getSellUnitPrice())/100));
            // An empty remark shows the fixed no-message text; otherwise the remark is shown as it
            // is.
            if(bean.getRemark().equals("")){
                viewHolder.beizhu_tv.setText("买家没有留言");
            }else{
                viewHolder.beizhu_tv.setText(String.valueOf(bean.getRemark()));
            }
        }


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private  MyItemClickListener mListener;

        public LinearLayout item_liner;

        public TextView productName_tv;
        public ImageView product_image;
        public TextView shuxing_tv;
        public TextView number_tv;
        public TextView sale_price_tv;
        public TextView beizhu_tv;
        public ViewHolder(final View view , MyItemClickListener listener){
            super(view);
            mListener=listener;

            item_liner = (LinearLayout) view.findViewById(R.id.item_liner);
            // Sets the row's width to the full screen width in pixels and lets its height wrap the
            // content. This is done once per holder, not on every bind.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()), ViewGroup.LayoutParams.WRAP_CONTENT);
            item_liner.setLayoutParams(lp);

            productName_tv = (TextView) view.findViewById(R.id.productName_tv);
            product_image= (ImageView) view.findViewById(R.id.product_image);
            number_tv = (TextView) view.findViewById(R.id.number_tv);
            sale_price_tv = (TextView) view.findViewById(R.id.sale_price_tv);
            beizhu_tv= (TextView) view.findViewById(R.id.beizhu_tv);
            shuxing_tv= (TextView) view.findViewById(R.id.shuxing_tv);

            // Each tap reports getLayoutPosition at that moment, which can be -1 if the row is not
            // currently laid out.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null){
                        mListener.onItemClick(v ,getLayoutPosition());
                    }
                }
            });
        }
    }

}
