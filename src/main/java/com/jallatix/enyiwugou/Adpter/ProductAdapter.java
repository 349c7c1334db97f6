/*
 * Binds a list of product records to RecyclerView rows, shown either as a list or as a two-column
 * grid according to one static flag shared by every ProductAdapter. getItemViewType turns that
 * flag into a view type. onCreateViewHolder then inflates the matching layout and wraps it in a
 * ViewHolder, which reports row clicks to the listener set beforehand. onBindViewHolder fills in
 * the title, image and price from the record at that position. The constructor resets the flag to
 * grid mode, so switchMode has to be called after construction for rows to appear as a list.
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
import com.jallatix.enyiwugou.Model.product;
import com.jallatix.enyiwugou.Utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    /**
     * Caches the row's views. In grid mode it also forces the image to a square half the screen
     * wide minus 10 px: a 1080 px screen gives 540 - 10 = 530 x 530.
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
            // The flag is read when the holder is built, not when it is bound, so a holder keeps
            // the sizing of whichever mode was in force when it was created.
            if(!mIsLine){
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())/2-10,ScreenUtils.getScreenWidth(x.app())/2-10);

                mImage.setLayoutParams(lp);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is captured when the holder is constructed, so
                    // setOnItemClickListener only reaches holders created after it.
                    // getLayoutPosition gives the row's position in the latest layout pass.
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
     * Kept by reference and indexed directly by adapter position. It must be non-null, because
     * getItemCount calls size() on it.
     */
    public List<product> datas = null;

    private Context mContext;

    /**
     * imageOptions1 decodes grid images as a square half the screen wide (540 x 540 on a 1080 px
     * screen). imageOptions sets no size and is used for list rows.
     */
    public ProductAdapter(List<product> datas, Context context) {
        this.datas = datas;
        mContext=context;
        // Because the flag is static, building a new adapter also switches every existing
        // ProductAdapter back to grid mode.
        mIsLine=false;
        imageOptions1 = new ImageOptions.Builder()
                .setSize(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                .setIgnoreGif(false)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
    }
    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;

    /**
     * Static, so a single value serves all instances and the static ViewHolder constructor.
     */
    private static boolean mIsLine = false;

    //在切换模式的方法中改变mIsLine
    public void switchMode(boolean isline){
        // Only the flag changes here. Holders that already exist keep their layout, and rows take
        // the new layout once RecyclerView requests views of the new type.
        mIsLine = isline;
    }
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: TYPE_LINE (1) in list mode, TYPE_COL (0) in grid
        // mode.
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
        // The view is inflated with attachToRoot false, so RecyclerView can add it to the parent
        // itself.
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
        viewHolder.mTitle.setText(datas.get(i).getTitle());
        // List rows use the unsized imageOptions and grid rows the half-width imageOptions1. The
        // picture path goes through MyString.toSelecctImagPath before loading.
        if(mIsLine) {
            x.image().bind(viewHolder.mImage, MyString.toSelecctImagPath(datas.get(i).getPicture2()),
                    imageOptions);
        }else{
            x.image().bind(viewHolder.mImage, MyString.toSelecctImagPath(datas.get(i).getPicture2()),
                    imageOptions1);
        }
        // Sell type "1" shows the converted price and a minimum-quantity line, for example "Above
        // 10" followed by the productMetral string. Any other type hides that line and shows the
        // productPriceNull text instead.
        if(datas.get(i).getSellType().equals("1")){
            viewHolder.mPrice.setText(Fchlutils.SwitchMoney(datas.get(i).getSellPrice()));
            viewHolder.mSaleNum.setVisibility(View.VISIBLE);
            viewHolder.mSaleNum.setText("Above "+datas.get(i).getStartNumber()
                    +mContext.getString(R.string.productMetral)
            );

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
