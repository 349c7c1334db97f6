/*
 * Lists the user's bank cards, lets a calling screen pick one, and lets the user add or unbind
 * cards. onCreate reads the cardOwner and from extras, then creates the handler and views before
 * getData, because the network callback uses both. getData posts the uuid to the balance endpoint,
 * keeps only accounts whose status is "1", and sends message 1 so the handler attaches the adapter
 * and hides the loading layout. Swiping a row opens a confirm dialog that calls the delete
 * endpoint. Adding a card goes through BuyerAddBank, and the list reloads on return.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.SwipeMeauListView.SwipeMenu;
import com.jallatix.SwipeMeauListView.SwipeMenuCreator;
import com.jallatix.SwipeMeauListView.SwipeMenuItem;
import com.jallatix.SwipeMeauListView.SwipeMenuListView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class BuyersetDefBank extends BaseActivity {

    private SwipeMenuListView banklistview;
    /**
     * Holds only cards with status "1"; it is the adapter's data, and row positions map straight
     * onto it.
     */
    private List<bankInfo> bankList = new ArrayList<>();
    private BankBaseAdapter bankAdapter;
    private Handler handler;
    private LinearLayout set_def_load_layout;
    private TextView title_tv;
    /**
     * Holder name passed on to BuyerAddBank. It starts from the Intent extra and is overwritten by
     * the account name of the last status-1 card fetched.
     */
    private String cardOwner;
    Button show_add_bank;//用于控制是否显示设置默认银行卡
    /**
     * When true, tapping a card does nothing; when false, the tap returns that card to the caller.
     */
    boolean from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_def_bank_layout);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // The title changes only when BuyerBalance.BUYER_FLAG is 0; otherwise the layout's own
        // title stays.
        if (BuyerBalance.BUYER_FLAG == 0) {
            title_tv.setText("设置银行卡");
        }
        cardOwner = getIntent().getStringExtra("cardOwner");
        from = getIntent().getBooleanExtra("from",false);
        setHandler();
        setUI();
        getData();
    }

    /**
     * Reloads the card list; it runs at start and again after BuyerAddBank returns.
     */
    private void getData() {

        Map<String, Object> uuidMap = new HashMap<>();
        uuidMap.put("uuid", User.uuid);
        initXutils.Post(MyString.APP_SERVER_PATH + "login/accInfo/balance.htm", uuidMap, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    // isNull covers a missing key or a JSON null, and the string check covers a
                    // list sent as the text "null". In either case bankList is left empty.
                    if (!js.isNull("accInfoList") && !js.getString("accInfoList").equals("null")) {
                        JSONArray banklist = js.getJSONArray("accInfoList");
                        int count = banklist.length();
                        // Cleared just before rebuilding, so a reload replaces the cards rather
                        // than duplicating them.
                        bankList.clear();
                        for (int i = 0; i < count; i++) {
                            JSONObject info = banklist.getJSONObject(i);
                            bankInfo bank = new bankInfo();
                            bank.setAccountName(info.getString("accountName"));
                            bank.setBankType(info.getString("bankType"));
                            // The server field accountNo becomes cardNo and aid becomes cid; the
                            // delete request later sends cid back as aid.
                            bank.setCardNo(info.getString("accountNo"));
                            bank.setCid(info.getLong("aid"));
                            bank.setCardType(info.getLong("cardType"));
                            bank.setMobileId(info.getString("mobileId"));
                            bank.setStatus(info.getString("status"));
                            // With several active cards, cardOwner ends up as the name on the last
                            // one in server order.
                            if (info.getString("status").equals("1")) {
                                cardOwner = bank.getAccountName();
                                bankList.add(bank);
                            }
                        }
                    } else {
                        bankList.clear();
                    }
                    if (bankList.size() == 0){
                        show_add_bank.setVisibility(View.VISIBLE);
                    }
                    // The adapter is attached in the handler rather than in setUI, so the list
                    // shows no rows until the first response parses.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    // A parse failure sends no message, so the loading layout stays visible.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; the loading layout is not hidden on this
                // path.
                DefaultToast.longToast(BuyersetDefBank.this,"网络错误");
            }
        });


    }

    private void setUI() {
        set_def_load_layout = (LinearLayout) findViewById(R.id.set_def_load_layout);
        set_def_load_layout.setVisibility(View.VISIBLE);
        banklistview = (SwipeMenuListView) findViewById(R.id.set_def_bank_listview);
        bankAdapter = new BankBaseAdapter();
        banklistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen bankInfo goes back under result code 100099 in the bankInfo extra,
                // and onBackPressed then closes the screen.
                if (!from) {
                    bankInfo bk = bankList.get(position);
                    Intent i = new Intent();
                    i.putExtra("bankInfo", bk);
                    setResult(100099, i);
                    onBackPressed();
                }
            }
        });
        setDeleteItem();
        show_add_bank = (Button)findViewById(R.id.show_add_bank);
        show_add_bank.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHandler() {
        // Created in onCreate, so this no-argument Handler uses the main thread's looper. Message
        // 1 is the only one handled: it re-attaches the adapter, refreshes the rows and hides the
        // loading layout, after both a load and a delete.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        banklistview.setAdapter(bankAdapter);
                        bankAdapter.notifyDataSetChanged();
                        set_def_load_layout.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void goback(View w) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Takes a View so it can serve as a click handler; request code 200 is what onActivityResult
     * checks before reloading.
     */
    public void addBank(View w) {
        Intent target = new Intent(BuyersetDefBank.this, com.jallatix.balance.BuyerAddBank.class);
        target.putExtra("cardOwner", cardOwner);
        startActivityForResult(target, 200);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 200 triggers a reload, whatever the result code.
        if (requestCode == 200) {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /***
     * 设置右滑删除一项
     */
    private void setDeleteItem() {
        // Each row gets one swipe item, a 90dp-wide delete icon. A click on it, whatever the
        // index, opens the confirm dialog for that row.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(BuyersetDefBank.this);
                deleteItem.setBackground(R.drawable.titlebar_bg_nor);
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.item_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        banklistview.setMenuCreator(creator);
        banklistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                createToDel(position);

            }
        });
        // 左滑监听
        banklistview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        banklistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    /**
     * Converts density-independent pixels to whole pixels, dropping any fraction, e.g. 90dp at
     * density 1.5 gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds a confirm dialog for unbinding the card at position; cancelling or touching outside
     * only dismisses it.
     */
    public void createToDel(final int position) {
        final Dialog ToDel = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);//得到加载view
        ToDel.setContentView(v);
        ToDel.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);//获取button按钮对象
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);//获取button按钮对象
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确定要解除绑定该银行卡");
        // 为按钮设置监听
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToDel.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToDel.dismiss();
                // position was captured when the dialog opened, so it indexes bankList as it stood
                // then.
                final bankInfo bk = bankList.get(position);
                // The card is identified by its cid, sent as the aid query parameter along with
                // the uuid.
                String DeleteCad = MyString.APP_SERVER_PATH + "login/accInfo/bankcarddelete.htm?uuid=" + User.uuid + "&aid=" + bk.getCid();
                initXutils.Get(DeleteCad, null, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject js = new JSONObject(result);
                            // success is read as text and must equal "true". On success the row is
                            // removed locally instead of reloading, and BuyerBalance.is_load is
                            // set to true.
                            if (js.getString("success").equals("true")) {
                                DefaultToast.longToast(BuyersetDefBank.this,"删除成功");
                                bankList.remove(position);
                                bankAdapter.notifyDataSetChanged();
                                BuyerBalance.is_load = true;
                            }else{
                                DefaultToast.longToast(BuyersetDefBank.this,"删除失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent after success, failure or a parse error, so in each of these cases
                        // the list is redrawn and the loading layout hidden.
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        });
        ToDel.show();
    }

    /**
     * Each row shows the bank logo from the app's assets and the bank name followed by the card
     * suffix.
     */
    private class BankBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BankHolder holder = null;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.bank_list_item_layout, null);
                holder = new BankHolder();
                holder.bank_img = (ImageView) convertView.findViewById(R.id.bank_Pic);
                holder.bank_name = (TextView) convertView.findViewById(R.id.bank_Name);
                convertView.setTag(holder);
            } else {
                holder = (BankHolder) convertView.getTag();
            }
            BankList bl = BankList.getName(bankList.get(position).getBankType());
            x.image().bind(holder.bank_img, "assets://bank/" + bl.getBankPic() + ".png");
            // The suffix is the last four characters of the card number, e.g. a cardNo ending in
            // 9876 shows as the bank name followed by (9876).
            holder.bank_name.setText(bl.getBankName() + "(" + (bankList.get(position).getCardNo().substring(bankList.get(position).getCardNo().length() - 4)) + ")");

            return convertView;
        }

    }

    private class BankHolder {
        private ImageView bank_img;
        private TextView bank_name;
        private TextView bank_num;
        private ImageView bank_sel;
    }
}
