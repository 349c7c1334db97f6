/*
 * Demonstrates paged loading in a RecyclerView. A testAdapter is wrapped in
 * LoadMoreAdapterWrapper, and whenever the wrapper asks for a page the load callback waits two
 * seconds, appends twenty identical strings to the inner adapter and reports success. The
 * pagePosition and pageSize arguments are ignored, so every page is the same. The list uses a
 * vertical LinearLayoutManager.
 */
package com.jallatix.third.Recylerview;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

public class testLoadingActivity extends AppCompatActivity {

    int loadCount;
    BaseRAdapter mAdapter;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        final testAdapter adapter = new testAdapter(this);

        // The RecyclerView gets the wrapper rather than testAdapter, and the data is appended to
        // the inner adapter.
        mAdapter = new LoadMoreAdapterWrapper(
                adapter,
                new LoadMoreAdapterWrapper.OnLoad() {
                    @Override
                    public void load(int pagePosition, int pageSize, final LoadMoreAdapterWrapper.ILoadCallback callback) {
                        // A Handler made here binds to the main thread's looper, so appendData and
                        // the callback both run on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                List<String> dataSet = new ArrayList<>();
                                for (int i = 0; i < 20; i++) {
                                    dataSet.add("我是一条数据");
                                }
                                adapter.appendData(dataSet);
                                // Success is reported only after the rows are appended.
                                callback.onSuccess();
                            }
                        }, 2000);

                    }
                });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }
}
