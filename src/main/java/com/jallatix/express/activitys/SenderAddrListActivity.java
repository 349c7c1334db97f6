/*
 * Shows the signed-in user's registered sender address and the extra sender addresses saved for
 * it, and returns the picked one to the calling screen with result code 8888. One POST, keyed by
 * User.uuid, fills senderAddr, and each successful response rebuilds both the card and a fresh
 * list adapter through initView. Editing and adding open EditShopAdrActivity. Deleting goes
 * through a confirmation dialog and a second POST that reloads the list on success. The static
 * isEdit flag decides whether onResume fetches again.
 */
package com.jallatix.express.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.adapter.SenderAddrListAdapter;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.senderAddress;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_express_sender_list_addr_layout)
public class SenderAddrListActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.send_express_ji_layout)
    private LinearLayout ji_layout;
    @ViewInject(R.id.send_express_ji_name)
    private TextView ji_name;
    @ViewInject(R.id.send_express_ji_phone)
    private TextView ji_phone;
    @ViewInject(R.id.send_express_ji_address)
    private TextView ji_address;
    @ViewInject(R.id.send_express_ji_boothno)
    private TextView ji_boothno;
    @ViewInject(R.id.send_express_detail_ji_new_address)
    private TextView ji_new_address;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    SenderAddrListAdapter senderAdapter;
    /**
     * Parsed server response; null until the first successful getData and replaced on each reload.
     * initView, the click handlers and toAdd all read it.
     */
    private senderAddress senderAddr;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    /**
     * Static, so one flag is shared by every instance and can be set without a reference to the
     * activity; onResume reloads once when it is true and then clears it.
     */
    static boolean isEdit=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("寄件人信息");
        // The loading view stays visible until the first response arrives, and getData's callback
        // hides it.
        loading_view.setVisibility(View.VISIBLE);
        getData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The first load comes from onCreate, so onResume fetches again only when isEdit asks for
        // it, and resets the flag so the next resume does not.
        if (isEdit) {
            getData();
            isEdit=false;
        }

    }
    private void getData() {
        // map is the inherited shared parameter map; clearing it first keeps keys from an earlier
        // request out of this one.
        map.clear();
        map.put("uuid", User.uuid);
        String url = DataAPI.senderAddressAPI;
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                // Responses of 10 characters or fewer count as having no data: the loading view is
                // hidden but the screen is not rebuilt, so whatever was shown before stays.
                if (result != null && result.length() > 10) {
                    senderAddr = JSON.parseObject(result, senderAddress.class);
                    if (senderAddr != null) {
                        // initView runs on every successful load, so a reload after a delete or
                        // edit installs a new adapter rather than updating the old one.
                        initView();
                    }
                }
            }
        });


    }

    private void initView() {
        // An empty registered name hides only the registered-address card; the list below is still
        // built.
        if (senderAddr.getRegName().length() == 0) {
            ji_layout.setVisibility(View.GONE);
        } else {
            ji_layout.setVisibility(View.VISIBLE);
            ji_name.setText(senderAddr.getRegName());
            ji_phone.setText(senderAddr.getRegMobile());
            // regMarket must be a decimal integer string for Integer.valueOf. With a market name M
            // and subfloor 3 the text is M, a tab, then 3楼.
            ji_address.setText(MarketType.getName(Integer.valueOf(senderAddr.getRegMarket())) + "\t" + senderAddr.getRegSubfloor() + "楼");
            ji_boothno.setText(senderAddr.getRegBoorhNo());
            // Built from the text just set on ji_address, so it must come after that line: with M,
            // tab, 3楼, door 2, street 5 and booth A1 it reads M\t3楼2门5街A1. When the name is empty
            // this branch is skipped and the view keeps its earlier text.
            ji_new_address.setText(ji_address.getText().toString() + senderAddr.getRegDoor() + "门" + senderAddr.getRegMarketStreet() + "街" + senderAddr.getRegBoorhNo());
        }
        // The card click returns the registered fields rather than a list entry.
        ji_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent(SenderAddrListActivity.this, ExpressActivity.class);
                result.putExtra("name", senderAddr.getRegName());
                result.putExtra("phone", senderAddr.getRegMobile());
                result.putExtra("submarket", senderAddr.getRegMarket());
                result.putExtra("floor", senderAddr.getRegSubfloor());
                result.putExtra("boothno", senderAddr.getRegBoorhNo());
                // Result code 8888 returns the sender's name, phone, market, floor and booth to
                // the caller.
                setResult(8888, result);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        // Refresh and load-more are switched off because the whole list arrives in one response.
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        senderAdapter = new SenderAddrListAdapter(senderAddr.getList(), x.app());
        // The adapter receives the full registered address as plain text, taken from the view
        // after the branch above.
        senderAdapter.setAddress(ji_new_address.getText().toString());
        // Callback positions are one higher than list indexes, so position 1 selects element 0;
        // all three callbacks apply the same offset.
        senderAdapter.setOnItemClickListener(new SenderAddrListAdapter.MyItemClickListener() {
            @Override
            public void onItemEditClick(View view, int postion) {
                Intent intent = new Intent(x.app(), EditShopAdrActivity.class);
                intent.putExtra("bean",(Serializable)senderAddr.getList().get(postion-1));
                toIntent(intent, false, true);
            }

            @Override
            public void onItemDelClick(View view, int postion) {
                // Only the record's id goes to the dialog, and nothing is removed locally until
                // the reload after a successful delete.
                ShowDialog(senderAddr.getList().get(postion-1).getId());
            }

            @Override
            public void onItemIntentClick(View view, int postion) {
                Intent result = new Intent(SenderAddrListActivity.this, ExpressActivity.class);
                senderAddress.ListBean bean=senderAddr.getList().get(postion-1);
                result.putExtra("name", bean.getName());
                result.putExtra("phone", bean.getMobile());
                result.putExtra("submarket", bean.getSubmarket());
                result.putExtra("floor", bean.getFloor());
                result.putExtra("boothno", bean.getBoothNo());
                // Same result code and extra keys as the card click, so the caller reads either
                // source the same way.
                setResult(8888, result);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        xRecyclerView.setAdapter(senderAdapter);
    }
    /**
     * This reads senderAddr, so it does nothing until getData has delivered a parsed response. The
     * new address is prefilled with the registered market, floor and booth.
     */
    public void toAdd(View v) {
        if (senderAddr == null) {
            return;
        }
        Intent intent = new Intent(x.app(), EditShopAdrActivity.class);
        intent.putExtra("submarket",senderAddr.getRegMarket());
        intent.putExtra("floor",senderAddr.getRegSubfloor());
        intent.putExtra("boothno",senderAddr.getRegBoorhNo());
        toIntent(intent,false,true);
    }

    @Override
    public void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(SenderAddrListActivity.this, "数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };

    }
    public void ShowDialog(final int id) {
        // A plain Dialog with a custom layout and the dialog style; the record id reaches the
        // confirm button through the final parameter.
        final Dialog ad = new Dialog(this, R.style.dialog);
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = factory.inflate(R.layout.alterdialog_layout, null);
        ad.setContentView(v);
        ad.setCanceledOnTouchOutside(true);// 点击边界外可取消
        ad.setCancelable(true);// 后退键可取消

        TextView title = (TextView) v.findViewById(R.id.alter_dialog_title);
        title.setText("提示");

        TextView content = (TextView) v.findViewById(R.id.alter_dialog_content);
        content.setText("确认要删除这个地址");

        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 确认删除
                delAddress(id);
                // Dismisses right after starting the request; delAddress reports the outcome
                // through toasts.
                ad.dismiss();
            }
        });
        Button alterDialog_cancelButton = (Button) v
                .findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {// 取消按钮事件

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.show();

    }
    private void delAddress(int id) {
        DefaultToast.longToast(this, "正在删除...");
        // A local map, so these parameters leave the shared map that getData fills untouched.
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("id", id);
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(DataAPI.delSenderAddressAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // Keywords are tested in order, success first, and each must appear at index 1 or
                // later; a body that matches none of them gets the generic failure toast.
                if (result.indexOf("success") > 0) {
                    DefaultToast.shortToast(SenderAddrListActivity.this, "删除成功");
                    // Reloads after 100 ms through mHandler, which rebuilds the card and list from
                    // a fresh response.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                        }
                    }, 100);
                } else if (result.indexOf("userError") > 0) {
                    DefaultToast.longToast(SenderAddrListActivity.this, "非本人创建");
                } else if (result.indexOf("idNull") > 0) {
                    DefaultToast.longToast(SenderAddrListActivity.this, "地址不存在");
                } else {
                    DefaultToast.shortToast(SenderAddrListActivity.this, "删除失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure leaves the list as it was.
                DefaultToast.shortToast(SenderAddrListActivity.this, "网络错误");
            }
        });
    }

}
