/*
 * Shows a list of AccesstatsticsHomeActivity.DatabeanHome rows in a RecyclerView, putting each
 * row's source, pc figure and mobile figure into three text views. The owner passes rows to
 * setData and optionally a tap listener to setOnItemClickListener. Each holder copies the listener
 * when it is built, so the order of setup matters. A tap reports the tapped view and its layout
 * position.
 */
package com.jallatix.accessstatistics.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.accessstatistics.activitys.AccesstatsticsHomeActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class ChartLineAdapter extends RecyclerView.Adapter<ChartLineAdapter.ViewHolder>{
	/**
	 * setData never stores null, so getItemCount can call size() directly. The caller's list is
	 * kept as is, not copied.
	 */
	public List<AccesstatsticsHomeActivity.DatabeanHome> datas=new ArrayList<>();
	private Context mContext;
	
	private MyItemClickListener mItemClickListener;
	public ChartLineAdapter(Context context) {  
		this.mContext = context; 
    }
	@Override 
	public long getItemId(int position) {
		
		// Delegates to the RecyclerView default, so no stable ids are supplied.
		return super.getItemId(position);
	} 
	/**
	 * Replaces the rows, turning null into an empty list. The RecyclerView is not notified here,
	 * so the caller has to request a refresh.
	 */
	public void setData(List<AccesstatsticsHomeActivity.DatabeanHome> data){
		this.datas =data;
    	if(this.datas == null){ this.datas = new ArrayList<>(); } 
	}  
	public void setOnItemClickListener(MyItemClickListener listener) { 
		this.mItemClickListener = listener;  
	}
	//用于RecyclerView的CreateViewHolder，实例化ViewHolder  
	@Override  
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {  
		// Shares its item layout with AreaAdapter. With a null parent, the root's layout params
		// are not resolved against the RecyclerView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.accesstatstics_home_item_layout, null, false);
		ViewHolder vh = new ViewHolder(view, mItemClickListener);
		return vh;  
	}  
	//用于RecyclerView的BindViewHolder，为每个Item的Layout中view赋值  
	@Override  
	public void onBindViewHolder(ViewHolder viewHolder, int position) {  
		AccesstatsticsHomeActivity.DatabeanHome databeanHome=datas.get(position);
		// When an entry is null, nothing is bound and the recycled holder keeps its old source, pc
		// and mobile text.
		if (databeanHome!=null) {
			viewHolder.name_tv.setText(databeanHome.getSource());
			viewHolder.data_tv.setText(databeanHome.getPc());
			viewHolder.bijiao_tv.setText(databeanHome.getMobile());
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

			// The listener is fixed per holder at creation; setting a new one afterwards leaves
			// existing holders with the old value.
			mListener = listener;
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			data_tv = (TextView) view.findViewById(R.id.data_tv);
			bijiao_tv = (TextView) view.findViewById(R.id.bijiao_tv);
			view.setOnClickListener(new View.OnClickListener() {    
				@Override 
				public void onClick(View v) {  
					if (mListener != null) {   
						// Passes the row's position in the current layout, which may not yet match
						// the data after an unapplied change.
						mListener.onItemClick(v,getLayoutPosition()); 
					}  
				}	
			});  
		}  
	}
	/**
	 * The single callback used for row taps, receiving the view and its position.
	 */
	public interface MyItemClickListener {    
		public void onItemClick(View view,int postion);    
	}
}
