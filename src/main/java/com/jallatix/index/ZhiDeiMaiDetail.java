/*
 * Shows one promoted product article. The "id" extra is posted to the article detail endpoint, and
 * the parsed response fills the title, an HTML body, the dislike and like counts, and a price. If
 * the price is not positive or the request fails, a toast is shown and the screen goes back after
 * two seconds. toBuy opens the product detail screen, and does nothing until detail data has
 * loaded.
 */
package com.jallatix.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.NetBaseActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.index.models.zhideDetail;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhiDeiMaiDetail extends NetBaseActivity {
    private WebView webview;
    private TextView title,zhide_web_cai,zhide_web_zan,zhide_web_price;
    private LinearLayout loading;

    private zhideDetail ZDdetail;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhidemai_detail_layout);
        // The id is sent to the server as given; no check is made that the extra is present.
        this.id = getIntent().getStringExtra("id");
        webview = (WebView) findViewById(R.id.zhide_web_view);
        loading = (LinearLayout) findViewById(R.id.loading_view);
        title = (TextView) findViewById(R.id.layout_top_title);
        title.setText("值得买");
        //底部3数量
        zhide_web_cai = (TextView) findViewById(R.id.zhide_web_cai);
        zhide_web_zan = (TextView) findViewById(R.id.zhide_web_zan);
        zhide_web_price = (TextView) findViewById(R.id.zhide_web_price);
        //设置webview
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDomStorageEnabled(true); //设置适应Html5 //一定要写上这个方法 解析htm
        webSettings.setBuiltInZoomControls(false); //设置缩放工具
        webSettings.setDefaultFontSize(20); //设置字体大小默认16
        webSettings.setLoadWithOverviewMode(true); //缩放至适应屏幕大小
        webSettings.setUseWideViewPort(true);//调整到适应webview的大小
        //设置自适应屏幕宽度，两者结合使用
        loading.setVisibility(View.VISIBLE);
        getData();
    }


    public void toBuy(View v) {
        //跳转商品详情
        if (ZDdetail == null || ZDdetail.getPromoProductBo() == null) {
            return;
        }
        Intent intent = new Intent(this, Goods_Online_Detail_View.class);
        intent.putExtra("shopid", ZDdetail.getPromoProductBo().getProductId());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    private void getData() {
        String Url = MyString.APP_SERVER_PATH + "promo/article_detail.htm";
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("id", id);
        initXutils.Post(Url, map, new XutilsCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ZDdetail = JSON.parseObject(result, zhideDetail.class);

                // Data counts as loaded only when the price is above zero; otherwise the same
                // failure path as onError runs.
                if (ZDdetail!=null && ZDdetail.getPromoProductBo().getPrice()>0) {
                    setData();
                }else {
                    DefaultToast.shortToast(ZhiDeiMaiDetail.this, "获取详情失败");
                    // Going back waits 2000 ms, so the toast can be seen before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ZhiDeiMaiDetail.this.onBackPressed();
                        }
                    }, 2000);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(ZhiDeiMaiDetail.this, "获取详情失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ZhiDeiMaiDetail.this.onBackPressed();
                    }
                }, 2000);
                loading.setVisibility(View.GONE);
            }
        });
    }


    private void setData() {
        title.setText(ZDdetail.getPromoProductBo().getTitle());
        // The cleaned body is wrapped in a div with a 30px font, because the article's own style
        // attributes have been removed.
        String data = "<html><body><div style=\"font-size:30px;\">"+
                delHTMLTag(ZDdetail.getPromoProductBo().getDetail())+
                "</div></body></html>";
        webview.loadDataWithBaseURL("about:blank",data,"text/html", "utf-8",null);
        zhide_web_cai.setText(String.valueOf(ZDdetail.getPromoProductBo().getUnlikeCount()));
        zhide_web_zan.setText(String.valueOf(ZDdetail.getPromoProductBo().getLikeCount()));
        // The price is divided by 100 and shown with two decimals; for example, 1999 becomes
        // ￥19.99.
        zhide_web_price.setText(String.format("￥%.2f", (Double.valueOf(ZDdetail.getPromoProductBo().getPrice())/100)));
    }



    /**
     * Matches only double-quoted style attributes, such as style="color:red"; single-quoted ones
     * are left as they are.
     */
    private static final String regEx_style = "style=\"[^\"]+\"";

    /**
     * 去除html代码中含有的style属性
     * @param htmlStr
     * @return
     */
    public static String delHTMLTag(String htmlStr) {
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style属性

        htmlStr = htmlStr.trim();


        // Only the exact text "<br />" is removed; forms such as "<br>" and "<br/>" stay.
        htmlStr = htmlStr.replaceAll("<br />", ""); // 过滤换行
        //img 添加属性
        htmlStr = htmlStr.replaceAll("<img", "<img  width=\"100%\" ");
        return htmlStr;
    }


}
