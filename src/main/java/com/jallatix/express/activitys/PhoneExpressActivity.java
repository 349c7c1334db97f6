/*
 * Runs the send-express screen: the user picks a recipient, a sender and a courier on three child
 * screens started for result, types a weight and a note, and submits an order to the server. On
 * start it asks the server for the user's sender data and fills the sender card from the last
 * order's default address, or else from registration data. onActivityResult writes each choice
 * into both the views and plain fields (province, city, district, market, floor, courier area and
 * identifier), and toSubmit reads those fields back. Submission therefore depends on the child
 * screens or the lookup having run first, and each server call clears and refills the shared
 * request map.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.models.MarketType;
import com.jallatix.express.models.kuaidi;
import com.jallatix.express.models.senderAddress;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发快递.
 */
@ContentView(R.layout.activity_send_express_layout)
public class PhoneExpressActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    /**
     * Overlay shown while the order post is in flight; both the success and the error callback
     * hide it again.
     */
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;// 底层加载loadingView
    // 1 收件人信息相关
    @ViewInject(R.id.send_express_set_shou_layout)
    private LinearLayout set_shou_layout;// 收件人信息的未设置布局
    /**
     * Each section has two layouts that toggle: a "not set" placeholder and a filled card. Both
     * open the same child screen, and any code that fills the card also hides the placeholder.
     */
    @ViewInject(R.id.send_express_shou_layout)
    private LinearLayout shou_layout;// 收件人信息的设置完毕布局

    @ViewInject(R.id.send_express_shou_name)
    private TextView shou_name;// 收件人姓名
    @ViewInject(R.id.send_express_shou_phone)
    private TextView shou_phone;// 收件人电话
    @ViewInject(R.id.send_express_shou_city)
    private TextView shou_city;// 收件人省 市 县
    @ViewInject(R.id.send_express_shou_address)
    private TextView shou_address;// 收件人地址

    /**
     * Recipient province, city and district are set only from the recipient result and are posted
     * as state, city and district; they stay null until a recipient is chosen.
     */
    private String sheng;// 省
    private String shi;// 市
    private String qu;// 区

    // 2 寄件人信息相关
    @ViewInject(R.id.send_express_set_ji_layout)
    private LinearLayout set_ji_layout;// 寄件人信息未设置布局
    @ViewInject(R.id.send_express_ji_layout)
    private LinearLayout ji_layout;// 寄件人信息的设置完毕布局

    @ViewInject(R.id.send_express_ji_name)
    private TextView ji_name;// 寄件人姓名
    @ViewInject(R.id.send_express_ji_phone)
    private TextView ji_phone;// 寄件人电话
    @ViewInject(R.id.send_express_ji_address)
    private TextView ji_address;// 寄件人地址
    @ViewInject(R.id.send_express_ji_boothno)
    private TextView ji_bothno;// 寄件人摊位号
    /**
     * Sender data from the server, null until getAddress gets a long enough response; it is passed
     * to the sender list screen.
     */
    private senderAddress senderAddr;// 已经设置的寄件人信息

    /**
     * Sender market as received, either a numeric code that MarketType.getName resolves or a
     * market name already; toSubmit matches the resolved name against the courier area but posts
     * this raw value.
     */
    private String submarket;// 寄件人市场
    /**
     * Sender floor, placed between market and booth in the posted sender string.
     */
    private String jifloor;// 寄件人楼层

    // 3 快递公司
    @ViewInject(R.id.send_express_set_kuaidi_layout)
    private LinearLayout set_kuaidi_layout;// 快递公司未设置布局
    @ViewInject(R.id.send_express_kuaidi_layout)
    private LinearLayout kuaidi_layout;// 快递公司已经设置布局

    @ViewInject(R.id.send_express_kuaidi_img)
    private ImageView kuaidi_img;// 快递Logo
    @ViewInject(R.id.send_express_kuaidi_name)
    private TextView kuaidi_name;// 快递名字
    @ViewInject(R.id.send_express_kuaidi_area)
    private TextView kuaidi_area;// 快递接件区域

    /**
     * Pickup area text of the chosen courier. toSubmit searches it for the sender's zone name, and
     * a null value rejects any sender whose market names a zone.
     */
    private String kuaidiQu;// 快递适配的范围
    /**
     * Courier identifier as returned by the list screen, for example shunfeng; it is posted as
     * expessCompany.
     */
    private String kuaidiname;// 快递公司标识

    // 4 其他信息
    @ViewInject(R.id.send_express_weight)
    private EditText weight;
    @ViewInject(R.id.send_express_info)
    private EditText info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("发快递");
        // 初始化收件人地址
        set_shou_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both recipient layouts launch the same editor with request code 9999.
                // overridePendingTransition follows the start call so the slide animation applies
                // to that transition.
                Intent edit = new Intent(PhoneExpressActivity.this,
                        EditAddressActivity.class);
                startActivityForResult(edit, 9999);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        shou_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent edit = new Intent(PhoneExpressActivity.this,
                        EditAddressActivity.class);
                startActivityForResult(edit, 9999);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        // 初始化寄件人地址
        set_ji_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent edit = new Intent(PhoneExpressActivity.this,
                        SenderAddrListActivity.class);
                // Passes the current sender data, which is still null if the lookup has not
                // finished or found nothing.
                edit.putExtra("senderAddr", senderAddr);
                startActivityForResult(edit, 8888);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        ji_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent edit = new Intent(PhoneExpressActivity.this,
                        SenderAddrListActivity.class);
                edit.putExtra("senderAddr", senderAddr);
                startActivityForResult(edit, 8888);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        // 初始化快递公司
        set_kuaidi_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent edit = new Intent(PhoneExpressActivity.this,
                        KuaidiListActivity.class);
                startActivityForResult(edit, 7777);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        kuaidi_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent edit = new Intent(PhoneExpressActivity.this,
                        KuaidiListActivity.class);
                startActivityForResult(edit, 7777);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        // 获取寄件人信息(优先历史下单地址,其次注册信息地址)
        getAddress();

        weight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Treats the IME done action and a hardware Enter the same way; event is null for
                // IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (immKeyboard.isActive()) {
                        immKeyboard.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    // Returning true consumes the action so the editor does no default handling of
                    // it; any other action returns false and keeps the default behavior.
                    return true;
                }
                return false;
            }

        });
        // Same keyboard handling as the weight field, applied to the note field.
        info.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (immKeyboard.isActive()) {
                        immKeyboard.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * 功能:获取该用户最上一次寄件人信息
     */
    private void getAddress() {
        // The map is shared with toSubmit, so it is cleared first to drop keys left over from an
        // earlier request.
        map.clear();
        map.put("uuid", User.uuid);

        String url = DataAPI.senderAddressAPI;
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // 根据寄件人地址接口请求结果显示最近的寄件人地址或注册信息地址
                if (result != null && result.length() > 20) {
                    // Only responses longer than 20 characters are parsed; a null or shorter
                    // result falls to the last else and keeps the placeholder showing.
                    set_ji_layout.setVisibility(View.GONE);
                    ji_layout.setVisibility(View.VISIBLE);
                    senderAddress addr = JSON.parseObject(
                            result,
                            senderAddress.class);
                    senderAddr = addr;
                    // Prefers the last order's default address, and counts it as usable only when
                    // its name is set.
                    if (addr.getDefaultAddress() != null
                            && addr.getDefaultAddress().getName() != null) {
                        ji_name.setText(addr.getDefaultAddress()
                                .getName());
                        ji_phone.setText(addr.getDefaultAddress()
                                .getMobile());
                        jifloor = addr.getDefaultAddress().getFloor();
                        // The stored market may be a numeric code or a name. For example, a
                        // submarket of "3" shows MarketType.getName(3) followed by floor and
                        // booth, with no separator between the parts.
                        if (StringsUtils.isNumeric(addr.getDefaultAddress().getSubmarket())) {
                            ji_address.setText(MarketType.getName(Integer.valueOf(addr
                                    .getDefaultAddress().getSubmarket()))
                                    + addr.getDefaultAddress().getFloor()
                                    + addr.getDefaultAddress()
                                    .getBoothNo());
                        } else {
                            ji_address.setText(addr.getDefaultAddress()
                                    .getSubmarket()
                                    + addr.getDefaultAddress().getFloor()
                                    + addr.getDefaultAddress()
                                    .getBoothNo());
                        }
                        submarket = addr.getDefaultAddress()
                                .getSubmarket();
                        ji_bothno.setText(addr.getDefaultAddress()
                                .getBoothNo());
                    } else if (addr.getRegName() != null) {
                        // Registration fallback: the floor comes from the registered subfloor, and
                        // the card shows market name, a tab and the floor, with the booth number
                        // only in its own view.
                        jifloor = addr.getRegSubfloor();
                        ji_name.setText(addr.getRegName());
                        ji_phone.setText(addr.getRegMobile());
                        ji_address.setText(MarketType.getName(Integer.valueOf(addr
                                .getRegMarket()))
                                + "\t"
                                + jifloor);
                        submarket = addr.getRegMarket();
                        ji_bothno.setText(addr.getRegBoorhNo());
                    } else {
                        // 没有历史下单寄件人
                        set_ji_layout.setVisibility(View.VISIBLE);
                        // Neither source has a name, so the card goes back to the placeholder even
                        // though the response parsed.
                        ji_layout.setVisibility(View.GONE);
                    }
                } else {
                    // 没有历史下单寄件人
                    set_ji_layout.setVisibility(View.VISIBLE);
                    ji_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Dispatches on resultCode, not requestCode, so each child screen must return 9999, 8888
        // or 7777 as its result code. A null data intent leaves the screen unchanged.
        if (resultCode == 9999) {// 收件人信息维护
            if (data != null) {
                sheng = data.getStringExtra("sheng");
                shi = data.getStringExtra("shi");
                qu = data.getStringExtra("qu");
                shou_name.setText(data.getStringExtra("name"));
                shou_phone.setText(data.getStringExtra("phone"));
                // Shows province, city and district joined with no separator; a missing extra is
                // null and prints as "null".
                shou_city.setText(sheng + shi + qu);
                shou_address.setText(data.getStringExtra("address"));
                shou_layout.setVisibility(View.VISIBLE);
                set_shou_layout.setVisibility(View.GONE);
            }
        } else if (resultCode == 8888) {// 寄件人信息维护
            if (data != null) {
                set_ji_layout.setVisibility(View.GONE);
                ji_layout.setVisibility(View.VISIBLE);
                // Replaces the floor and market with the list screen's choice. Unlike the
                // server-filled card, the address line here shows market and floor separated by a
                // tab, without the booth.
                jifloor = data.getStringExtra("floor");
                submarket = data.getStringExtra("submarket");
                ji_name.setText(data.getStringExtra("name"));
                ji_phone.setText(data.getStringExtra("phone"));
                ji_bothno.setText(data.getStringExtra("boothno"));
                if (StringsUtils.isNumeric(submarket)) {
                    ji_address.setText(MarketType.getName(Integer
                            .valueOf(submarket)) + "\t" + jifloor);
                } else {
                    ji_address.setText(submarket + "\t" + jifloor);
                }
            }
        } else if (resultCode == 7777) {// 快递公司选择维护
            if (data != null) {
                // The courier arrives as a serialized KuaidiBean under the key kuaidi; if the bean
                // is missing, nothing changes.
                kuaidi.KuaidiBean bean = (kuaidi.KuaidiBean) data.getSerializableExtra("kuaidi");
                if (bean != null) {
                    kuaidiQu = bean.getQuyu();
                    // Known identifiers map to a display name and, for most of them, a logo; an
                    // unknown identifier is shown as its raw text.
                    if (bean.getName().equals("shunfeng")) {
                        kuaidi_img.setImageResource(R.mipmap.shunfeng);
                        kuaidi_name.setText("顺丰快递");
                    } else if (bean.getName().equals("zhongtong")) {
                        kuaidi_img.setImageResource(R.mipmap.zhongtong);
                        kuaidi_name.setText("中通快递");
                    } else if (bean.getName().equals("shentong")) {
                        kuaidi_img.setImageResource(R.mipmap.shentong);
                        kuaidi_name.setText("申通快递");
                    } else if (bean.getName().equals("yunda")) {
                        kuaidi_img.setImageResource(R.mipmap.yunda);
                        kuaidi_name.setText("韵达快递");
                    } else if (bean.getName().equals("yuantong")) {
                        kuaidi_name.setText("圆通快递");
                    } else {
                        kuaidi_name.setText(bean.getName());
                    }
                    kuaidi_area.setText(bean.getQuyu());
                    set_kuaidi_layout.setVisibility(View.GONE);
                    kuaidi_layout.setVisibility(View.VISIBLE);
                    // The identifier is stored last, after the card is shown, and this is the
                    // value toSubmit posts.
                    kuaidiname = bean.getName();
                }
            }
        }
    }

    public void toSubmit(View v) {
        // An empty uuid means no logged-in user, so the login screen opens instead and no field is
        // checked.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(),
                    LoginActivity.class);
            toIntent(intent, true, true);
            return;
        }
        // Checks run in the order courier, sender, recipient, weight, and only the first empty one
        // is reported. Each test reads the displayed text, so a filled card counts as set.
        if (kuaidi_name.getText().toString().length() == 0) {
            DefaultToast.shortToast(this, "请设置快递信息");
        } else if (ji_name.getText().toString().length() == 0) {
            DefaultToast.shortToast(this, "请设置寄件人地址");
        } else if (shou_name.getText().toString().length() == 0) {
            DefaultToast.shortToast(this, "请设置收件人地址");
        } else if (weight.getText().toString().length() == 0) {
            DefaultToast.shortToast(this, "请输入快件重量");
        } else {
            // 判断寄件人地址与快递是否匹配
            String marName = StringsUtils.isNumeric(submarket) ? MarketType.getName(Integer
                    .valueOf(submarket)) : submarket;
            // "一区东" is tested before "一区" because any name holding the first also holds the
            // second. The first matching zone decides, and a market naming none of these zones
            // skips the area check entirely.
            if (marName.indexOf("一区东") >= 0) {
                if (kuaidiQu == null || kuaidiQu.indexOf("一区东") < 0) {
                    DefaultToast.shortToast(this, "寄件人地址不在快递接件范围");
                    return;
                }
            } else if (marName.indexOf("一区") >= 0) {
                // For a plain 一区 market, 一区东 is first stripped from the courier area so that a
                // courier serving only 一区东 fails. For example, the area "一区东,二区" becomes ",二区",
                // which has no 一区, so the order is refused.
                if (kuaidiQu == null || kuaidiQu.replace("一区东", "").indexOf("一区") < 0) {
                    DefaultToast.shortToast(this, "寄件人地址不在快递接件范围");
                    return;
                }
            } else if (marName.indexOf("二区") >= 0) {
                if (kuaidiQu == null || kuaidiQu.indexOf("二区") < 0) {
                    DefaultToast.shortToast(this, "寄件人地址不在快递接件范围");
                    return;
                }
            } else if (marName.indexOf("三区") >= 0) {
                if (kuaidiQu == null || kuaidiQu.indexOf("三区") < 0) {
                    DefaultToast.shortToast(this, "寄件人地址不在快递接件范围");
                    return;
                }
            } else if (marName.indexOf("四区") >= 0) {
                if (kuaidiQu == null || kuaidiQu.indexOf("四区") < 0) {
                    DefaultToast.shortToast(this, "寄件人地址不在快递接件范围");
                    return;
                }
            } else if (marName.indexOf("五区") >= 0) {
                if (kuaidiQu == null || kuaidiQu.indexOf("五区") < 0) {
                    DefaultToast.shortToast(this, "寄件人地址不在快递接件范围");
                    return;
                }
            } else if (marName.indexOf("篁园") >= 0) {
                if (kuaidiQu == null || kuaidiQu.indexOf("篁园") < 0) {
                    DefaultToast.shortToast(this, "寄件人地址不在快递接件范围");
                    return;
                }
            }

            // The overlay is shown only after every check passes, so an early return never leaves
            // it visible.
            loading_view.setVisibility(View.VISIBLE);
            // The sender is posted as one comma-joined string: name, market name, floor, booth
            // number, phone.
            String senderAddr = ji_name.getText().toString() + ","
                    + marName + "," + jifloor
                    + "," + ji_bothno.getText().toString() + ","
                    + ji_phone.getText().toString();

            // Cleared because getAddress fills the same map.
            map.clear();
            map.put("uuid", User.uuid);
            map.put("senderAddress", senderAddr);
            map.put("country", "中国");
            map.put("state", sheng);
            map.put("city", shi);
            map.put("district", qu);
            map.put("address", shou_address.getText().toString());
            // Zip code and landline are posted as empty strings; the recipient's number goes in
            // mobile.
            map.put("zipCode", "");
            map.put("receiveName", shou_name.getText().toString());
            map.put("mobile", shou_phone.getText().toString());
            map.put("phone", "");
            map.put("remark", info.getText().toString());
            map.put("weight", weight.getText().toString());
            // Both market keys carry the raw stored value, which may be a numeric code, while
            // senderAddress above carries the resolved name.
            map.put("submarket", submarket);
            map.put("senderMarket", submarket);
            map.put("expessCompany", kuaidiname);

            XUtilsHttp.Post(DataAPI.hairExpressAPI, map,
                    new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // Counts the order as placed when "id" appears anywhere after the
                            // first character of the response; otherwise a retry toast is shown.
                            if (result.indexOf("id") > 0) {
                                Intent edit = new Intent(PhoneExpressActivity.this, HairExpressActivity.class);
                                ExpressActivity.isChange = true;
                                startActivity(edit);
                                overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            } else {
                                DefaultToast.shortToast(PhoneExpressActivity.this, "操作失败,请重试");
                            }
                            // Runs after either branch, so the overlay is hidden whether or not
                            // the order was accepted; onError below covers failed requests.
                            loading_view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            loading_view.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
