/*
 * Binds one row per leaveWord from datas, and each row takes one of three shapes: an upload in
 * progress (flag "66"), a remote picture (text starting with "http"), or plain text. The upload
 * state lives in the adapter, not in the rows. loadingProgress and loadingBgImg are shared by
 * every flag "66" row, and both setters refresh the whole list.
 */
package com.jallatix.chat.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.models.leaveWord;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The old "leave word" chat's rows: who said it, when, and the text, or the picture when the
 * word is a picture's address. Own words sit on the right. A row with flag "66" is a picture
 * still being sent: it shows the picked file and the send progress. Click positions are layout
 * positions (the list's refresh header is position 0); a picture's click goes to onItemBtnClick.
 */
public class OtherChatListAdapter extends RecyclerView.Adapter<OtherChatListAdapter.ViewHolder> {

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);

        void onItemBtnClick(View view, int postion);
    }

    private List<leaveWord> datas = new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mItemClickListener;
    private boolean mIsLine = true;
    private int loadingProgress;
    private String loadingBgImg;

    public OtherChatListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<leaveWord> datas) {
        // A null list is replaced by an empty one; otherwise the caller's list is used by
        // reference, and the caller must notify the adapter after changing it.
        this.datas = datas == null ? new ArrayList<leaveWord>() : datas;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /** Both modes show the same row. */
    public void switchMode(boolean isline) {
        mIsLine = isline;
    }

    /** The picture being sent: its progress (0 to 100). */
    public void setLoadingImg(int progress) {
        loadingProgress = progress;
        // Every row is rebound on each progress update, because the adapter keeps no record of
        // which row is uploading.
        notifyDataSetChanged();
    }

    /** The picture being sent: the picked file. */
    public void setLoadingBgImg(String path) {
        loadingBgImg = path;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_leaveword_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        leaveWord bean = datas.get(position);
        // Own rows are those whose sayer is the signed-in user; the row's root view must be a
        // LinearLayout for the gravity cast to work.
        boolean mine = User.userId.equals(bean.getSayerUserId());
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        holder.name.setText(bean.getSayerName());
        // Converts the stored fourteen-digit timestamp into a shorter display form that drops the
        // seconds.
        holder.time.setText(DateUtils.parseToStrDate(bean.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
        // A null text is treated as empty, which falls through to the text branch and shows an
        // empty row.
        String context = bean.getContext() == null ? "" : bean.getContext();
        // Holders are recycled, so the progress label is reset first and only the upload branch
        // shows it again.
        holder.progress.setVisibility(View.GONE);
        if ("66".equals(bean.getFlag())) {
            holder.content.setVisibility(View.GONE);
            holder.picture.setVisibility(View.VISIBLE);
            if (loadingBgImg != null) {
                // The picked file is decoded again on every bind, including each progress refresh.
                holder.picture.setImageBitmap(BitmapFactory.decodeFile(loadingBgImg));
            }
            holder.progress.setVisibility(View.VISIBLE);
            // Progress is capped for display, so 45 shows as "45%" and 120 as "100%".
            holder.progress.setText(Math.min(loadingProgress, 100) + "%");
        } else if (context.startsWith("http")) {
            holder.content.setVisibility(View.GONE);
            holder.picture.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(context).placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_loading).fitCenter().into(holder.picture);
        } else {
            holder.picture.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(context);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView content;
        ImageView picture;
        TextView progress;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.leaveword_item_name);
            time = (TextView) itemView.findViewById(R.id.leaveword_item_time);
            content = (TextView) itemView.findViewById(R.id.leaveword_item_content);
            picture = (ImageView) itemView.findViewById(R.id.leaveword_item_img);
            progress = (TextView) itemView.findViewById(R.id.leaveword_item_progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Positions come from getLayoutPosition, so they follow the list as laid
                        // out, which can lag behind the adapter's data right after a change.
                        mItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            // Because the picture consumes its own tap, a tap on it does not reach the row's click
            // listener.
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemBtnClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
