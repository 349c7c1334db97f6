/*
 * Binds plain shop records to RecyclerView rows in list or grid form, using the same shop layouts
 * as the shop search results. A static flag shared by every ShopAdapter selects the layout. The
 * constructor resets it to grid, and switchMode changes it. ViewHolders size grid images from the
 * flag at creation and forward clicks to the listener set beforehand. onBindViewHolder reads the
 * name, picture, market info and main product straight from each shop.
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

import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.enyiwugou.Model.shop;
import com.jallatix.enyiwugou.Utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {
    /**
     * Holds the shop row views. In grid mode the image is a square half the screen wide minus 10
     * px, which is 530 px on a 1080 px screen.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mAddress,mTitle,mMainPro;
        public ImageView mImage;
        private MyItemClickListener mListener;
        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            mAddress=(TextView)view.findViewById(R.id.shop_address);
            mTitle=(TextView)view.findViewById(R.id.shop_title);
            mMainPro=(TextView)view.findViewById(R.id.shop_pro);
            mImage=(ImageView) view.findViewById(R.id.shop_pic);
            // Sizing is decided when the holder is built and is not revisited on bind.
            if(!mIsLine){
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())/2-10,ScreenUtils.getScreenWidth(x.app())/2-10);

                mImage.setLayoutParams(lp);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only holders created after setOnItemClickListener report clicks. The
                    // position comes from the latest layout pass.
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
     * Indexed by position. It must be non-null, because getItemCount calls size() on it.
     */
    public List<shop> datas = null;

    private Context mContext;

    public ShopAdapter(List<shop> datas, Context context) {
        this.datas = datas;
        mContext=context;
        // Resets the static flag, which puts every ShopAdapter back into grid mode.
        mIsLine=false;
        // List images decode at a fixed 150 dp square, converted to pixels (300 px at density
        // 2.0). Grid images use half the screen width, 540 px on a 1080 px screen.
        imageOptions=new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(150), DensityUtil.dip2px(150))
                .setIgnoreGif(false)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .build();
        imageOptions1 = new ImageOptions.Builder()
                .setSize(ScreenUtils.getScreenWidth(x.app()) / 2, ScreenUtils.getScreenWidth(x.app()) / 2)
                .setIgnoreGif(false)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
    }
    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;

    /**
     * A single static value serves all instances and the static ViewHolder.
     */
    private static boolean mIsLine = false;

    //在切换模式的方法中改变mIsLine
    public void switchMode(boolean isline){
        // Only future holders of the new view type pick up the change. Existing ones keep their
        // layout.
        mIsLine = isline;
    }
    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
        // TYPE_LINE inflates the shop list row, and any other type inflates the grid cell.
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adpter_shop_line, viewGroup, false);
            ViewHolder vh = new ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adpter_shop_col, viewGroup, false);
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
        // The name, picture, market info and main product are read directly from the shop at that
        // position.
        viewHolder.mTitle.setText(datas.get(i).getShopName());
        if(mIsLine){
            x.image().bind(viewHolder.mImage, MyString.toSelecctImagPath(datas.get(i).getPictureUrlSb()),imageOptions);
        }else{
            x.image().bind(viewHolder.mImage, MyString.toSelecctImagPath(datas.get(i).getPictureUrlSb()),imageOptions1);
        }
        viewHolder.mAddress.setText(datas.get(i).getMarketinfo());
        // Concatenating with "" turns the value into text, so a null main product shows as null.
        viewHolder.mMainPro.setText(""+datas.get(i).getMainProduct());
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }
}
