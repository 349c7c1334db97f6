/*
 * Binds one row per conversation from datas, and each row picks its fields by checking which side
 * of the conversation the signed-in user is on. Clicks and long clicks go to a single
 * MyItemClickListener with the holder's layout position, passed on unadjusted.
 */
package com.jallatix.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.chat.model.friendList;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations list: per conversation the other side's photo and name (its label when it
 * has one), the last message, its time and the unread count. A conversation holds both sides:
 * when FRIEND_ID is the user, the other side is the USER_* one and the unread count is
 * FRIEND_UNREAD, otherwise the reverse. Click positions are layout positions (the list's refresh
 * header is position 0).
 */
public class MyselfListAdapter extends RecyclerView.Adapter<MyselfListAdapter.MViewHolder> {

	public interface MyItemClickListener {
		void onItemClick(View view, int postion);

		void onItemLongBtnClick(View view, int postion);
	}

	private List<friendList.ResultBean.CommonBean> datas = new ArrayList<>();
	private Context mContext;
	private boolean mIsLine = true;
	private MyItemClickListener mItemClickListener;

	public MyselfListAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(List<friendList.ResultBean.CommonBean> datas) {
		// A null list is replaced with an empty one, so getItemCount and binding never meet null.
		// A non-null list is kept by reference, and changes to it show only after the caller
		// notifies the adapter.
		this.datas = datas == null ? new ArrayList<friendList.ResultBean.CommonBean>() : datas;
	}

	/**
	 * Both modes show the same row.
	 */
	public void switchMode(boolean isline) {
		mIsLine = isline;
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	@Override
	public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_myself_list_item, parent, false);
		return new MViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MViewHolder holder, int position) {
		friendList.ResultBean.CommonBean bean = datas.get(position);
		String name;
		String photo;
		String unread;
		// With User.userId "7", a row whose FRIEND_ID is "7" shows USER_PHOTO, the USER label or
		// nickname, and FRIEND_UNREAD. A row whose FRIEND_ID is "9" shows the FRIEND fields and
		// USER_UNREAD.
		if (User.userId.equals(bean.getFRIEND_ID())) {
			// The label is used only when the isHave flag is set; otherwise the nickname shows
			// even if a label string exists.
			name = bean.isHaveUSER_LABLE() ? bean.getUSER_LABEL() : bean.getUSER_NICK();
			photo = bean.getUSER_PHOTO();
			unread = bean.getFRIEND_UNREAD();
		} else {
			name = bean.isHaveFRIEND_LABEL() ? bean.getFRIEND_LABEL() : bean.getFRIEND_NICK();
			photo = bean.getFRIEND_PHOTO();
			unread = bean.getUSER_UNREAD();
		}
		// Glide loads through x.app() rather than the row's context, and the same placeholder
		// stands in both while the photo loads and when the load fails.
		Glide.with(x.app()).load(MyString.toSelecctImagPath(photo)).placeholder(R.drawable.userinfo_faceimg_bg)
				.error(R.drawable.userinfo_faceimg_bg).centerCrop().into(holder.photo);
		holder.name.setText(name);
		holder.content.setText(bean.getCONTENT());
		holder.time.setText(bean.getCREATE_TIME());
		holder.unread.setText(unread);
		// Only the exact string "0" hides the badge; any other value, null included, keeps it
		// visible.
		holder.unread.setVisibility("0".equals(unread) ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	class MViewHolder extends RecyclerView.ViewHolder {
		ImageView photo;
		TextView name;
		TextView content;
		TextView time;
		TextView unread;

		MViewHolder(View itemView) {
			super(itemView);
			photo = (ImageView) itemView.findViewById(R.id.myself_item_photo);
			name = (TextView) itemView.findViewById(R.id.myself_item_name);
			content = (TextView) itemView.findViewById(R.id.myself_item_content);
			time = (TextView) itemView.findViewById(R.id.myself_item_time);
			unread = (TextView) itemView.findViewById(R.id.myself_item_unread);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(v, getLayoutPosition());
					}
				}
			});
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemLongBtnClick(v, getLayoutPosition());
					}
					// Returning true consumes the long press, so a plain click does not also fire.
					return true;
				}
			});
		}
	}
}
