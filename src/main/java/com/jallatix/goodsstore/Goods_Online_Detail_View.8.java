package com.jallatix.goodsstore;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.FeedbackActivity;
import com.jallatix.coupon.couponBean;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.models.productModel;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Goods_Online_Detail_View extends CheckWifiActivity implements View.OnClickListener {
    LinearLayout loading_view;
    String marketCode ;
    int height_screen;
    private InputMethodManager imm;
    private TextView to_get_city_freight;//运费
    private String DetailproductId;
    Handler handler;
    private productModel pmodel;
    String userId = "";
    String shopId = "";
    String priceType = "";
    Map<String, String> map = new HashMap<String, String>();
    /**
     * 下架提示
     */
    private RelativeLayout noGoodsToas;
    Dialog setSkuProperty;
    CreatePopuWindow menuWindow2;
    private List<productModel.DetailBean.ProductPropertySkuBoListBean> carSkuBoList = new ArrayList<productModel.DetailBean.ProductPropertySkuBoListBean>();
    /**
     * SKU id to its quantity field; an entry is added only once the field holds numeric text.
     */
    Map<Long, EditText> skuMap = new HashMap<Long, EditText>();
    private boolean isCanSubmitSku;
    /**
     * Property text to quantity string, filled by the join button and handed to addCart.
     */
    private Map<String,String> submitSkuBoMap = new HashMap<String,String>();
    /**
     * Posts one add-to-cart request. The map goes from property text to quantity string; skuBtn is
     * the dialog's join button, or null when the call comes from outside the dialog.
     */
    private void addCart(final String productType, final String sellerId, Map<String,String> map, final Button skuBtn) {

        // Without a connection nothing is sent and the loading view is left as it was.
        if (!MyIo.isConnect(Goods_Online_Detail_View.this)) {
            DefaultToast.shortToast(Goods_Online_Detail_View.this, "请先检查网络");
        } else {
            if (loading_view!=null){
                loading_view.setVisibility(View.VISIBLE);
            }
            String url = MyString.APP_SERVER_PATH+"login/shoppingcart/newAddToCart.htm";
            RequestParams params = new RequestParams(url);
            params.addParameter("uuid", User.uuid);
            params.addParameter("productId", DetailproductId);
            params.addParameter("productType", productType);
            params.addParameter("sellerId", sellerId);
            params.addParameter("priceType", priceType);
            boolean isRight = false;
            if (map!=null){
                for (Map.Entry<String ,String> entry : map.entrySet()) {
                    // Only entries whose value is numeric and above zero are sent, and each adds
                    // its own newquantity/newProperty pair, so two chosen SKUs post two pairs in
                    // one request.
                    if (MyString.isNumeric(entry.getValue())&& (Long.valueOf(entry.getValue()))>0) {
                        params.addParameter("newquantity", entry.getValue());
                        isRight =true;
                        // This key is sent as an empty property rather than as its own text.
                        if (entry.getKey().equals("码，颜色分类")){
                            params.addParameter("newProperty", "");
                        }else {
                            params.addParameter("newProperty", entry.getKey());
                        }
                    }
                }
            }
            // isRight stays false when the map is null, empty or holds no positive quantity, and
            // then nothing is posted.
            if (!isRight){
                DefaultToast.shortToast(x.app(), "加入失败,请重新选择商品");
            }else{
                params.addParameter("marketCode", marketCode);
                params.addParameter("enflag", "0");
                x.http().post(params, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // indexOf > 0 only matches text that is not at the very start of the
                        // response; the login screen is opened, but the result is still parsed
                        // below.
                        if (result.indexOf("sessionId参数")>0){
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            startActivity(intent);
                        }
                        resultInfo info = JSON.parseObject(result, resultInfo.class);
                        if (info.isFlag()){
                            // Message 2 reaches the handler 800 ms after a successful add.
                            handler.sendEmptyMessageDelayed(2,800);
                            // A non-null skuBtn means the call came from the multi-SKU dialog;
                            // only then are the pending selections cleared and the dialog closed.
                            if (skuBtn!=null){
                                submitSkuBoMap.clear();
                                skuMap.clear();
                                setSkuProperty.dismiss();
                            }
                        }else{
                            DefaultToast.shortToast(x.app(), info.getInfo());
                        }
                        // The dialog button is turned back on whatever the outcome, so the user
                        // can retry; the loading view is hidden 700 ms later only when there is no
                        // button.
                        if (skuBtn!=null){
                            skuBtn.setEnabled(true);
                        }else {
                            if (loading_view!=null){
                                loading_view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading_view.setVisibility(View.GONE);
                                    }
                                }, 700);
                            }

                        }

                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        if (skuBtn!=null){
                            skuBtn.setEnabled(true);
                        }else {
                            if (loading_view!=null){
                                loading_view.setVisibility(View.GONE);
                            }
                        }
                        DefaultToast.shortToast(Goods_Online_Detail_View.this, "加入失败");

                    }

                });
            }

        }
    }
    /**
     * 创建多规格选择列表
     */
    private void createMoreSkuList(){
        // Builds and shows the multi-SKU dialog. pmodel must be loaded and to_get_city_freight
        // set, since both are read here.
        setSkuProperty = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_sku_property_layout, null);

        // Returning false leaves the touch to the child views, so fields can still take focus
        // after the keyboard is hidden.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
                return false;
            }
        });
        LinearLayout sku_item_layout = (LinearLayout) v.findViewById(R.id.sku_item_layout);

        ImageView sku_item_img = (ImageView) v.findViewById(R.id.sku_item_img);
        x.image().bind(sku_item_img, MyString.toSelecctImagPath(pmodel.getDetail().getProductDetailVO().getPicture()), imageOptions);

        TextView sku_item_title = (TextView) v.findViewById(R.id.sku_item_title);
        sku_item_title.setText("货号/型号:" + pmodel.getDetail().getProductDetailVO().getGoodsCode() );

        TextView sku_item_feight = (TextView) v.findViewById(R.id.sku_item_feight);
         sku_item_feight.setText("运费:" + to_get_city_freight.getText().toString() );

        TextView sku_item_smallnum = (TextView) v.findViewById(R.id.sku_item_smallnum);
        sku_item_smallnum.setText("起购量:" + pmodel.getDetail().getProductDetailVO().getStartNumber() );

        // Replaced from the model each time the dialog is built.
        carSkuBoList = pmodel.getDetail().getProductPropertySkuBoList();

        final Button sku_item_join = (Button) v.findViewById(R.id.sku_item_join);
        sku_item_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long buyNumAll=0;
                for (Map.Entry<Long ,EditText> entry : skuMap.entrySet()) {
                    EditText ed = entry.getValue();
                    ed.setBackgroundResource(R.drawable.property_nor);
                    if (MyString.isNumeric(ed.getText().toString())){
                        buyNumAll += Long.valueOf(ed.getText().toString());
                    }
                }
                // The start quantity is checked against the sum over all SKUs, not each one: with
                // a start of 10, entries of 4 and 6 pass together.
                if (buyNumAll>= Long.valueOf(pmodel.getDetail().getProductDetailVO().getStartNumber())){
                    submitSkuBoMap.clear();
                    isCanSubmitSku =true;
                    // Walks the SKUs in list order; the first one above its stock is highlighted,
                    // ends the walk and blocks the submit.
                    int skuCount  = carSkuBoList.size();
                    for (int i = 0; i < skuCount; i++) {
                        if (skuMap.get(carSkuBoList.get(i).getId())!=null){
                            EditText ed =skuMap.get(carSkuBoList.get(i).getId());
                            ed.setBackgroundResource(R.drawable.property_nor);
                            if (MyString.isNumeric(ed.getText().toString())){

                                long countN = Long.valueOf(ed.getText().toString());

                                ((productModel.DetailBean.ProductPropertySkuBoListBean) carSkuBoList.get(i)).
                                        setBuyNum(countN);

                                if (countN > ((productModel.DetailBean.ProductPropertySkuBoListBean) carSkuBoList.get(i)).getStock()) {
                                    DefaultToast.shortToast(Goods_Online_Detail_View.this, "不能超过最大数量" + ((productModel.DetailBean.ProductPropertySkuBoListBean) carSkuBoList.get(i)).getStock());
                                    ed.setBackgroundResource(R.drawable.property_sel);
                                    isCanSubmitSku = false;
                                    break;
                                }
                                else
                                {
                                    // Keyed by property text, so two SKUs with the same property
                                    // values keep only the later quantity.
                                    submitSkuBoMap.put(((productModel.DetailBean.ProductPropertySkuBoListBean) carSkuBoList.get(i)).getPropertyValues(),String.valueOf(countN));
                                }
                            }else {
                                break;
                            }
                        }
                        Logger.getLogger(getClass()).d("bean but num =%s", carSkuBoList.get(i).getBuyNum());
                    }
                    if (isCanSubmitSku){
                        // Nothing recorded means there is nothing to add.
                        if (submitSkuBoMap.size()==0){
                            DefaultToast.shortToast(Goods_Online_Detail_View.this, "请先选择购买的产品");
                            return;
                        }
                        DefaultToast.shortToast(Goods_Online_Detail_View.this, "正在提交...");
                        // Stays disabled until the addCart callback enables it again, so a second
                        // tap cannot post twice while the first request runs.
                        sku_item_join.setEnabled(false);
                        addCart(pmodel.getDetail().getProductDetailVO().getProductMode(),userId,submitSkuBoMap,sku_item_join);
                    }
                }else{
                    DefaultToast.shortToast(Goods_Online_Detail_View.this, "不能低于最小起购数量" + pmodel.getDetail().getProductDetailVO().getStartNumber());
                    for (Map.Entry<Long ,EditText> entry : skuMap.entrySet()) {
                        EditText ed = entry.getValue();
                        ed.setBackgroundResource(R.drawable.property_sel);
                    }
                    isCanSubmitSku =false;
                }


            }
        });
        setSkuProperty.setContentView(v);
        setSkuProperty.setCanceledOnTouchOutside(true); //用户可触摸取消布局
        //动态加载属性数据
        int skuCount  = carSkuBoList.size();
        for (int i = 0; i < skuCount; i++) {
            final productModel.DetailBean.ProductPropertySkuBoListBean bean = carSkuBoList.get(i);
            View vv = inflater.inflate(R.layout.alterdialog_sku_property_layout_item, null);

            TextView property = (TextView) vv.findViewById(R.id.sku_item_layout_property);
            TextView price = (TextView) vv.findViewById(R.id.sku_item_layout_price);
            TextView num = (TextView) vv.findViewById(R.id.sku_item_layout_salenum);
            final EditText count = (EditText) vv.findViewById(R.id.sku_item_layout_count);

            property.setText(bean.getPropertyValues());
            // The stored price is divided by 100 and shown with two decimals, e.g. 1250 becomes
            // "12.50".
            price.setText(String.format("%.2f", Double.valueOf(Double.valueOf(bean.getPrice()) / 100d)));
            num.setText(String.valueOf(bean.getStock()));

            //限制数量最大数
            count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Reacts to the keyboard's Done action or to an Enter key event.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        Logger.getLogger(getClass()).d("setOnEditorActionListener =%s", count.getText().toString());
                        if (count.getText().toString().length()==0){
                            DefaultToast.shortToast(Goods_Online_Detail_View.this, "输入不能为空");
                            return true;
                        }
                        long countN = Long.valueOf(count.getText().toString());
                        if (countN > bean.getStock()) {
                            DefaultToast.shortToast(Goods_Online_Detail_View.this, "不能超过最大数量" +bean.getStock());
                            // Going over stock drops only the last typed character: with a stock
                            // of 50, "505" becomes "50".
                            count.setText(count.getText().toString().substring(0, count.getText().toString().length() - 1));
                            return true;
                        }

                        if (MyString.isNumeric(count.getText().toString())){
                            // skuMap holds one field per SKU id, so a later put for the same SKU
                            // replaces the earlier one.
                            skuMap.put(bean.getId(), count);
                        }
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(count.getWindowToken(), 0); //强制隐藏键盘
                        }
                        return true;
                    }
                    return false;
                }
            });

            //记录输入的数量
            count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                     // Recording on every change lets the join button see quantities typed without
                     // pressing Done.
                     if (MyString.isNumeric(count.getText().toString())){
                            skuMap.put(bean.getId(), count);
                     }
                }
            });

            sku_item_layout.addView(vv);

        }
        WindowManager.LayoutParams params = setSkuProperty.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Two thirds of the screen height, e.g. 1920 px gives 1280 px.
        params.height = height_screen * 4 / 6;
        setSkuProperty.getWindow().setAttributes(params);
        Window window = setSkuProperty.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.map_switch_anim1);
        setSkuProperty.show();
    }
    Dialog dialog;
    /**
     * 显示更多菜单
     * @param view 菜单的锚点视图
     */
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.activity_menu_more, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        // Sharing is refused while the off-shelf notice is showing.
                        if (noGoodsToas.getVisibility()==View.VISIBLE){
                            DefaultToast.shortToast(Goods_Online_Detail_View.this, "该商品已下架,无法分享");
                        }else{
                            menuWindow2.showAtLocation(findViewById(R.id.goods_info_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }

                        break;
                    case R.id.action_index:
                        Intent intent = new Intent(Goods_Online_Detail_View.this, MainIndexActivity.class);
                        intent.putExtra("address",0);
                        intent.putExtra("come_menu",true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.action_fk:
                        Intent work = new Intent(Goods_Online_Detail_View.this, FeedbackActivity.class);
                        startActivity(work);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }
    /**
     * Add-to-cart response read by fastjson; flag stays false unless the response sets it.
     */
    private static class resultInfo{
        private String info;

        public String getInfo() {
            // A missing info falls back to a generic failure text, so the toast never shows null.
            if (info==null){
                info = "加入购物车失败";
            }
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        private boolean flag;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }
    private List<couponBean.CouponListBean> couponList = new ArrayList<couponBean.CouponListBean>();
    private List<couponBean.CouponListBean> realcouponList = new ArrayList<couponBean.CouponListBean>();
    private void getCoupon(){
        String CouponUrl = MyString.APP_SERVER_PATH+"coupon/shop/couponList.htm";
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("shopId", shopId);
        if (JallatixApplication.isShowLog){
            Logger.getLogger(getClass()).d("获取优惠券=%s", CouponUrl);
        }
        initXutils.Post(CouponUrl, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                couponBean bean = JSON.parseObject(result,couponBean.class);
                if (bean!=null){
                    couponList = bean.getCouponList();
                    if (couponList==null){
                        couponList = new ArrayList<couponBean.CouponListBean>(0);
                    }
                    if (couponList.size()>0) {
                        for (int i = 0; i < couponList.size(); i++) {
                            // Only coupons with status "1" and some quantity left are kept.
                            if ("1".equals(couponList.get(i).getStatus()) && couponList.get(i).getLeftQuantity()>0) {
                                // realcouponList is appended to on each response, not replaced.
                                realcouponList.add(couponList.get(i));
                            }
                        }
                        if (realcouponList.size() > 0) {
                            // Message 6666 is sent only when at least one usable coupon exists.
                            handler.sendEmptyMessage(6666);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Keeps couponList non-null after a failed request.
                if (couponList==null){
                    couponList = new ArrayList<couponBean.CouponListBean>(0);
                }
            }
        });
    }
}
