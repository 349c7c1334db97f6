/*
 * Shows a list of AreaDistributionActivity.AreaDistrbionBean rows in a RecyclerView, putting url,
 * page views and visitors into three text views per row. The owner supplies rows through setData
 * and an optional click listener through setOnItemClickListener. Each holder copies the listener
 * when it is created, so the listener should be set before the list is first laid out. A tap
 * reports the tapped view and its layout position.
 */
package com.jallatix.accessstatistics.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.accessstatistics.activitys.AreaDistributionActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.ViewHolder>{
	/**
	 * setData never leaves this null, so getItemCount can call size() directly. The list is kept
	 * by reference, not copied.
	 */
	public List<AreaDistributionActivity.AreaDistrbionBean> datas=new ArrayList<>();
	private Context mContext;
	
	private MyItemClickListener mItemClickListener;
	public AreaAdapter(Context context) {  
		this.mContext = context; 
    }
	@Override 
	public long getItemId(int position) {
		
		// Delegates to the RecyclerView default, so items have no stable ids.
		return super.getItemId(position);
	} 
	/**
	 * Replaces the rows, turning null into an empty list. It does not notify the RecyclerView, so
	 * the caller must trigger a refresh afterwards.
	 */
	public void setData(List<AreaDistributionActivity.AreaDistrbionBean> data){
		this.datas =data;
    	if(this.datas == null){ this.datas = new ArrayList<>(); } 
	}  
	public void setOnItemClickListener(MyItemClickListener listener) { 
		this.mItemClickListener = listener;  
	}
	//用于RecyclerView的CreateViewHolder，实例化ViewHolder  
	@Override  
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {  
		// Inflating with a null parent means the item root's layout params are not resolved
		// against the RecyclerView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.accesstatstics_home_item_layout, null, false);
		ViewHolder vh = new ViewHolder(view, mItemClickListener);
		return vh;  
	}  
	//用于RecyclerView的BindViewHolder，为每个Item的Layout中view赋值  
	@Override  
	public void onBindViewHolder(ViewHolder viewHolder, int position) {  
		AreaDistributionActivity.AreaDistrbionBean databean=datas.get(position);
		// A null entry binds nothing, so a recycled holder keeps the text of whatever row it
		// showed last.
		if (databean!=null) {
			viewHolder.name_tv.setText(databean.getUrl());
			viewHolder.data_tv.setText(databean.getPageviews());
			viewHolder.bijiao_tv.setText(databean.getVisitors());
		}
		 
	}  
	@Override  
	//此方法返回Item的总数  
	public int getItemCount() {
		return datas.size();
	}  
	//RecycleView使用ViewHolder的实例化，减少资源的浪费  
	public class ViewHolder extends RecyclerView.ViewHolder{
		public TextView name_tv,data_tv,bijiao_tv;
		private MyItemClickListener mListener;
		public ViewHolder(View view,MyItemClickListener listener) {   
			super(view);  

			// The listener is captured here, so a later setOnItemClickListener call reaches only
			// holders created after it.
			mListener = listener;
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			data_tv = (TextView) view.findViewById(R.id.data_tv);
			bijiao_tv = (TextView) view.findViewById(R.id.bijiao_tv);
			view.setOnClickListener(new View.OnClickListener() {    
				@Override 
				public void onClick(View v) {  
					if (mListener != null) {   
						// getLayoutPosition gives the row's position as currently laid out, which
						// can differ from the adapter position while an update is still pending.
						mListener.onItemClick(v,getLayoutPosition()); 
					}  
				}	
			});  
		}  
	}
	/**
	 * The single callback that item taps are routed to, with the tapped view and its position.
	 */
	public interface MyItemClickListener {    
		public void onItemClick(View view,int postion);    
	}
}
