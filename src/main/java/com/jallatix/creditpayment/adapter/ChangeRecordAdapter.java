/*
 * Binds a list of changerecord.PageBean entries into RecyclerView rows, one inflated row per
 * entry. Each row shows a counterparty name, an avatar loaded through xUtils, an amount, a
 * direction badge and a date line that depends on the status. The caller's list is held by
 * reference and read on every getItemCount and onBindViewHolder call, so edits to it appear once
 * RecyclerView rebinds. A click listener registered through setOnItemClickListener is handed to
 * each ViewHolder when it is created and reports the row's layout position. switchMode only flips
 * the flag that getItemViewType returns, and both view types inflate the same layout.
 */
package com.jallatix.creditpayment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.creditpayment.models.changerecord;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 账户流水 列表适配器
 */
public class ChangeRecordAdapter extends RecyclerView.Adapter<ChangeRecordAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder tests only for TYPE_LINE, so
     * TYPE_COL falls to the else branch.
     */
    private static final int TYPE_COL = 0;
    private static final int TYPE_LINE = 1;
    /**
     * Points at the list passed to the constructor, not a copy, so the caller must keep it in step
     * with change notifications.
     */
    public List<changerecord.PageBean> datas = new ArrayList<>();
    /**
     * Built once in the constructor and reused for every avatar bind.
     */
    ImageOptions imageOptions;
    /**
     * Defaults to true, so rows report TYPE_LINE until switchMode(false) is called.
     */
    private boolean mIsLine = true;
    private Context mContext;
    /**
     * Read only when a ViewHolder is constructed, so each holder keeps whatever listener was set
     * at that moment.
     */
    private MyItemClickListener mItemClickListener;

    public ChangeRecordAdapter(List<changerecord.PageBean> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        // Avatar options use a 5 dp corner radius converted to pixels by DensityUtil and a
        // center-crop placeholder, keep GIFs, and show the same mipmap while loading and on
        // failure.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(5))
                .setIgnoreGif(false)
                .setFailureDrawableId(R.mipmap.userinfo_faceimg_bg)
                .setLoadingDrawableId(R.mipmap.userinfo_faceimg_bg)
                .build();
    }

    /**
     * 切换模式
     *
     * @param isline
     */
    public void switchMode(boolean isline) {
        // Stores the mode and writes a debug line; no rows are rebound here, so the new type only
        // reaches holders RecyclerView requests afterwards.
        mIsLine = isline;
        Logger.getLogger(getClass()).d("切换 = %s", (isline + "是否是单行显示：" + mIsLine));


    }

    @Override
    public int getItemViewType(int position) {

        return mIsLine ? TYPE_LINE : TYPE_COL;
    }

    /**
     * Both branches inflate adapter_search_user with attachToRoot false, as RecyclerView requires,
     * and pass the current listener, so the two view types produce identical rows.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        if (viewType == TYPE_LINE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_user, viewGroup, false);
            vh = new ViewHolder(view, mItemClickListener);
            return vh;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search_user, viewGroup, false);

            vh = new ViewHolder(view, mItemClickListener);
            return vh;
        }

    }

    /**
     * Call this before rows are created, because each ViewHolder copies the listener in its
     * constructor and never reads this field again.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A null entry is skipped and the row's views are left as they were.
        changerecord.PageBean ub = datas.get(position);
        if (ub != null) {
            // Type "1" names the shop side, preferring the contact name and falling back to the
            // shop user id when the name is null or empty. Any other type, including null, names
            // the receiver the same way.
            if ("1".equals(ub.getType())) {
                if ((ub.getShopContacter() != null) && (ub.getShopContacter().length() > 0))
                    viewHolder.name.setText(ub.getShopContacter());
                else
                    viewHolder.name.setText(ub.getShopUserId());
            } else {
                if ((ub.getReceiverName() != null) && (ub.getReceiverName().length() > 0))
                    viewHolder.name.setText(ub.getReceiverName());
                else
                    viewHolder.name.setText(ub.getReceiverUserId());
            }


            // The photo value goes through MyString.toSelecctImagPath before xUtils loads it into
            // the circular image with the shared options.
            x.image().bind(viewHolder.img, MyString.toSelecctImagPath(ub.getPhoto()),imageOptions);

            // The fee string holds hundredths: "12345" divided by 100 and formatted to two
            // decimals shows "123.45". A null or empty fee leaves the money text unchanged.
            if ((ub.getSellFee() != null) && (ub.getSellFee().length() > 0))
                viewHolder.money.setText(String.format("%.2f", Double.valueOf(ub.getSellFee()) / 100));
            // Type "1" shows only the nocredit badge and "0" only the yescredit badge. Any other
            // value, null included, hides both.
            if ((ub.getType() != null) && (ub.getType().equals("1")))
            {
                viewHolder.nocredit.setVisibility(View.VISIBLE);
                viewHolder.yescredit.setVisibility(View.GONE);
            }
            else if ((ub.getType() != null) && (ub.getType().equals("0")))
            {
                viewHolder.nocredit.setVisibility(View.GONE);
                viewHolder.yescredit.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.nocredit.setVisibility(View.GONE);
                viewHolder.yescredit.setVisibility(View.GONE);
            }
            // Status chooses both the date field and its label. "0" uses the create time, "2" the
            // expected time read with a date-only pattern, and "3" the pay time. "1", "5", "6",
            // "7" and any other value use the update time, and "5" gets its own label. Every
            // branch displays as yyyy-MM-dd.
            if (ub.getStatus().equals("0"))
                viewHolder.creattime.setText("创建时间：" + DateUtils.parseToStrDate(ub.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
            else if (ub.getStatus().equals("1"))
                viewHolder.creattime.setText("更新时间：" + DateUtils.parseToStrDate(ub.getUpdateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
            else if (ub.getStatus().equals("2"))
                viewHolder.creattime.setText("逾期时间：" + DateUtils.parseToStrDate(ub.getExpectedTime(), "yyyyMMdd", "yyyy-MM-dd"));
            else if (ub.getStatus().equals("3"))
                viewHolder.creattime.setText("完成时间：" + DateUtils.parseToStrDate(ub.getPayTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
            else if (ub.getStatus().equals("5"))
                viewHolder.creattime.setText("关闭时间：" + DateUtils.parseToStrDate(ub.getUpdateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
            else if (ub.getStatus().equals("6"))
                viewHolder.creattime.setText("更新时间：" + DateUtils.parseToStrDate(ub.getUpdateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
            else if (ub.getStatus().equals("7"))
                viewHolder.creattime.setText("更新时间：" + DateUtils.parseToStrDate(ub.getUpdateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
            else
                viewHolder.creattime.setText("更新时间：" + DateUtils.parseToStrDate(ub.getUpdateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd"));

        }
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Looks up the six row views once per inflated row so that binding does not repeat the
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView img;
        public TextView name;
        public TextView money;
        public TextView creattime;
        public TextView nocredit;
        public TextView yescredit;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mListener = listener;
            img = (CircleImageView) view.findViewById(R.id.adapter_search_user_item_img);
            name = (TextView) view.findViewById(R.id.adapter_search_user_item_name);
            money = (TextView) view.findViewById(R.id.adapter_search_user_item_money);
            creattime = (TextView) view.findViewById(R.id.adapter_search_user_item_creattime);
            // The two badges come from the _shou and _fu ids of the shared layout.
            nocredit = (TextView) view.findViewById(R.id.adapter_search_user_item_shou);
            yescredit = (TextView) view.findViewById(R.id.adapter_search_user_item_fu);

            // getLayoutPosition is read at click time, so the reported index follows the row's
            // current place rather than the one it had when bound. With no listener the click is
            // ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });

        }


    }
}
