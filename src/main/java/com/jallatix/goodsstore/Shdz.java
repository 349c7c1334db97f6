/*
 * Lists the user's saved delivery addresses and lets them add, edit or delete one. setUi() wires
 * the buttons and starts loadData(false) on a worker thread. loadData fetches the address JSON and
 * builds rows off the main thread. It then posts a runnable that copies the rows into the shared
 * list, followed by message 0, which creates or refreshes the ListAdapter. A delete posts message
 * 1 with the server reply, and a "true" reply starts loadData(true), which clears the list before
 * refilling it. Coming back from the add or edit screen with result code 100 clears the list and
 * loads it again.
 */
package com.jallatix.goodsstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shdz extends Activity {
    Button shdzAddButton; // 地址添加按钮
    Button shdz_tip;
    TextView titleTextView;
    ListView shdzListView;
    SharedPreferences sp;
    private ImageButton shdzBackButton;
    ProgressBar shdzLoadProgressBar;
    /**
     * Row store shared with the adapter. It changes only on the main thread (the posted runnable
     * and onActivityResult), so the adapter never sees it mid-update. Each map holds one address's
     * JSON fields as strings under the same keys.
     */
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    Handler handler;
    /**
     * Null until the first message 0 arrives. Code that may touch it earlier checks for null.
     */
    ListAdapter adp;

    // 系统生命周期函数 创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shdz);
        sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
        // The handler must exist before setUi(), because setUi() starts the load thread that posts
        // to it.
        setHandler(); // 设置handler
        setUi(); // 设置界面
    }

    // 系统生命周期函数 重回
    @Override
    protected void onResume() {
        super.onResume();
    }

    // 系统生命周期函数 暂停
    @Override
    protected void onPause() {
        super.onPause();
    }

    // 设置消息处理函数
    @SuppressLint("HandlerLeak")
    void setHandler() {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 ends a load. "false" (a first load, a load after returning from add or
                // edit, or any failed load) builds a new adapter over list. "true" (a reload after
                // a delete) re-points the existing adapter and notifies it.
                if (msg.what == 0) {
                    if (!msg.obj.toString().equals("true")) {
                        adp = new ListAdapter(list);
                    } else {
                        adp.setList(list);
                        adp.notifyDataSetChanged();
                    }
                    shdzListView.setAdapter(adp);
                    shdzLoadProgressBar.setVisibility(View.GONE);
                } else if (msg.what == 1) {
                    // obj is the raw delete response. Only the exact text "true" triggers a
                    // reload, and that reload replaces the list's rows on the main thread.
                    if (msg.obj.toString().equals("true")) {
                        new Thread(new Runnable() {
                            public void run() {
                                loadData(true);
                            }
                        }).start();
                    } else {
                        shdzLoadProgressBar.setVisibility(View.GONE);
                        Toast.makeText(Shdz.this, "地址删除失败，请重试。", Toast.LENGTH_SHORT).show();
                    }
                }else if (msg.what==2){
                    // Message 2 carries the address count in arg1. The add-address tip is shown
                    // only when the count is zero.
                    if(msg.arg1>0){
                        shdz_tip.setVisibility(View.GONE);
                    }else{
                        shdz_tip.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    // 设置界面
    void setUi() {
        titleTextView = (TextView) findViewById(R.id.top_nav1_title);
        titleTextView.setText("收货地址");

        shdzLoadProgressBar = (ProgressBar) findViewById(R.id.shdzLoadProgressBar);
        shdzAddButton = (Button) findViewById(R.id.top_nav1_search);
        shdzAddButton
        .setBackgroundResource(R.drawable.add_address);
        // The tip button and the title-bar add button both open ShdzAdd with request code 1, which
        // is the code onActivityResult reacts to.
        shdz_tip=(Button) findViewById(R.id.shdz_tip);
        shdz_tip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Shdz.this, ShdzAdd.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        shdzAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Shdz.this, ShdzAdd.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        shdzBackButton = (ImageButton) findViewById(R.id.top_nav1_back);

        shdzBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
        shdzListView = (ListView) findViewById(R.id.shdzListView);
        new Thread(new Runnable() {
            public void run() {
                loadData(false);
            }
        }).start();
    }

    // 加载数据
    void loadData(Boolean isReload) {
        try {
            String apiString = MyString.APP_SERVER_PATH
                    + "login/address/json_index.htm?uuid=" + User.uuid;
            String jsString = MyIo.HttpGet(apiString);
            // A reply with the session marker starts auto-login and sends no message, so the
            // progress bar stays visible and list keeps its old rows.
            if (jsString.indexOf("sessionId参数") >= 0) {
                User.autoLogin(this);
            } else {

                JSONArray jsArray = new JSONArray(jsString);
                final boolean reload = isReload;
                // Rows are collected in a local list, so the worker thread never writes to the
                // shared list.
                final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                // The count goes out before any row is parsed, so the tip follows the array length
                // even if a later row fails.
                Message message=new Message();
                message.what=2;
                message.arg1=jsArray.length();
                handler.sendMessage(message);
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject jsObject = jsArray.getJSONObject(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("aid", jsObject.getString("aid"));
                    map.put("receiveName", jsObject.getString("receiveName"));
                    map.put("mobile", jsObject.getString("mobile"));
                    map.put("phone", jsObject.getString("phone"));
                    map.put("state", jsObject.getString("state"));
                    map.put("city", jsObject.getString("city"));
                    map.put("district", jsObject.getString("district"));
                    map.put("all", jsObject.getString("all"));
                    map.put("address", jsObject.getString("address"));
                    map.put("zipCode", jsObject.getString("zipCode"));
                    rows.add(map);
                }
                // Posted before message 0 on the same handler, so it runs first and list is filled
                // before message 0 builds or refreshes the adapter. For example, a reload with 3
                // addresses clears the old rows, adds 3, and then message 0 "true" notifies the
                // adapter.
                handler.post(new Runnable() {
                    public void run() {
                        if (reload) {
                            list.clear();
                        }
                        list.addAll(rows);
                        if (adp != null) {
                            adp.notifyDataSetChanged();
                        }
                    }
                });
                Message msg = new Message();
                msg.what = 0;
                if (isReload) {
                    msg.obj = "true";
                } else {
                    msg.obj = "false";
                }
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.d("err", e.toString());
            // A failure is reported like a first load. Message 0 "false" builds an adapter over
            // whatever list holds and hides the progress bar.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = "false";
            handler.sendMessage(msg);
        }
    }


    // startActivityForResult 回应
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with result 100 comes from ShdzAdd or ShdzEdit. The list is emptied and
        // the adapter notified at once, then loadData(false) refills it and message 0 installs a
        // new adapter.
        if (requestCode == 1 && resultCode == 100) {
            list.clear();
            if (adp != null) {
                adp.notifyDataSetChanged();
            }
            new Thread(new Runnable() {
                public void run() {
                    loadData(false);
                }
            }).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // finish() and the animation run first, and then the default back handling runs as well.
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
        super.onBackPressed();
    }

    // 列表适配器类
    class ListAdapter extends BaseAdapter {
        /**
         * Keeps the reference it is given. In this activity that is always the shared list, so
         * changes to list show up here directly.
         */
        ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

        public ListAdapter(ArrayList<HashMap<String, Object>> dataList) {
            this.dataList = dataList;
        }

        public void setList(ArrayList<HashMap<String, Object>> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final int itemIndex = position;
            // Rows are bound only for positions inside the activity's list. For any other position
            // the passed view is returned unbound.
            if (position < list.size()) {
                if (view == null) {
                    // Recycled row views are reused. Their texts and both listeners are set again
                    // below, so nothing from the previous row, including its aid, carries over.
                    view = getLayoutInflater().inflate(R.layout.shdz_item, null);
                }
                final String aid = dataList.get(itemIndex).get("aid").toString();
                TextView shdzItemShr = (TextView) view
                        .findViewById(R.id.shdzItemShr);
                TextView shdzItemSj = (TextView) view
                        .findViewById(R.id.shdzItemSj);
                TextView shdzItemZj = (TextView) view
                        .findViewById(R.id.shdzItemZj);
                TextView shdzItemDq = (TextView) view
                        .findViewById(R.id.shdzItemDq);
                TextView shdzItemJd = (TextView) view
                        .findViewById(R.id.shdzItemJd);
                TextView shdzItemYb = (TextView) view
                        .findViewById(R.id.shdzItemYb);
                shdzItemShr.setText(dataList.get(itemIndex).get("receiveName")
                        .toString());
                // "null" text from the server is blanked for mobile, landline and zip code. The
                // other fields are shown as received.
                shdzItemSj.setText(dataList.get(itemIndex).get("mobile")
                        .toString().replace("null", ""));
                String zjString = dataList.get(itemIndex).get("phone")
                        .toString().replace("null", "");
                shdzItemZj.setText(zjString);
                shdzItemDq
                        .setText(dataList.get(itemIndex).get("all").toString());
                shdzItemJd.setText(dataList.get(itemIndex).get("address")
                        .toString());
                shdzItemYb.setText(dataList.get(itemIndex).get("zipCode")
                        .toString().replace("null", ""));
                LinearLayout shdzItemDeleteButton = (LinearLayout) view
                        .findViewById(R.id.shdzItemDeleteButton);
                // Tapping a row opens ShdzEdit for this row's aid under request code 1, so a save
                // that returns result 100 reloads the list.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Shdz.this, ShdzEdit.class);
                        intent.putExtra("aid", aid);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                });
                shdzItemDeleteButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new confirmation dialog is built on each tap. Tapping outside it or
                        // pressing Cancel only dismisses it.
                        final Dialog deleteDialog1 = new Dialog(Shdz.this, R.style.dialog);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = inflater.inflate(R.layout.deteledialog_layout, null);
                        deleteDialog1.setContentView(v1);
                        deleteDialog1.setCanceledOnTouchOutside(true);
                        TextView title = (TextView) v1.findViewById(R.id.alter_dialog_title);
                        Button ensure = (Button) v1.findViewById(R.id.alterDialog_sureButton);
                        Button cancel = (Button) v1.findViewById(R.id.alterDialog_cancelButton);
                        title.setText("确认删除吗？");
                        ensure.setText("确定");
                        cancel.setText("取消");
                        ensure.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog1.dismiss();
                                // The progress bar is hidden again when the follow-up reload
                                // posts message 0. An exception in the thread below posts a failed
                                // delete result.
                                shdzLoadProgressBar.setVisibility(View.VISIBLE);
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // The delete is a GET keyed by this row's aid. The
                                            // reply text goes unchanged into message 1.
                                            String apiString = MyString.APP_SERVER_PATH
                                                    + "login/address/json_delete.htm?oaid="
                                                    + aid + "&uuid=" + User.uuid;
                                            String resout = MyIo
                                                    .HttpGet(apiString);
                                            if (resout.indexOf("sessionId参数") >= 0) {
                                                // When the session marker appears, only auto-login
                                                // runs and no message is sent.
                                                User.autoLogin(Shdz.this);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = resout;
                                                handler.sendMessage(msg);
                                            }
                                        } catch (Exception e) {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = "false";
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }).start();
                            }
                        });
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog1.dismiss();
                            }
                        });
                        deleteDialog1.show();
                    }
                });
            }
            return view;
        }
    }
}
