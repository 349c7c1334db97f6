/*
 * Shows the profile of one person, whose id comes from the "userId" intent extra. onCreate builds
 * the views first, then fires two independent POST requests: one for the profile details, which
 * fill the image carousel and text fields, and one for the comment list, which feeds the
 * RecyclerView adapter. A vote button and a comment box post to the server, but users with an
 * empty User.userId are sent to the login screen first. After a successful comment, the list is
 * fetched again after a short delay. Tapping a carousel image opens a fullscreen view that can
 * zoom and rotate.
 */
package com.jallatix.laobanniang;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.activity.NetBaseActivity;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Views.ZoomImageView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.advert;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class LaoBanNiangDetail extends NetBaseActivity {

    TextView title;

    private ImageCycleView ad_view;
    /**
     * Carousel entries built from the profile's photo list. The click listener indexes into this
     * list by position, so its order must match the images handed to ad_view.
     */
    private List<advert> mAdvert = new ArrayList<advert>();
    private LinearLayout loadingVIew;
    private Button toutayipiao;

    TextView detail_address, detail_count, detail_name, detail_meilixuanyan, detail_gerenjianjie;
    TextView detail_zongpaiming, detail_shopname, detail_shiyepaiming, detail_xingxiangpaiming;
    TextView detail_jiaoyie;

    /**
     * Set only by getData's success callback. setData and the shop click listeners read it, so
     * they run only after a successful parse.
     */
    UserModel userInfo;

    /**
     * Id of the person being shown. It is sent as openId, toUserId and voteId. It is distinct from
     * the static User.userId, which identifies the logged-in viewer.
     */
    private String UserId;

    private RecyclerView laobanniang_list;
    private EditText edit;
    private Button toPingjia;

    private PingjiaListAdapter adapter;

    /**
     * Last parsed comment response and its entry list. They are replaced on every successful
     * reload.
     */
    private pingjia pj;
    private List<pingjia.DataBean> listData;

    /**
     * Used to hide the soft keyboard before a comment is posted.
     */
    private InputMethodManager imm;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laobanniang_detail_layout);

        imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // If the extra is missing this is null, and every request below sends that null as the
        // target id.
        UserId = getIntent().getStringExtra("userId");

        // The order matters: the handler must exist before toPingJiaSub posts to it, and setUI
        // must run before the requests because their callbacks write to the views and to the
        // adapter.
        setHandler();
        setUI();
        getData();
        getPingJia();
    }

    /**
     * mHandler is inherited from NetBaseActivity. In this class it only delays the comment-list
     * reload after a successful post.
     */
    private void setHandler() {
        mHandler = new Handler();
    }

    /**
     * Posts the target id and parses the reply into pingjia. A null response or an empty list
     * returns early and leaves whatever the adapter already shows. Otherwise the adapter's data is
     * replaced as a whole and redrawn.
     */
    private void getPingJia(){
        String Url = MyString.APP_SERVER_PATH + "beauty/comments_list.htm";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("toUserId", UserId);
        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                pj = JSON.parseObject(result, pingjia.class);
                if (pj == null || pj.getData().size() <= 0) {
                    return;
                }
                listData = pj.getData();
                if (listData != null) {
                    adapter.setDatas(listData);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }



    private void setUI() {

        ad_view = (ImageCycleView) findViewById(R.id.ad_view);
        // The carousel takes the full width, and its height depends on the screen width. Screens
        // narrower than 721 px get 85% of the height: 720×1280 gives 1280*85/100 = 1088 px. Wider
        // screens get 80%: 1080×1920 gives 1536 px. displayImage uses the same ratios so that
        // decoded images match the view.
        if (screenWidth < 721) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 85 / 100);
            ad_view.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 80 / 100);
            ad_view.setLayoutParams(lp);
        }

        loadingVIew = (LinearLayout) findViewById(R.id.loading_view);
        // The overlay stays visible until the profile request's success callback hides it.
        loadingVIew.setVisibility(View.VISIBLE);
        detail_jiaoyie = (TextView) findViewById(R.id.detail_jiaoyie);
        title = (TextView) findViewById(R.id.layout_top_title);
        // Blank until setData writes the person's name.
        title.setText("");
        toutayipiao = (Button) findViewById(R.id.toutayipiao);
        toutayipiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty User.userId means nobody is logged in, so the user gets a toast and the
                // login screen. Otherwise the vote goes to the person being viewed.
                if (User.userId.length() == 0) {
                    DefaultToast.shortToast(LaoBanNiangDetail.this, "请先去登录");
                    Intent intent3 = new Intent(LaoBanNiangDetail.this, LoginActivity.class);
                    startActivity(intent3);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    toTouPiao(UserId);
                }

            }
        });

        detail_address = (TextView) findViewById(R.id.detail_address);
        detail_count = (TextView) findViewById(R.id.detail_count);
        detail_name = (TextView) findViewById(R.id.detail_name);
        detail_zongpaiming = (TextView) findViewById(R.id.detail_zongpaiming);
        detail_shopname = (TextView) findViewById(R.id.detail_shopname);
        detail_shiyepaiming = (TextView) findViewById(R.id.detail_shiyepaiming);
        detail_xingxiangpaiming = (TextView) findViewById(R.id.detail_xingxiangpaiming);
        detail_meilixuanyan = (TextView) findViewById(R.id.detail_meilixuanyan);
        detail_gerenjianjie = (TextView) findViewById(R.id.detail_gerenjianjie);

        laobanniang_list = (RecyclerView) findViewById(R.id.laobanniang_list);
        // Both the layout manager and the adapter are built from the xUtils application context
        // rather than the activity.
        laobanniang_list.setLayoutManager(new LinearLayoutManager(x.app()));
        adapter = new PingjiaListAdapter(x.app());
        laobanniang_list.setAdapter(adapter);

        edit = (EditText)findViewById(R.id.laobanniang_edit);
        toPingjia = (Button)findViewById(R.id.laobanniang_send);
        toPingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(User.userId.length()==0){
                    DefaultToast.shortToast(LaoBanNiangDetail.this, "请先去登录");
                    Intent intent3 = new Intent(LaoBanNiangDetail.this, LoginActivity.class);
                    startActivity(intent3);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else if(edit.getText().toString().trim().length()==0){
                    DefaultToast.shortToast(LaoBanNiangDetail.this, "请输入留言内容");
                }else if(edit.getText().toString().length()>40){
                    DefaultToast.shortToast(LaoBanNiangDetail.this, "留言内容不超过40字");
                }else{
                    toPingJiaSub();
                }

            }
        });

    }
    /**
     * Hides the keyboard, shows the overlay, and posts the raw, untrimmed text with the target id
     * and the viewer's uuid. This endpoint sits under the login path, unlike the list request. The
     * text box is left as is after sending.
     */
    private void toPingJiaSub(){
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        loadingVIew.setVisibility(View.VISIBLE);


        String Url = MyString.APP_SERVER_PATH + "login/beauty/comments_add.htm";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", edit.getText().toString());
        map.put("toUserId", UserId);
        map.put("uuid", User.uuid);

        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    pingjiaresult rest = JSON.parseObject(result, pingjiaresult.class);
                    if (rest.isResult()) {
                        // The reload of the comment list waits 500 ms, while the success dialog
                        // appears at once.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getPingJia();
                            }
                        },500);
                        ShowDialog("留言成功");
                    } else {
                        ShowDialog(rest.getInfo());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    DefaultToast.shortToast(LaoBanNiangDetail.this, "留言失败");
                }
                loadingVIew.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(LaoBanNiangDetail.this, "留言失败");
                loadingVIew.setVisibility(View.GONE);
            }
        });
    }




    /**
     * The parameter is the person receiving the vote, and User.userId is the voter. The source
     * value is fixed at "1". The callback shows the server's message in a dialog, or a toast on
     * failure, and always hides the overlay.
     */
    private void toTouPiao(String userId){
        loadingVIew.setVisibility(View.VISIBLE);
        String Url = MyString.APP_SERVER_PATH + "beauty/addvote.htm";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("source", "1");
        map.put("userId", User.userId);
        map.put("voteId", userId);
        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    toupiaoResult rest = JSON.parseObject(result, toupiaoResult.class);
                    if (rest.isResult()) {
                        ShowDialog("投票成功");
                    } else {
                        ShowDialog(rest.getInfo());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    DefaultToast.shortToast(LaoBanNiangDetail.this, "投票失败");
                }
                loadingVIew.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(LaoBanNiangDetail.this, "投票失败");
                loadingVIew.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Bean filled by fastjson through these getters and setters. getInfo substitutes a default
     * failure text when the server sent no info, so ShowDialog never receives null.
     */
    static class pingjiaresult{

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public String getInfo() {
            if(info==null){
                info = "评价失败";
            }
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        private boolean result;
        private String info;
    }




    /**
     * A click opens the fullscreen viewer with the already-resized URL of the tapped entry.
     * displayImage loads each slide through xUtils, cropped to the same box size as the carousel
     * view.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {

            ImgShowDialog(mAdvert.get(position).getImg());
        }

        @SuppressWarnings("deprecation")
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            if (screenWidth < 721) {
                x.image().bind(imageView,
                        imageURL,
                        new ImageOptions.Builder()
                                .setFailureDrawableId(R.drawable.default_pic_loading)
                                .setSize(screenWidth, screenHeight * 85 / 100)
                                .setCrop(true)
                                .build()
                );
            } else {
                x.image().bind(imageView,
                        imageURL,
                        new ImageOptions.Builder()
                                .setFailureDrawableId(R.drawable.default_pic_loading)
                                .setSize(screenWidth, screenHeight * 80 / 100)
                                .setCrop(true)
                                .build()
                );
            }
        }
    };


    /**
     * The photo field is a comma-separated list, and each piece becomes one carousel entry. For
     * example, "a.jpg,b.jpg" yields two entries, each passed through toSelecctImagPath. This runs
     * inside getData's try block, so any exception here, such as a null user or a non-numeric
     * turnover, takes the failure path there.
     */
    private void setData() {

        String[] photos = userInfo.getUser().getPhoto().split(",");
        for (int i = 0; i < photos.length; i++) {
            advert m = new advert();
            m.setImg(toSelecctImagPath(photos[i]));
            mAdvert.add(m);
        }

        ad_view.setImageResources(mAdvert, mAdCycleViewListener);

        title.setText(userInfo.getUser().getUserName());

        // The address and the shop name both open the store page for the same shop id. The shop
        // name gets a " >" suffix to show it is tappable.
        detail_address.setText(userInfo.getUser().getShopInfo());
        detail_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LaoBanNiangDetail.this, StoreDetailViewActivity.class);
                intent.putExtra("shopid",userInfo.getUser().getShopUrlId());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        detail_count.setText(userInfo.getUser().getVotecount());
        detail_name.setText(userInfo.getUser().getUserName());
        detail_zongpaiming.setText(userInfo.getUser().getGeneralRank());
        detail_shopname.setText(userInfo.getUser().getShopName()+" >");

        detail_shopname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LaoBanNiangDetail.this, StoreDetailViewActivity.class);
                intent.putExtra("shopid",userInfo.getUser().getShopUrlId());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });


        detail_shiyepaiming.setText(userInfo.getUser().getTurnoverRank());
        detail_xingxiangpaiming.setText(userInfo.getUser().getVoteRank());
        detail_meilixuanyan.setText(userInfo.getUser().getManifesto());
        detail_gerenjianjie.setText(userInfo.getUser().getStory());
        // A turnover of exactly "0" shows fixed text. Any other value is parsed as a double,
        // divided by 1,000,000, and printed with one decimal plus the 万 suffix, so "25000000"
        // shows "25.0万". A value that does not parse throws into getData's catch block.
        if (userInfo.getUser().getTurnoverNum().equals("0")) {
            detail_jiaoyie.setText("小于1万");
        } else {
            detail_jiaoyie.setText(String.format("%.1f万",
                    Double.valueOf(userInfo.getUser().getTurnoverNum()) / 1000000));
        }
    }

    /**
     * Fetches the profile by openId. On a parse or fill failure, and on a network error, it shows
     * a toast and leaves the screen through onBackPressed after 2 seconds, using a Handler bound
     * to the main thread where the callback runs.
     */
    private void getData() {
        String Url = MyString.APP_SERVER_PATH + "beauty/rank.htm";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("openId", UserId);
        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    userInfo = JSON.parseObject(result, UserModel.class);
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                    DefaultToast.shortToast(LaoBanNiangDetail.this, "获取用户详情失败");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            onBackPressed();
                        }
                    }, 2000);
                }
                // Reached after both success and a caught failure, so the overlay is hidden in
                // either case.
                loadingVIew.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(LaoBanNiangDetail.this, "获取用户详情失败");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onBackPressed();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Turns a stored photo path into a resized URL. null becomes "". A path containing "http"
     * anywhere is treated as absolute and only gets the resize-to-width-740 query. Any other path
     * is prefixed with the fixed storage host before the same query is added. For example,
     * "u/1.jpg" becomes host + "u/1.jpg?x-oss-process=image/resize,w_740".
     */
    private static String toSelecctImagPath(String path) {
        return (path == null ? "" : (path.indexOf("http") > -1 ? path + "?x-oss-process=image/resize,w_740"
                : ("http://oss-bucket.example/" + path + "?x-oss-process=image/resize,w_740")));
    }


    /**
     * Builds a fullscreen, cancelable dialog whose content is sized to the full screen. The button
     * row is hidden, and Glide loads the URL into a zoomable view. The close icon dismisses the
     * dialog, and the switch icon rotates the current image.
     */
    private void ImgShowDialog(String url) {

        View v = LayoutInflater.from(this).inflate(R.layout.show_big_image_layout, null);
        Dialog imgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        imgDialog.setCanceledOnTouchOutside(true);
        imgDialog.setCancelable(true);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(x.app()), ScreenUtils.getScreenHeight(x.app()));
        WindowManager.LayoutParams lp = imgDialog.getWindow().getAttributes();
        imgDialog.getWindow().setAttributes(lp);
        imgDialog.setContentView(v, params);
        imgDialog.getWindow().setGravity(Gravity.CENTER);

        final ZoomImageView zoomImageView = (ZoomImageView) v.findViewById(R.id.scale_main);

        ((LinearLayout) v.findViewById(R.id.layout_btn)).setVisibility(View.GONE);

        Glide.with(this).load(url).placeholder(R.mipmap.default_pic_loading) // placeholder
                .error(R.drawable.image_loading) // error
                .placeholder(R.drawable.image_loading).fitCenter().into(zoomImageView);

        ImageView scale_main_close = (ImageView) v.findViewById(R.id.scale_main_close);
        scale_main_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDialog.dismiss();
            }
        });

        ImageView scale_main_switch = (ImageView) v.findViewById(R.id.scale_main_switch);
        scale_main_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates whatever is currently shown by another 90 degrees, so four taps
                // bring it back to its starting orientation.
                zoomImageView.setImageBitmap(PictureUtil.rotaingImageView(90, PictureUtil.drawableToBitmap(zoomImageView.getDrawable())));

            }
        });
        imgDialog.show();

    }

    /**
     * Same rule as toSelecctImagPath, but the resize query bounds the image to 1000 by 1000.
     */
    private static String toSelecctBigImagPath(String path) {
        return (path == null ? "" : (path.indexOf("http") > -1 ? path + "?x-oss-process=image/resize,h_1000,w_1000" : ("http://oss-bucket.example/" + path + "?x-oss-process=image/resize,h_1000,w_1000")));
    }


}
