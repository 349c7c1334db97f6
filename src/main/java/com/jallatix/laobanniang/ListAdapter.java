/*
 * Binds a list of VoteModel.VoteListBean entries into cards that show a resized photo, the user
 * name, a vote count, two ranks and a turnover figure. The caller supplies the list with setDatas
 * and a callback with setOnItemClickListener. onCreateViewHolder hands that callback to each new
 * ViewHolder, which reports row taps and button taps with the row's position. onBindViewHolder
 * reads one bean per position, gives even and odd positions opposite side margins, builds the
 * image address with toSelecctImagPath and loads it with Glide, while the view type follows only
 * the flag that switchMode sets.
 */
package com.jallatix.laobanniang;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    /**
     * getItemCount and onBindViewHolder both read this list. setDatas stores the caller's
     * reference without copying, so later edits to that list show up on the next bind. The list
     * must not be null, because getItemCount calls size() on it.
     */
    public List<VoteModel.VoteListBean> datas = new ArrayList<>();
    private Context mContext;
    /**
     * Half the screen width from ScreenUtils, worked out once in the constructor. It is the Glide
     * target width, and the target height is 1.5 times this value.
     */
    private int ScreenWidth;
    /**
     * Every bind replaces this with a fresh LayoutParams, so the instance built in the constructor
     * is overwritten before any row uses it.
     */
    RecyclerView.LayoutParams lp;
    /**
     * toSelecctImagPath puts this base address in front of any photo path that does not already
     * contain "http".
     */
    private static final String ImgUrl = "http://wechat-jallatix.oss-cn-hangzhou.aliyuncs.com/";

    /**
     * Only swaps the list reference. Nothing here tells the RecyclerView to redraw, so callers
     * must refresh the adapter themselves.
     */
    public void setDatas(List<VoteModel.VoteListBean> datas) {
        this.datas = datas;
    }

    public ListAdapter(Context context) {
        this.mContext = context;
        ScreenWidth = ScreenUtils.getScreenWidth(mContext) / 2;
        lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;

    /**
     * getItemViewType reads this on every call, so all positions share one view type that follows
     * the latest switchMode call.
     */
    private boolean mIsLine = false;

    /**
     * Stores the flag and logs it without notifying the adapter, so rows already bound keep their
     * holders until the RecyclerView rebinds or recreates them.
     */
    public void switchMode(boolean isline) {
        this.mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same item layout. Each holder captures the listener that is
        // set at the moment it is created.
        if (viewType == TYPE_LINE) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.laobanniang_list_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.laobanniang_list_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        }

    }

    /**
     * ViewHolder fires these callbacks. onItemClick is for a tap anywhere on the row and
     * onItemToupiao is for the row's button, and both receive the clicked view and the holder's
     * layout position at click time.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

        public void onItemToupiao(View view, int postion);
    }

    private MyItemClickListener mItemClickListener;

    /**
     * A listener set after holders exist does not reach those holders, because each one keeps the
     * listener it got in onCreateViewHolder.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {

        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        VoteModel.VoteListBean voteListBean = datas.get(position);
        // A null entry skips every step below, so a recycled holder keeps showing the row it was
        // last bound to.
        if (voteListBean != null) {
            lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Even positions get a right margin of 5 and odd positions a left margin of 5, so
            // side-by-side neighbours end up 10 apart. Positions 0 and 1 use a top margin of 1
            // instead of 5. For example, position 4 gets (0,5,5,5) and position 1 gets (5,1,0,5).
            if (position % 2 == 0) {
                //偶数的
                if (position == 0) {
                    lp.setMargins(0, 1, 5, 5);
                } else {
                    lp.setMargins(0, 5, 5, 5);
                }

            } else {
                //奇数的
                if (position == 1) {
                    lp.setMargins(5, 1, 0, 5);
                } else {
                    lp.setMargins(5, 5, 0, 5);
                }

            }
            // Each row gets its own LayoutParams object, created and given its margins just above.
            viewHolder.news_list.setLayoutParams(lp);


            // getPhoto never returns null, so split always has a string to work on. "a.jpg,b.jpg"
            // keeps only "a.jpg". An empty photo gives an empty first element, which
            // toSelecctImagPath still turns into the base address plus the resize query.
            String img = voteListBean.getPhoto().split(",")[0];

            // Glide sizes the image to ScreenWidth by 1.5 × ScreenWidth and center-crops it. On a
            // 1080-wide screen that is 540 by 810. The placeholder shows while loading, and
            // dontAnimate displays the result without a transition.
            Glide.with(mContext)
                    .load(toSelecctImagPath(img))
                    .override(ScreenWidth, ScreenWidth * 3 / 2)
                    .placeholder(R.drawable.default_pic_loading)
                    .dontAnimate()
                    .centerCrop()
                    .into(viewHolder.imageView);
            viewHolder.title.setText(voteListBean.getUserName());
            // votecount is an int, so it is turned into text first, because passing an int
            // straight to setText would be read as a string resource id.
            viewHolder.count.setText(String.valueOf(voteListBean.getVotecount()));

            viewHolder.laobanniang_item_shiye.setText(voteListBean.getTurnoverRank());
            viewHolder.laobanniang_item_xingxiang.setText(voteListBean.getVoteRank());

            // getTurnoverNum has already turned null and any value under 1000000 into "0", and it
            // parses with Long.valueOf, so the text here is a whole number. "0" gets the fixed
            // label. Any other value is divided by 1000000 and printed with one decimal before the
            // suffix: "2500000" gives "2.5" and "1234567" gives "1.2".
            String TurnoverNum = voteListBean.getTurnoverNum();
            if (TurnoverNum.equals("0")) {
                viewHolder.laobanniang_item_jiaoyie.setText("小于1万");
            } else {
                viewHolder.laobanniang_item_jiaoyie.setText(String.format("%.1f万", (Double.valueOf(TurnoverNum) / 1000000)));
            }


        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the card's child views once at creation, so each bind only sets values. The click
     * handlers call getLayoutPosition when tapped, so they report the position the holder is bound
     * to now, not the one it was created for.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MyItemClickListener mListener;
        ImageView imageView;
        TextView title;
        TextView count;
        TextView laobanniang_item_shiye;
        TextView laobanniang_item_jiaoyie;
        TextView laobanniang_item_xingxiang;
        LinearLayout news_list;
        Button toupiao;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            this.mListener = listener;
            imageView = (ImageView) view.findViewById(R.id.laobanniang_item_img);
            toupiao = (Button) view.findViewById(R.id.laobanniang_item_toupiao);
            toupiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, button taps are ignored.
                    if (mListener != null) {
                        mListener.onItemToupiao(v, getLayoutPosition());
                    }
                }
            });
            title = (TextView) view.findViewById(R.id.laobanniang_item_name);
            count = (TextView) view.findViewById(R.id.laobanniang_item_count);
            news_list = (LinearLayout) view.findViewById(R.id.news_list);
            laobanniang_item_shiye = (TextView) view.findViewById(R.id.laobanniang_item_shiye);
            laobanniang_item_jiaoyie = (TextView) view.findViewById(R.id.laobanniang_item_jiaoyie);
            laobanniang_item_xingxiang = (TextView) view.findViewById(R.id.laobanniang_item_xingxiang);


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

    /**
     * Builds the Glide URL. Null becomes an empty string. A path containing "http" anywhere is
     * kept as it is, and any other path gets ImgUrl in front. Both non-null cases get the same 400
     * by 400 resize query appended, so "p/1.jpg" becomes ImgUrl + "p/1.jpg" + the query.
     */
    private static String toSelecctImagPath(String imgpath) {
        String img;
        if (imgpath == null) {
            img = "";
        } else {
            if (imgpath.indexOf("http") > -1) {
                img = imgpath + "?x-oss-process=image/resize,h_400,w_400";
            } else {
                img = ImgUrl + imgpath + "?x-oss-process=image/resize,h_400,w_400";
            }
        }

        return img;
    }
}
