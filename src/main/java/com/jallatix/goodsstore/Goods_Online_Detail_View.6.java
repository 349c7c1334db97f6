package com.jallatix.goodsstore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.waimai.MyViewGroup;
import com.yunzhonggou.yiwukan.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class Goods_Online_Detail_View extends CheckWifiActivity implements View.OnClickListener{
    //******************************************属性选择器*********************************************//
    Dialog setProperty,dialog,dialog1,dialog2;
    LinearLayout com_jallatix_property_layout;
    /**
     *属性按钮文字颜色
     */
    ColorStateList csl;
    /**
     * minNumber 最少购买量
     * saleNumber 供货量
     * smallnum 最小购买量
     */
    private String minNumber;String saleNumber = "",smallnum;
    /**商品图片*/
    ArrayList<String> listPicture = new ArrayList<>();
    //点击属性
    Button com_jallatix_property_layout_to_add,com_jallatix_property_layout_add,com_jallatix_property_layout_del,
            com_jallatix_property_layout_buy,com_jallatix_property_layout_car;
    EditText com_jallatix_property_layout_count;
    TextView com_jallatix_property_layout_pro_select,com_jallatix_property_layout_shopcar_count;
    LinearLayout com_jallatix_property_layout_to_show_go;LinearLayout.LayoutParams params_show;int height_screen;
    LinearLayout loading_view;
    /**
     * com_jallatix_property_layout_car_isCan 是否可以提交到购物车
     * property_size 商品属性个数
     */
    private boolean com_jallatix_property_layout_car_isCan = true;int property_size;JSONArray propertyList;
    Map<String, String>map = new HashMap<String, String>();Map<Integer, String>map_tv = new HashMap<>();Map<String,String>map_reslut = new HashMap<>();

    //**************************批发价格*************************///
    private TextView yiwujia_min;
    private TextView yiwujia_min_jiage;
    private TextView yiwujia_modle;
    private TextView yiwujia_modle_jiage;
    private TextView yiwujia_max;
    private TextView yiwujia_max_jiage;
    /**
     *按购买数量从阶梯价格中取出对应单价，未找到时返回0
     */ public String returnPrice(String sl,String priceListString){
        String curPrice = "0", string;JSONObject object;String startNumber,endNumber;
        try {
            JSONArray jsArray = new JSONArray(priceListString);
            int jsArrayLen = jsArray.length();
            // The tiers are scanned from last to first, and the first match wins, so where tiers
            // overlap the later one is used. For example, with tiers 1–9 at "10" and 10–null at
            // "8", sl "12" gives "8" and sl "5" gives "10".
            for (int i = jsArrayLen - 1; i>=0; i--) {
                object = (JSONObject) jsArray.get(i);
                startNumber=object.getString("startNumber");
                endNumber=object.getString("endNumber");
                string=object.getString("sellPrice");
                // The open-ended top tier has endNumber as the text "null", so only the lower
                // bound is checked.
                if (endNumber.equals("null")) {   //如_sl大于_startNumber则选定
                    if (Integer.valueOf(sl) >= Integer.valueOf(startNumber)) {
                        return string;
                    }
                } else {                        //如_sl在_startNumber、_endNumber之间则选定
                    if (Integer.valueOf(sl) >= Integer.valueOf(startNumber) &&
                            Integer.valueOf(sl) <= Integer.valueOf(endNumber)) {
                        return string;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure (a non-numeric sl or bound, a missing key, or bad JSON) lands
            // here. The method then falls through to return "0", the same as when no tier matches.
            DefaultToast.shortToast(this, "获取阶梯价失败");
        }
        return  curPrice;
    }

    //***************************************************************************************//
    String juprice;int isJuFlag;String jumaxNum;String justartNum;
    Handler handler;
    //弹出对话框，提示不能购买自己店铺的商品
    public void createDialog1() {
        // The dialog is built here but not shown; callers call show() on dialog1.
        dialog1 = new Dialog(this, R.style.dialog);
        LayoutInflater prompts = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = prompts.inflate(R.layout.alterdialog_layout, null);
        dialog1.setContentView(v);
        dialog1.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        // Only the confirm button is shown, so this is a single-choice notice.
        cancelButton.setVisibility(View.GONE);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title= (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        // The content view is hidden, and the message is carried by the title alone.
        alter_dialog_content.setVisibility(View.GONE);alter_dialog_title.setText("您不能购买自己店铺里的商品");
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

    /**
     *添加成功提示框
     *
     */
    public void createDialog2() {
        dialog2 = new Dialog(this, R.style.dialog);
        LayoutInflater prompts = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = prompts.inflate(R.layout.alterdialog_layout, null);
        dialog2.setContentView(v);
        dialog2.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title= (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.GONE);alter_dialog_title.setText("商品已加入购物车");
        sureButton.setText("去购物车");
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // "Go to cart" opens MainIndexActivity with these extras and slides the new screen
                // in from the left.
                Intent intent = new Intent(Goods_Online_Detail_View.this, MainIndexActivity.class);
                intent.putExtra("address", 1);
                intent.putExtra("come_menu", true);
                startActivity(intent);
                overridePendingTransition(com.yunzhonggou.yiwukan.R.anim.push_left_in, com.yunzhonggou.yiwukan.R.anim.push_left_out);
            }
        });
        cancelButton.setText("再逛逛");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // "Keep browsing" also closes the property picker, if it is open, so the user
                // returns to the goods page.
                if (setProperty != null && setProperty.isShowing()) {
                    setProperty.dismiss();
                }
            }
        });
    }
    /**选择器展开*/
    @SuppressLint("UseSparseArrays")
    public void createProperty(int type,boolean isJuPianYi) {
        // In this mode the limits come from the ju fields. saleNumber becomes the purchase cap,
        // and the add and submit checks below compare against it.
        if (isJuPianYi) {
            saleNumber = jumaxNum;
            smallnum = justartNum;
            minNumber = justartNum;
        }
        setProperty = new Dialog(this,R.style.dialog);
        LayoutInflater LayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.inflate(R.layout.alterdialog_property_layout, null);
        View vv = LayoutInflater.inflate(R.layout.alterdialog_property_layout_count, null);
        loading_view = (LinearLayout) v.findViewById(R.id.loading_view);TextView tipTextView = (TextView) v
                .findViewById(R.id.tipTextView);
        //设置消息
        tipTextView.setText("数据提交中");
	    /*To_Show_Go*/com_jallatix_property_layout_to_show_go = (LinearLayout) vv.findViewById(R.id.com_jallatix_property_layout_to_show_go);
        ImageView com_jallatix_property_layout_pro_img = (ImageView) v.findViewById(R.id.com_jallatix_property_layout_pro_img);
        //设置产品默认显示图片
        if (listPicture!=null &&listPicture.size() >0) {
            // The first picture is used as the picker thumbnail. With no pictures, the image keeps
            // its layout default.
            x.image().bind(com_jallatix_property_layout_pro_img, listPicture.get(0),imageOptions);
        }//设置颜色尺码大小/com_jallatix_property_layout
        com_jallatix_property_layout = (LinearLayout) v.findViewById(R.id.com_jallatix_property_layout);
        TextView property_top_big_price = (TextView) v.findViewById(R.id.property_top_big_price);
        TextView property_top_middle_price = (TextView) v.findViewById(R.id.property_top_middle_price);
        TextView property_top_min_price = (TextView) v.findViewById(R.id.property_top_min_price);
        TextView property_top_min_count = (TextView) v.findViewById(R.id.property_top_min_count);
        TextView property_top_middle_count = (TextView) v.findViewById(R.id.property_top_middle_count);
        TextView property_top_big_count = (TextView) v.findViewById(R.id.property_top_big_count);
        TextView com_jallatix_property_layout_pro_kucun = (TextView) v.findViewById(R.id.com_jallatix_property_layout_pro_kucun);
        if (isJuPianYi) {
            property_top_big_price.setVisibility(View.GONE);property_top_middle_price.setVisibility(View.GONE);
            property_top_middle_count.setVisibility(View.GONE);property_top_big_count.setVisibility(View.GONE);
            // Each label is copied only when its source view on the page is visible; otherwise the
            // layout default stays.
            if (yiwujia_min.getVisibility() == View.VISIBLE) {
                property_top_min_count.setText("最小购买量 " + justartNum);
            }
            if (yiwujia_min_jiage.getVisibility() == View.VISIBLE) {
                // juprice is divided by 100 for display. For example, "1250" shows as 12.5. A
                // non-numeric juprice throws here.
                property_top_min_price.setText("巨便宜价￥"
                        + String.valueOf(Double.valueOf(juprice) / 100));

            }
            com_jallatix_property_layout_pro_kucun.setText("限购数量" + jumaxNum);
        } else {
            if (yiwujia_min.getVisibility() == View.VISIBLE) {
                property_top_min_count.setText(yiwujia_min.getText().toString());
            }
            if (yiwujia_max_jiage.getVisibility() == View.VISIBLE) {
                property_top_big_price.setText(yiwujia_max_jiage.getText().toString());
            }
            if (yiwujia_min_jiage.getVisibility() == View.VISIBLE) {
                property_top_min_price.setText(yiwujia_min_jiage.getText().toString());
            }
            if (yiwujia_modle.getVisibility() == View.VISIBLE) {
                property_top_middle_count.setText(yiwujia_modle.getText().toString());
            }
            if (yiwujia_max.getVisibility() == View.VISIBLE) {
                property_top_big_count.setText(yiwujia_max.getText().toString());
            }
            if (yiwujia_modle_jiage.getVisibility() == View.VISIBLE) {
                property_top_middle_price.setText(yiwujia_modle_jiage.getText().toString());
            }
            // Outside ju mode the stock line shows saleNumber as passed in. It is only overwritten
            // in the ju branch above.
            com_jallatix_property_layout_pro_kucun.setText("供货量" + saleNumber);
        }
        /**选中的产品属性*/com_jallatix_property_layout_pro_select = (TextView) v.findViewById(R.id.com_jallatix_property_layout_pro_select);
        /**产品数量*/com_jallatix_property_layout_count = (EditText) vv.findViewById(R.id.com_jallatix_property_layout_count);
        // The quantity starts at minNumber, which in ju mode is justartNum.
        com_jallatix_property_layout_count.setText(minNumber);
        com_jallatix_property_layout_count.addTextChangedListener(Countwatcher);
        /**购物车上显示选中的数量*/com_jallatix_property_layout_shopcar_count = (TextView) vv.findViewById(R.id.com_jallatix_property_layout_shopcar_count);
        /**数量加减*/com_jallatix_property_layout_add = (Button) vv.findViewById(R.id.com_jallatix_property_layout_add);
        com_jallatix_property_layout_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty quantity becomes "1" instead of being incremented.
                if (com_jallatix_property_layout_count.getText() == null) {
                    com_jallatix_property_layout_count.setText("1");
                } else {
                    String c = com_jallatix_property_layout_count.getText().toString();
                    if (c.length() == 0) {
                        com_jallatix_property_layout_count.setText("1");
                    } else {
                        // An increment is refused only when the count equals saleNumber exactly.
                        // The submit handler repeats the check with ">". parseInt throws if either
                        // value is not a number.
                        if (Integer.parseInt(com_jallatix_property_layout_count.getText().toString()) == Integer
                                .parseInt(saleNumber)) {
                            if (isJuPianYi) {
                                DefaultToast.shortToast(Goods_Online_Detail_View.this, "不允许超过限购数量");
                            }else {
                                DefaultToast.shortToast(Goods_Online_Detail_View.this, "不允许超过库存量");
                            }
                            return;
                        }
                        com_jallatix_property_layout_count.setText((Integer.parseInt(com_jallatix_property_layout_count.getText()
                                .toString()) + 1) + "");
                    }
                }
                setChange(1);
            }
        });
        com_jallatix_property_layout_del = (Button) vv.findViewById(R.id.com_jallatix_property_layout_del);
        com_jallatix_property_layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com_jallatix_property_layout_count.getText() != null) {
                    String c = com_jallatix_property_layout_count.getText().toString();
                    if (c.length() != 0) {
                        int count = Integer.parseInt(c);
                        // Decrementing stops at 0, so the count never goes negative from this
                        // button.
                        if (count != 0) {
                            com_jallatix_property_layout_count.setText((count - 1) + "");
                            setChange(1);
                        }
                    }
                }
            }
        });
        /**提交到购物车*/com_jallatix_property_layout_car = (Button) v
                .findViewById(R.id.com_jallatix_property_layout_car);
        com_jallatix_property_layout_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart button is disabled as soon as it is tapped, before any checks run.
                com_jallatix_property_layout_car.setEnabled(false);
                //判断属性是否完整
                if (property_size > 0 && map.size() != property_size) {
                    DefaultToast.shortToast(Goods_Online_Detail_View.this, "请选择产品的属性");
                    return;
                }
                //判断数量是否为空，或0
                if (com_jallatix_property_layout_count.getText().toString().equals("0")
                        || com_jallatix_property_layout_count.getText().toString().equals("")) {
                    DefaultToast.shortToast(Goods_Online_Detail_View.this, "数量不能小于0");
                    return;
                }
                //判断数量是否超过库存量
                if (Integer.parseInt(com_jallatix_property_layout_count.getText().toString()) > Integer
                        .parseInt(saleNumber)) {
                    // The message here depends on isJuFlag, while the add button's message depends
                    // on isJuPianYi.
                    if (isJuFlag != 0) {
                        DefaultToast.shortToast(x.app(), "不允许超过限购数量");
                    }else {
                        DefaultToast.shortToast(x.app(), "不允许超过库存量");
                    }
                    return;
                }
                //先置为可提交，setChange(3333)中可能改为不可提交
                com_jallatix_property_layout_car_isCan = true;
                setChange(3333);
                //符合购物车数量及提交限制，即提交到购物车
                if(com_jallatix_property_layout_car_isCan){
                    // minNumber can hold the text "null". It is turned into "0" before the handler
                    // reads it.
                    if ("null".equals(minNumber)) {
                        minNumber = "0";
                    }
                    handler.sendEmptyMessage(1002);
                }
            }
        });
        /**立即购买*/com_jallatix_property_layout_buy = (Button) v
                .findViewById(R.id.com_jallatix_property_layout_buy);
        com_jallatix_property_layout_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button is disabled as soon as it is tapped. Unlike the cart button, it
                // runs no property or quantity checks before posting to the handler.
                com_jallatix_property_layout_buy.setEnabled(false);
                if ("null".equals(minNumber)) {
                    minNumber = "0";
                }
                handler.sendEmptyMessage(10002);
            }
        });
        com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));
        // Type 1 shows only the add-to-cart button; any other value shows only buy-now.
        if (type == 1) {
            /**只显示加入购物车*/com_jallatix_property_layout_car.setVisibility(View.VISIBLE);
            com_jallatix_property_layout_buy.setVisibility(View.GONE);
        } else {
            /**只显示立即购买*/com_jallatix_property_layout_car.setVisibility(View.GONE);
            com_jallatix_property_layout_buy.setVisibility(View.VISIBLE);
        }
        params_show = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_show.setMargins(0, 10, 0, 0);
        com_jallatix_property_layout_to_add = (Button) vv
                .findViewById(R.id.com_jallatix_property_layout_to_add);
        com_jallatix_property_layout_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChange(1);
            }
        });

        setProperty.setContentView(v);
        setProperty.setCanceledOnTouchOutside(true);
        // The window attributes are set before show(), so the full-width, bottom-anchored size
        // applies from the first frame.
        WindowManager.LayoutParams params = setProperty.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog height is two thirds of height_screen. With 1920 this gives 1280. The
        // multiplication happens before the integer division, so little precision is lost.
        params.height = height_screen * 4 / 6;
        setProperty.getWindow().setAttributes(params);
        Window window = setProperty.getWindow();
        int anim = R.style.map_switch_anim1;
        window.setWindowAnimations(anim);
        window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);


        if(propertyList == null) {
            propertyList = new JSONArray();
        }
        // property_size is set after the button handlers are built. Those handlers read the field
        // when clicked, so they see this value.
        property_size = propertyList.length();
        csl = ActivityCompat.getColorStateList(x.app(), R.color.property_radio_text);
        LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_btn.setMargins(20, 10, 0, 0);
        // Only map_tv is reset for a new dialog. map and map_reslut keep their entries from
        // earlier opens.
        map_tv.clear();
        for (int i = 0; i < property_size; i++) {
            JSONObject js;
            try {
                js = (JSONObject) propertyList.get(i);
                TextView tv = new TextView(this);
                tv.setLayoutParams(params_btn);
                tv.setText(js.getString("pvalue") + ":");
                // A label already used by an earlier property gets "1" appended so the keys in map
                // stay distinct. Only one suffix is tried: a third identical label also becomes
                // "name1:" and shares a key.
                if (!map_tv.isEmpty()) {
                    if (map_tv.containsValue(tv.getText().toString())) {
                        tv.setText(js.getString("pvalue")+"1" + ":");;//重复1KEY
                    }
                }
                // Each ':'-separated part of cvalue becomes one radio option in this property's
                // group.
                String[] cvalue = js.getString("cvalue").split(":");
                map_tv.put(i, tv.getText().toString());
                MyViewGroup group = new MyViewGroup(this);
                // The group id equals the property index, so the listener can find this property's
                // label in map_tv.
                group.setId(i);
                for (int c = 0; c < cvalue.length; c++) {
                    RadioButton tempButton = new RadioButton(this);
                    tempButton.setBackgroundResource(R.drawable.property_radio);
                    tempButton.setButtonDrawable(android.R.color.transparent);
                    tempButton.setText(cvalue[c]);
                    if (csl != null) {
                        tempButton.setTextColor(csl);
                    }
                    // Each option id is (i+1)*100 + c. For example, property 0 option 3 gives 103
                    // and property 2 option 0 gives 300. Ids stay unique only while each property
                    // has fewer than 100 options.
                    tempButton.setId((i+1) * 100 + c);
                    tempButton.setGravity(Gravity.CENTER);
                    group.addView(tempButton);
                }
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The checked button is looked up in the dialog root v, where the group is
                        // attached.
                        RadioButton rb = (RadioButton) v.findViewById(checkedId);
                        String waterIn = rb.getText().toString();
                        // The map is keyed by the property label, so choosing another option in
                        // the same group replaces the earlier choice. The map size then counts
                        // properties, not clicks.
                        map.put(map_tv.get(group.getId()), waterIn);
                        StringBuffer sb = new StringBuffer();
                        // HashMap iteration order is not defined, so the order of the parts in sb
                        // follows the map rather than the property order. map_reslut is looked up
                        // with this exact string.
                        for (String s : map.keySet()) {
                            sb.append(s).append(map.get(s)).append(",");
                        }
                        com_jallatix_property_layout_pro_select.setText("已选择 " + sb.toString());
                        if (map.size() == property_size) {
                            com_jallatix_property_layout_to_add.setEnabled(true);
                            com_jallatix_property_layout_count.setEnabled(true);
                            com_jallatix_property_layout_del.setEnabled(true);
                            com_jallatix_property_layout_add.setEnabled(true);
                            // Once every property has a choice, the count is restored from
                            // map_reslut for this combination if present; otherwise the current
                            // count is kept.
                            com_jallatix_property_layout_count.setText(map_reslut.get(sb.toString())== null? com_jallatix_property_layout_count.getText().toString():map_reslut.get(sb.toString()));
                        }
                        setChange(2);
                        // 通知更新数据
                    }
                });
                com_jallatix_property_layout.addView(tv);
                com_jallatix_property_layout.addView(group);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The count row is added after all property rows, so it appears below them.
        com_jallatix_property_layout.addView(vv);
        setProperty.show();
    }

}
