/*
 * Shows a list of AccessBehaviorActivity.BehaviorLeimuBean rows in a RecyclerView, putting each
 * row's getLeimu value and count into the same two-field behavior item layout. Rows come from
 * setData and an optional tap listener from setOnItemClickListener. Each holder copies the
 * listener when it is created, so the listener should be set before items are first built. A tap
 * reports the view and its layout position.
 */
package com.jallatix.accessstatistics.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.accessstatistics.activitys.AccessBehaviorActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class BehaviorshopAdapter extends RecyclerView.Adapter<BehaviorshopAdapter.ViewHolder>{
	/**
	 * setData never leaves this null, which keeps getItemCount's size() call valid. The list is
	 * held by reference.
	 */
	public List<AccessBehaviorActivity.BehaviorLeimuBean> datas=new ArrayList<>();
	private Context mContext;
	
	private MyItemClickListener mItemClickListener;
	public BehaviorshopAdapter(Context context) {  
		this.mContext = context; 
    }
	@Override 
	public long getItemId(int position) {
		
		// Uses the RecyclerView default, so items carry no stable ids.
		return super.getItemId(position);
	} 
	/**
	 * Replaces the rows, turning null into an empty list. The caller must notify the RecyclerView
	 * afterwards, because this method does not.
	 */
	public void setData(List<AccessBehaviorActivity.BehaviorLeimuBean> data){
		this.datas =data;
    	if(this.datas == null){ this.datas = new ArrayList<>(); } 
	}  
	public void setOnItemClickListener(MyItemClickListener listener) { 
		this.mItemClickListener = listener;  
	}
	//用于RecyclerView的CreateViewHolder，实例化ViewHolder  
	@Override  
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {  
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the RecyclerView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.accesstatstics_behavior_item_layout, null, false);
		ViewHolder vh = new ViewHolder(view, mItemClickListener);
		return vh;  
	}  
	//用于RecyclerView的BindViewHolder，为每个Item的Layout中view赋值  
	@Override  
	public void onBindViewHolder(ViewHolder viewHolder, int position) {  
		AccessBehaviorActivity.BehaviorLeimuBean data=datas.get(position);
		// Null entries bind nothing, leaving the recycled holder's previous text in place.
		if (data!=null) {
			viewHolder.key_words_tv.setText(data.getLeimu());
			viewHolder.search_number.setText(data.getCount());
		}
		 
	}  
	@Override  
	//此方法返回Item的总数  
	public int getItemCount() {
		return datas.size();
	}  
	//RecycleView使用ViewHolder的实例化，减少资源的浪费  
	public class ViewHolder extends RecyclerView.ViewHolder{
		public TextView key_words_tv,search_number;
		private MyItemClickListener mListener;
		public ViewHolder(View view,MyItemClickListener listener) {   
			super(view);  

			// Copied at creation, so a listener set later reaches only holders created after it.
			mListener = listener;
			key_words_tv = (TextView) view.findViewById(R.id.key_words_tv);
			search_number = (TextView) view.findViewById(R.id.search_number);
			view.setOnClickListener(new View.OnClickListener() {    
				@Override 
				public void onClick(View v) {  
					if (mListener != null) {   
						// getLayoutPosition reflects the drawn layout, which can differ from the
						// adapter's data while an update is pending.
						mListener.onItemClick(v,getLayoutPosition()); 
					}  
				}	
			});  
		}  
	}
	/**
	 * The one callback that row taps go to.
	 */
	public interface MyItemClickListener {    
		public void onItemClick(View view,int postion);    
	}
}
