/*
 * Shows the user's browsing history from a per-user xUtils database, grouped into one list section
 * per day. onCreate opens the database, creates the handler, builds the views and then starts a
 * background query. The worker thread builds sections and posts message 1 with them, or message 2
 * for the empty state. The handler then switches between the loading view, the list and the empty
 * text on the main thread. The clear button drops the history table after a confirmation dialog,
 * and onDestroy closes the database.
 */
package com.jallatix.footprint;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.activity.MBaseActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.footprint.adapter.FootPrintSection;
import com.jallatix.footprint.models.footdb;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.third.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

public class FootPrintActivity extends MBaseActivity {
    private RecyclerView foot_RecyclerView;
    private LinearLayout loadingView;
    private Handler mHandler;
    private DbManager db;
    /**
     * Replaced by the worker thread with the distinct day values from the grouped query.
     */
    private List<DbModel> DbModelList = new ArrayList<>();
    private TextView recycler_view_empty;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private Button layout_top_clear;
    private int cpage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_print);
        // The file name is the user id followed by "footprint.db", so user id "42" gives
        // "42footprint.db" and each user has a separate history file.
        db = initXutils.initDB(User.userId + "footprint.db");
        // Must run before getFootPrintList, because the worker thread posts its results to
        // mHandler.
        setHandler();
        setUI();
        getFootPrintList();
    }

    private void setUI() {
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        // Stays visible until the handler receives message 1 or 2.
        loadingView.setVisibility(View.VISIBLE);
        recycler_view_empty = (TextView) findViewById(R.id.recycler_view_empty);
        layout_top_clear = (Button) findViewById(R.id.layout_top_clear);
        layout_top_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRecord();
            }
        });
        foot_RecyclerView = (RecyclerView) findViewById(R.id.foot_recyclerview);
        foot_RecyclerView.setItemAnimator(new DefaultItemAnimator());
        sectionAdapter = new SectionedRecyclerViewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(x.app());
        foot_RecyclerView.setLayoutManager(layoutManager);
        foot_RecyclerView.setAdapter(sectionAdapter);
    }

    private void getFootPrintList() {
        // Both queries run on the xUtils task pool, off the main thread. Views are only touched
        // later, inside mHandler.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    //设置分组查询
                    DbModelList = db.selector(com.jallatix.footprint.models.footdb.class).groupBy("time").select("time").orderBy("time", true).findAll();
                    if (DbModelList == null) {
                        mHandler.sendEmptyMessage(2);
                    }
                    int count = DbModelList.size();
                    final List<FootPrintSection> sections = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        String time = DbModelList.get(i).getString("time");
                        // Turns the stored yyyyMMdd string into the year, month and day header
                        // text used as the section title.
                        String showTime = DateUtils.parseToStringStyle(time, "yyyyMMdd", "yyyy年MM月dd日");
                        // One extra query for each day, fetching that day's records with the
                        // highest id first.
                        List<com.jallatix.footprint.models.footdb> footprintList = db.selector(com.jallatix.footprint.models.footdb.class).where("time", "=", time).orderBy("time", true).orderBy("id", true).findAll();
                        FootPrintSection fps = new FootPrintSection(showTime, footprintList);
                        sections.add(fps);
                        // Each section gets its own listener, but every listener opens screens
                        // from this activity.
                        fps.setOnItemClickListener(new FootPrintSection.MyItemClickListener() {
                            @Override
                            public void onItemClick(View view, String pid) {

                                // A pid of "0" opens nothing. Any other pid opens the goods detail
                                // screen with that id as "shopid".
                                if ("0".equals(pid) == false) {
                                    Intent intent = new Intent(FootPrintActivity.this, Goods_Online_Detail_View.class);
                                    intent.putExtra("shopid", pid);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_left_in,
                                            R.anim.push_left_out);
                                }
                            }

                            @Override
                            public void onItemSearchClick(View view, String key) {
                                // An empty key does nothing. Otherwise the search screen opens
                                // with searchid "0" and the key as "keywords".
                                if ("".equals(key) == false) {
                                    Intent intent = new Intent(FootPrintActivity.this, NewGoodsSerachActivity.class);
                                    intent.putExtra("searchid","0");
                                    intent.putExtra("keywords", key);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_left_in,
                                            R.anim.push_left_out);
                                }

                            }
                        });

                    }
                    // Sent only after every day's section has been built, so the list is refreshed
                    // once.
                    mHandler.obtainMessage(1, sections).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while querying or building sections shows the empty text instead
                    // of the list.
                    mHandler.sendEmptyMessage(2);
                }
                if (DbModelList == null) {
                    mHandler.sendEmptyMessage(2);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finishing so the close uses the right-slide animation instead of the
        // default.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Takes a View so it can serve as a click callback. It closes the screen with the same
     * animation as the back key.
     */
    public void goBack(View v) {
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    private void setHandler() {
        // A Handler created without a Looper is bound to the creating thread's looper. Here that
        // is the main thread, because setHandler runs from onCreate.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Hides the loading view and the empty text, then adds and redraws the
                        // sections built by the background task.
                        for (FootPrintSection fps : (List<FootPrintSection>) msg.obj) {
                            // Sections are added to whatever the adapter already holds, and
                            // nothing is cleared first.
                            sectionAdapter.addSection(fps);
                        }
                        foot_RecyclerView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        recycler_view_empty.setVisibility(View.GONE);
                        sectionAdapter.notifyDataSetChanged();
                        break;
                    // Used for three cases: no data, a failed query, and a cleared history.
                    case 2:
                        foot_RecyclerView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        recycler_view_empty.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            try {
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds a custom confirmation dialog. The table is only dropped when the confirm button is
     * pressed.
     */
    public void clearRecord() {
        final Dialog dialog_exit = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        dialog_exit.setContentView(v);
        // Tapping outside the dialog dismisses it, the same as pressing cancel.
        dialog_exit.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("清空提示");
        alter_dialog_content.setText("确认清空浏览记录");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
            }
        });

        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
                try {
                    // Runs on the main thread and removes the whole footdb table, not only its
                    // rows. Sections already in the adapter are hidden by message 2, not removed.
                    db.dropTable(footdb.class);
                    DefaultToast.shortToast(FootPrintActivity.this, "操作成功");
                    mHandler.sendEmptyMessage(2);
                } catch (DbException e) {
                    e.printStackTrace();
                    // On failure the list stays as it was and only the failure toast is shown.
                    DefaultToast.shortToast(FootPrintActivity.this, "清空记录失败");
                }

            }
        });
        dialog_exit.show();
    }

}
