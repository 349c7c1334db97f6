/*
 * Lets the user pick up to three images from a gallery picker, shows them in a three-column grid
 * and opens each one in a full-size preview. The single path list is both the picker's
 * preselection and the adapter's data, so the picker callback and the preview result both edit
 * that list in place and then notify the adapter. A tap on the button clears the list, then opens
 * the picker if the camera permission is granted or asks for that permission otherwise. The
 * preview returns result code 123 with the index of the image to drop from the list.
 */
package com.jallatix.creditpayment.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.adapter.ImageAdapter;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class PicMainActivity extends BaseActivity {

    /**
     * Marks the preview launch so onActivityResult handles only results that come back from it.
     */
    public static final int REQUEST_CODE = 1000;
    XRecyclerView recycler;
    private ImageAdapter adapter;

    /**
     * The adapter and the gallery config hold this same object, so it is changed with clear and
     * addAll and never reassigned.
     */
    private ArrayList<String> path = new ArrayList<>();
    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> pathList) {
            for (String path : pathList) {
                Log.i("ImagePathList", path);
            }
            // Replacing the contents instead of the reference keeps the adapter showing the newly
            // picked paths.
            path.clear();
            path.addAll(pathList);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pic);
        Button but = (Button) super.findViewById(R.id.but);
        recycler = (XRecyclerView) super.findViewById(R.id.recycler);
        but.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       // The grid is emptied before the picker opens, so the
                                       // picker starts with no preselected images.
                                       path.clear();
                                       adapter.notifyDataSetChanged();
                                       if (ContextCompat.checkSelfPermission(PicMainActivity.this,
                                               Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                           GalleryConfig galleryConfig = new GalleryConfig.Builder()
                                                   .imageLoader(new GlideImageLoader())
                                                   .iHandlerCallBack(iHandlerCallBack)
                                                   .provider(getString(R.string.provider))
                                                   .pathList(path)                         // 已选中的图片
                                                   .multiSelect(false)                      // 配置是否多选的同时 配置多选数量
                                                   .multiSelect(true, 3)                   // 配置是否多选的同时 配置多选数量
                                                   .crop(false)                             // 关闭裁剪功能
                                                   .crop(false, 1, 1, 500, 500)            // 配置裁剪功能的参数，裁剪比例 1:1
                                                   .isShowCamera(true)                     // 显示相机按钮
                                                   .filePath("/jallatix/Pictures")          // 图片存放路径
                                                   .build();

                                           GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(PicMainActivity.this);
                                       } else {
                                           // Nothing in this class reopens the picker once the
                                           // permission is granted, so the user taps the button
                                           // again.
                                           ActivityCompat.requestPermissions(PicMainActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                                       }
                                   }
                               }

        );
        // The grid has three columns and pull-to-refresh is turned off, since the list changes
        // only through the picker and the preview.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.setPullRefreshEnabled(false);
        adapter = new ImageAdapter(this, path);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Adapter positions are one ahead of path indexes, so position 1 is path item 0.
                DefaultToast.longToast(PicMainActivity.this, (postion - 1) + path.get(postion - 1));
                Intent intent = new Intent(x.app(), ShowImageBigActivity.class);
                intent.putExtra("url", path.get(postion - 1));
                intent.putExtra("postion", postion - 1);
                PicMainActivity.this.startActivityForResult(intent, REQUEST_CODE);
                PicMainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 123: the previewed image was removed
        if (requestCode == REQUEST_CODE && resultCode == 123) {
            if (data == null) {
                return;
            }
            // getIntExtra returns an int, so this removes by index, and an intent without the
            // extra removes the first image.
            path.remove(data.getIntExtra("postion", 0));
            DefaultToast.longToast(this, data.getIntExtra("postion", 0) + "path" + path.toArray());
            adapter.notifyDataSetChanged();
        }
    }
}
