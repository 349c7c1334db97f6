/*
 * Shows shop search results in a RecyclerView, with each result's shop data reached through
 * getShopDetail(). A static flag shared by every SearchShopAdapter picks between the shop list and
 * grid layouts. The constructor resets it to grid, and switchMode changes it. ViewHolders read the
 * flag at creation to square grid images and keep the click listener set beforehand.
 * onBindViewHolder fills the name, picture, market address and main product text.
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
import com.jallatix.enyiwugou.Model.searchShopFirst;
import com.jallatix.enyiwugou.Utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchShopAdapter extends RecyclerView.Adapter<SearchShopAdapter.ViewHolder> {

    /**
     * Holds the shop row views. The grid image becomes a square half the screen wide minus 10 px,
     * which is 530 px on a 1080 px screen.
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
            // The mode is read once, when the holder is built.
            if(!mIsLine){
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())/2-10,ScreenUtils.getScreenWidth(x.app())/2-10);

                mImage.setLayoutParams(lp);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is the one set before this holder was created. The position
                    // reflects the latest layout pass.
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
     * Must be non-null, because getItemCount calls size() on it.
     */
    public List<searchShopFirst> datas = null;

    private Context mContext;

    public SearchShopAdapter(List<searchShopFirst> datas, Context context) {
        this.datas = datas;
        mContext=context;
        // The static flag is shared by all SearchShopAdapter instances, so this resets each of
        // them to grid mode.
        mIsLine=false;
        imageOptions=new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setFailureDrawableId(R.mipmap.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
        // The grid decode size is half the screen width minus 5: 1080 / 2 - 5 = 535 px square.
        // That is slightly larger than the 530 px view the holder sets.
        imageOptions1 = new ImageOptions.Builder()
                .setSize(ScreenUtils.getScreenWidth(x.app()) / 2-5, ScreenUtils.getScreenWidth(x.app()) / 2-5)
                .setIgnoreGif(false)
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
    }
    private static final int TYPE_LINE = 1;
    private static final int TYPE_COL = 0;

    /**
     * One static value shared by every instance and by the static ViewHolder.
     */
    private static boolean mIsLine = false;

    //在切换模式的方法中改变mIsLine
    public void switchMode(boolean isline){
        // Holders already built keep their layout. Only views created for the new type follow the
        // new mode.
        mIsLine = isline;
    }
    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
        // TYPE_LINE inflates the shop list row, and anything else inflates the shop grid cell.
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
        // The name and picture come from getShopDetail().getShop(), and the address from
        // getShopDetail().getShopbooth(). All of these must be non-null.
        viewHolder.mTitle.setText(datas.get(i).getShopDetail().getShop().getShopName());
        if(mIsLine){
            x.image().bind(viewHolder.mImage, MyString.toSelecctImagPath(datas.get(i).getShopDetail().getShop().getPictureUrlSb()),imageOptions);
        }else{
            x.image().bind(viewHolder.mImage, MyString.toSelecctImagPath(datas.get(i).getShopDetail().getShop().getPictureUrlSb()),imageOptions1);
        }
        viewHolder.mAddress.setText(datas.get(i).getShopDetail().getShopbooth().getMarketstr());
        // Concatenating with "" turns any value into text. A null main product appears as the word
        // null.
        viewHolder.mMainPro.setText(""+datas.get(i).getShopDetail().getShop().getMainProduct());
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }
}
