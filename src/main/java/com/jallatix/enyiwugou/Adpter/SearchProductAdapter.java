/*
 * Feeds search results to a RecyclerView using the same product row layouts as the plain product
 * list. Each result's title, picture, sell type and price are read through a
 * getProductDetail().getProductDetailVO() chain. A static flag, shared by every
 * SearchProductAdapter, picks list or grid layout. The constructor resets it to grid, and
 * switchMode changes it. ViewHolders capture the click listener at creation and read the flag to
 * size grid images. onBindViewHolder fills each row, and it never shows the sale-count view.
 */
package com.jallatix.enyiwugou.Adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.Fchlutils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.enyiwugou.Model.seachProFirst;
import com.jallatix.enyiwugou.Utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.ViewHolder> {
    /**
     * Holds the row views. In grid mode the image becomes a square half the screen wide minus 10
     * px, which is 530 px on a 1080 px screen.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle,mPrice,mSaleNum;
        public ImageView mImage;
        private MyItemClickListener mListener;
        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            mPrice=(TextView)view.findViewById(R.id.pro_price);
            mTitle=(TextView)view.findViewById(R.id.pro_title);
            mSaleNum=(TextView)view.findViewById(R.id.pro_sale);
            mImage=(ImageView) view.findViewById(R.id.pro_pic);
            // Sizing follows the mode at holder creation, not at bind time.
            if(!mIsLine){
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())/2-10,ScreenUtils.getScreenWidth(x.app())/2-10);

                mImage.setLayoutParams(lp);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only holders created after setOnItemClickListener carry a listener. The
                    // reported position comes from the latest layout pass.
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    private MyItemClickListener mItemClickListener;

    /**
     * Indexed by position and sized by getItemCount, so it must be non-null.
     */
    public List<seachProFirst> datas = null;

    private Context mContext;

    public SearchProductAdapter(List<seachProFirst> datas, Context context) {
        // Resets the static flag before anything else, which puts every SearchProductAdapter into
        // grid mode. This flag is separate from ProductAdapter's.
        mIsLine=false;
        this.datas = datas;
        mContext=context;
        // imageOptions1 is a half-screen square decode size for grid cells. imageOptions is
        // unsized and uses the mipmap placeholder both while loading and on failure.
        imageOptions1 = new ImageOptions.Builder()
                .setSize(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                .setIgnoreGif(false)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setFailureDrawableId(R.mipmap.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
    }
    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;

    /**
     * One static value shared by all instances and by the static ViewHolder.
     */
    private static boolean mIsLine = false;

    //在切换模式的方法中改变mIsLine
    public void switchMode(boolean isline){
        // Existing holders keep their layout. Only views created for the new view type use the new
        // mode.
        mIsLine = isline;
    }
    @Override
    public int getItemViewType(int position) {
        // TYPE_LINE (1) in list mode, TYPE_COL (0) in grid mode, the same for every position.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adpter_pro_line, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adpter_pro_col, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }
    }
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    ImageOptions imageOptions1,imageOptions;
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Every field comes through getProductDetail().getProductDetailVO(), so each link in that
        // chain must be non-null for every result.
        viewHolder.mTitle.setText(datas.get(i).getProductDetail().getProductDetailVO().getTitle());
        if(mIsLine) {
            x.image().bind(viewHolder.mImage, MyString.toSelecctImagPath(datas.get(i).getProductDetail().getProductDetailVO().getPicture2()),
                    imageOptions);
        }else{
            x.image().bind(viewHolder.mImage, MyString.toSelecctImagPath(datas.get(i).getProductDetail().getProductDetailVO().getPicture2()),
                    imageOptions1);
        }
        // Sell type "1" shows the converted price, and any other type shows the productPriceNull
        // text. Both branches hide the sale-count view, so only the price text differs.
        if(datas.get(i).getProductDetail().getProductDetailVO().getSellType().equals("1")){
            viewHolder.mPrice.setText(Fchlutils.SwitchMoney(datas.get(i).getProductDetail().getProductDetailVO().getSellPrice()));
            viewHolder.mSaleNum.setVisibility(View.GONE);
        }else{
            viewHolder.mSaleNum.setVisibility(View.GONE);
            viewHolder.mPrice.setText(mContext.getString(R.string.productPriceNull));
        }
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }
}
