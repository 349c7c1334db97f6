/*
 * Runs a screen for adding, editing or deleting one delivery address. The screen may receive a
 * serialized address through the Intent, fills the form from it, and on save posts the form to an
 * add endpoint when the address id is 0 and to an edit endpoint otherwise. Delete sends a GET
 * request. Each network callback posts a code to the Handler, which returns the address through
 * setResult and finishes. Markets come either from the shared Waimai_Activity list or from a
 * download, and message 11 then fills the market label and the picker. When a shop lookup is
 * pending, message 11 also fetches the shop's details to prefill the form and choose a market.
 * loadShopPending makes sure that fetch starts at most once, and only after the market step has
 * succeeded or failed.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.waimai.pickerview.OptionsPopupWindow;
import com.yunzhonggou.yiwukan.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class waimai_my_address_add extends Activity {
    EditText waimai_my_fragment_add_address;
    EditText waimai_my_fragment_add_name;
    Handler handler;
    Button waimai_my_fragment_add_save;
    Button waimai_my_fragment_add_back;
    /**
     * Picker popup over the market items. setShichang gives it its data each time message 11 is
     * handled, and confirming a choice writes address.shichang_id.
     */
    OptionsPopupWindow<market> pwOptions;
    TextView waimai_my_fragment_add_market;
    EditText waimai_my_fragment_add_phone;
    SharedPreferences sp;
    SharedPreferences.Editor spEditor;
    /**
     * Address being edited; it is a fresh instance in add mode. The sex listener, the save click,
     * the picker and the shop prefill all change it before it is sent to the server or returned as
     * the result. Its id of 0 is what makes saveAddress choose the add endpoint.
     */
    address address;

    Button waimai_my_fragment_add_del;
    RadioButton boy;
    RadioButton girl;
    RelativeLayout waimai_address_add_loading;

    /**
     * Shop id used for the prefill request. It comes from User.shopId, with a fallback to the
     * stored "shopId" preference when userType is "1" and User.shopId is empty.
     */
    String yiwugoushopId;

    /**
     * Set only in onCreate, when the addCount extra is 0 and userType is "1". Only
     * loadShopAfterMarkets clears it.
     */
    boolean loadShopPending;

    /**
     * Read from the "userId" preference, empty when absent, and sent with both add and edit
     * requests.
     */
    String userid;

    /**
     * getData replaces this with a fresh list, or it is pointed at the same list object as
     * Waimai_Activity.market_list. loadShopData reads it by the fixed positions 0 to 5, so the
     * order of entries matters.
     */
    private ArrayList<market> market_list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waimai_my_address_fragment_add);
        sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
        spEditor = sp.edit();
        userid = sp.getString("userId", "");
        // Created with no data; setPicker is only called later, from setShichang.
        pwOptions = new OptionsPopupWindow<>(this);
        waimai_my_fragment_add_del = (Button) findViewById(R.id.waimai_my_fragment_add_del);
        Intent getAddress = getIntent();
        waimai_address_add_loading = (RelativeLayout) findViewById(R.id.waimai_address_add_loading);

        address = (address) getAddress.getSerializableExtra("address");
        // With no "address" extra the screen is in add mode and the delete button is hidden. With
        // one, the screen edits that address and delete is shown.
        if (address == null) {
            address = new address();
            waimai_my_fragment_add_del.setVisibility(View.GONE);
        } else {
            waimai_my_fragment_add_del.setVisibility(View.VISIBLE);
        }

        // The shop prefill is only considered when the addCount extra is 0, which is also its
        // value when the extra is missing.
        if (getAddress.getIntExtra("addCount", 0) == 0) {
            yiwugoushopId = User.shopId;
            //如果是卖家，就去抓到商铺的地址信息
            if (User.userType.equals("1") && yiwugoushopId.length() == 0) {
                yiwugoushopId = sp.getString("shopId", "");
            }

            if (User.userType.equals("1")) {
                // The loading overlay stays up until a loadShopData callback hides it.
                waimai_address_add_loading.setVisibility(View.VISIBLE);
                loadShopPending = true;
            }
        }

        RadioGroup group = (RadioGroup) findViewById(R.id.waimai_my_fragment_add_sex);
        boy = (RadioButton) findViewById(R.id.waimai_my_fragment_add_sex_boy);
        girl = (RadioButton) findViewById(R.id.waimai_my_fragment_add_sex_girl);
        // Keeps the two backgrounds and address.sex in step: the boy button sets sex to 1, and any
        // other checked id sets it to 2.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.waimai_my_fragment_add_sex_boy) {
                    boy.setBackgroundResource(R.drawable.sex_sel);
                    girl.setBackgroundResource(R.drawable.sex_nor);
                    address.sex = 1;
                } else {
                    boy.setBackgroundResource(R.drawable.sex_nor);
                    girl.setBackgroundResource(R.drawable.sex_sel);
                    address.sex = 2;
                }
            }

        });

        waimai_my_fragment_add_phone = (EditText) findViewById(R.id.waimai_my_fragment_add_phone);   //获取手机号
        waimai_my_fragment_add_address = (EditText) findViewById(R.id.waimai_my_fragment_add_address);  //获取详细地址
        waimai_my_fragment_add_name = (EditText) findViewById(R.id.waimai_my_fragment_add_name);  //获取姓名

        // Preselects from the incoming address. A sex of 1 or 2 checks a button; any other value,
        // such as 0 on a new address, leaves neither checked.
        if (address.sex == 1) {
            boy.setChecked(true);
            boy.setBackgroundResource(R.drawable.sex_sel);
            girl.setBackgroundResource(R.drawable.sex_nor);
        } else if (address.sex == 2) {
            girl.setChecked(true);
            boy.setBackgroundResource(R.drawable.sex_nor);
            girl.setBackgroundResource(R.drawable.sex_sel);
        }

        // Null fields leave their inputs empty, so in add mode the form starts blank.
        if (address.phone != null) {
            waimai_my_fragment_add_phone.setText(address.phone);
        }
        if (address.username != null) {
            waimai_my_fragment_add_name.setText(address.username);
        }
        if (address.address != null) {
            waimai_my_fragment_add_address.setText(address.address);
        }

        waimai_my_fragment_add_save = (Button) findViewById(R.id.waimai_my_fragment_add_save);
        waimai_my_fragment_add_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: name, market label, address, non-empty phone, then
                // MyString.isMobile on the phone. The first check that fails shows a toast,
                // focuses that field and stops. Name and address are copied into the object as
                // they pass, so a later failure leaves them updated there but not sent. The market
                // check only looks at the label text, not shichang_id.
                if (waimai_my_fragment_add_name.getText().toString().length() > 0) {
                    address.username = waimai_my_fragment_add_name.getText().toString();

                    if (waimai_my_fragment_add_market.getText().toString().length() > 0) {
                        if (waimai_my_fragment_add_address.getText().toString().length() > 0) {
                            address.address = waimai_my_fragment_add_address.getText().toString();

                            if (waimai_my_fragment_add_phone.getText().toString().length() > 0) {
                                if (MyString.isMobile(waimai_my_fragment_add_phone.getText().toString())){
                                    address.phone = waimai_my_fragment_add_phone.getText().toString();

                                    // An UnsupportedEncodingException is only logged; no toast is
                                    // shown and the screen stays open.
                                    try {
                                        saveAddress(address);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(waimai_my_address_add.this, "请填写正确的电话", Toast.LENGTH_SHORT).show();
                                    waimai_my_fragment_add_phone.requestFocus();
                                }

                            } else {
                                Toast.makeText(waimai_my_address_add.this, "请填写电话", Toast.LENGTH_SHORT).show();
                                waimai_my_fragment_add_phone.requestFocus();
                            }

                        } else {
                            Toast.makeText(waimai_my_address_add.this, "请填写地址", Toast.LENGTH_SHORT).show();
                            waimai_my_fragment_add_address.requestFocus();
                        }
                    } else {
                        Toast.makeText(waimai_my_address_add.this, "请填写市场", Toast.LENGTH_SHORT).show();
                        waimai_my_fragment_add_market.requestFocus();
                    }

                } else {
                    Toast.makeText(waimai_my_address_add.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    waimai_my_fragment_add_name.requestFocus();
                }
            }
        });



        waimai_my_fragment_add_back = (Button) findViewById(R.id.waimai_my_fragment_add_back);
        waimai_my_fragment_add_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then sets the slide-out animation for that transition.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        waimai_my_fragment_add_del = (Button) findViewById(R.id.waimai_my_fragment_add_del);
        waimai_my_fragment_add_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the current address.id. The button is hidden in add mode, so only an
                // address passed in can be deleted.
                delAddress(address);
            }
        });


        //获取市场地址List
        waimai_my_fragment_add_market = (TextView) findViewById(R.id.waimai_my_fragment_add_market);
        waimai_my_fragment_add_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows whatever data the last setShichang call gave the picker, anchored to the
                // bottom of the window.
                pwOptions.showAtLocation(waimai_my_fragment_add_market, Gravity.BOTTOM, 0, 0);
            }
        });


        // The Handler has to exist before message 11 is sent on the next lines and before any
        // network callback posts to it.
        setHandler();

        // A non-empty shared list is reused without a request, and message 11 is still sent so the
        // label, the picker and the pending shop fetch follow the same path as after a download.
        if (Waimai_Activity.market_list.isEmpty()) {
            getData();
        } else {
            market_list = Waimai_Activity.market_list;
            handler.sendEmptyMessage(11);
        }

    }

    private void getData() {
        // Starts an empty list on every call, so a retry never keeps stale entries.
        market_list = new ArrayList<>();
        RequestParams params = new RequestParams(MyString.server("http://203.0.113.10:9999/waimai/food_market_json.php?verfication=YOUR_VERIFICATION_KEY"));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expects a JSON array of objects with string fields market_id and
                    // market_name.
                    JSONArray market_list_arr = new JSONArray(result);
                    int count = market_list_arr.length();
                    for (int i = 0; i < count; i++) {
                        market market1 = new market();
                        JSONObject market_ = market_list_arr.getJSONObject(i);
                        market1.market_id = market_.getString("market_id");
                        market1.market_name = market_.getString("market_name");
                        market_list.add(market1);
                        // Sent once per parsed element, so an array of 6 markets posts message 11
                        // six times; an empty array posts none.
                        handler.sendEmptyMessage(11);
                   }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure still calls loadShopAfterMarkets, so a pending shop prefill
                    // runs even without a market list.
                    Toast.makeText(getApplicationContext(), "出错，请稍后再试", Toast.LENGTH_SHORT).show();
                    loadShopAfterMarkets();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), "出错，请稍后再试", Toast.LENGTH_LONG).show();
                // A request error releases the pending shop fetch in the same way as a parse
                // failure.
                loadShopAfterMarkets();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //处理返回键
    @Override
    public void onBackPressed() {
        // finish and the animation are set before the default back handling runs.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * The branch depends on the address field's id, not on the parameter. An id of 0 goes to the
     * add endpoint; any other id goes to the edit endpoint, together with that id. Numeric fields
     * go as strings by concatenation, so sex 2 is sent as "2".
     */
    private void saveAddress(address add) throws UnsupportedEncodingException {
        DefaultToast.longToast(this, "正在执行中....");
        if (address.id == 0) {
            RequestParams params = new RequestParams(MyString.server("http://203.0.113.10:9999/waimai/address_add_json.php"));
            params.addBodyParameter("userid", userid);
            params.addBodyParameter("verfication", "YOUR_VERIFICATION_KEY");
            params.addBodyParameter("phone", address.phone);
            params.addBodyParameter("shichang_id", "" + address.shichang_id);
            params.addBodyParameter("address", address.address);
            params.addBodyParameter("sex", "" + address.sex);
            params.addBodyParameter("username", address.username);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A response of "0" means the add failed. Any other response is read as the
                    // new id, and a non-numeric body makes Integer.valueOf throw
                    // NumberFormatException inside this callback.
                    if (result.equals("0")) {
                        DefaultToast.longToast(waimai_my_address_add.this, "出现未知错误");
                    } else {
                        address.id = Integer.valueOf(result);
                        DefaultToast.longToast(waimai_my_address_add.this, "操作成功");
                        // Message 2 returns the address, now holding its server id, with result
                        // code 30.
                        handler.sendEmptyMessage(2);

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    DefaultToast.longToast(waimai_my_address_add.this, "参数错误....");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } else {
            RequestParams params = new RequestParams(MyString.server("http://203.0.113.10:9999/waimai/address_edit_ok_json.php"));
            params.addBodyParameter("userid", userid);
            params.addBodyParameter("verfication", "YOUR_VERIFICATION_KEY");
            params.addBodyParameter("phone", address.phone);
            params.addBodyParameter("shichang_id", "" + address.shichang_id);
            params.addBodyParameter("address", address.address);
            params.addBodyParameter("sex", "" + address.sex);
            params.addBodyParameter("username", address.username);
            params.addBodyParameter("id", "" + address.id);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Only the exact body "1" counts as success, which leads to message 1 and
                    // result code 20. Any other body only shows a toast and the screen stays open.
                    if (result.equals("1")) {
                        DefaultToast.longToast(waimai_my_address_add.this, "修改成功");
                        handler.sendEmptyMessage(1);
                    } else {
                        DefaultToast.shortToast(waimai_my_address_add.this, "修改失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    DefaultToast.shortToast(waimai_my_address_add.this, "参数错误");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    private void delAddress(address add) {
        // The id and the verification value are added to the query string after MyString.server
        // has been applied to the base path.
        RequestParams params = new RequestParams(MyString.server("http://203.0.113.10:9999/waimai/address_delete_json.php?id=")
                + address.id +"&verfication=YOUR_VERIFICATION_KEY");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only "1" counts as a deletion, which leads to message 3. Anything else leaves
                // the screen open.
                if (result.equals("1")) {
                    handler.sendEmptyMessage(3);
                } else {
                    DefaultToast.shortToast(waimai_my_address_add.this, "出错，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(waimai_my_address_add.this, "服务器出错，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes 1, 2 and 3 each put the address under a different extra (editAddress,
                // saveAddress, delAddress) with result codes 20, 30 and 40, then finish. Code 11
                // handles arrival of the market list.
                switch (msg.what) {
                    case 1:
                        Intent update_data = new Intent();
                        update_data.putExtra("editAddress", address);
                        setResult(20, update_data);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        break;
                    case 2:
                        Intent save_data = new Intent();
                        save_data.putExtra("saveAddress", address);
                        setResult(30, save_data);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        break;
                    case 3:
                        // When the deleted id matches the stored waimai_address_id preference,
                        // that preference is reset to 0 so it no longer holds the removed id.
                        // commit writes it synchronously before the screen finishes.
                        if (address.id == sp.getInt("waimai_address_id", 0)) {
                            spEditor.putInt("waimai_address_id", 0);
                            spEditor.commit();
                        }
                        Intent del_data = new Intent();
                        del_data.putExtra("delAddress", address);
                        setResult(40, del_data);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        break;
                    case 11:
                        // A shichang_id of 0 means no market is chosen yet. Otherwise the label
                        // gets the first market whose string id matches: a shichang_id of 7
                        // matches market_id "7". If nothing matches, the label keeps its current
                        // text.
                        if (address.shichang_id != 0) {
                            int c = market_list.size();
                            for (int i = 0; i < c; i++) {
                                if (market_list.get(i).market_id.equals(String.valueOf(address.shichang_id))) {
                                    waimai_my_fragment_add_market.setText(market_list.get(i).market_name);
                                    break;
                                }
                            }
                        }
                        // The picker is rebuilt with the current list every time code 11 is
                        // handled.
                        setShichang();
                        loadShopAfterMarkets();
                    break;
                }
            }
        };

    }

    // 卖家的商铺信息要等市场列表到了再取（取不到市场列表时照样取）
    private void loadShopAfterMarkets() {
        // The flag is cleared before the call, so repeated code 11 messages or the error paths
        // calling this again never start a second shop fetch.
        if (loadShopPending) {
            loadShopPending = false;
            loadShopData(yiwugoushopId);
        }
    }

    private void setShichang() {
        // With null second and third lists the picker shows one column, and options1 is an index
        // into market_list.
        pwOptions.setPicker(market_list, null, null, true);
        // 设置默认选中的三级项目
        pwOptions.setLabels("", "", "");
        pwOptions.setSelectOptions(0, 0, 0);
        // 监听确定选择按钮
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // market_id is parsed from its string form, so a non-numeric id throws here.
                int market_id = Integer.parseInt(market_list.get(options1).market_id);
                address.shichang_id = market_id;
                waimai_my_fragment_add_market.setText(market_list.get(options1).market_name);

            }
        });
    }
    private void loadShopData(String yiwugoushopId) {
        // GET request for the shop's details by shopId under MyString.APP_SERVER_PATH. The loading
        // overlay is hidden on success, on failure and on a parse error.
        RequestParams params = new RequestParams(MyString.APP_SERVER_PATH + "shopdetail/shop2.htm?shopId=" + yiwugoushopId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                waimai_address_add_loading.setVisibility(View.GONE);

                try {
                    JSONObject json = new JSONObject(result);
                    // Expects shopdetail.shop.contacter, shopdetail.shop.mobile and
                    // shopdetail.shopbooth.marketInfo. The trimmed values overwrite the form
                    // inputs, and the address object only takes them when save reads the inputs.
                    JSONObject shopdetail = json.getJSONObject("shopdetail");
                    JSONObject shop = shopdetail.getJSONObject("shop");
                    JSONObject shopbooth = shopdetail.getJSONObject("shopbooth");
                    String name = shop.getString("contacter").trim();
                    String mobile = shop.getString("mobile").trim();
                    // This local variable hides the address field, so the market assignments below
                    // have to write through waimai_my_address_add.this.address.
                    String address = shopbooth.getString("marketInfo").trim();
                    waimai_my_fragment_add_phone.setText(mobile);
                    waimai_my_fragment_add_address.setText(address);
                    waimai_my_fragment_add_name.setText(name);

                    // The market is chosen by which keyword appears in marketInfo, tested in this
                    // order, and the first match wins. The matches map to list positions 5, 4, 3,
                    // 2 and 1, with position 0 as the fallback. For example, text containing "四区"
                    // but neither "篁园" nor "五区" selects position 3.
                    if (address.indexOf("篁园") >= 0) {
                        int market_id = Integer.parseInt(market_list.get(5).market_id);
                        waimai_my_address_add.this.address.shichang_id = market_id;
                        waimai_my_fragment_add_market.setText(market_list.get(5).market_name);
                    } else if (address.indexOf("五区") >= 0) {
                        int market_id = Integer.parseInt(market_list.get(4).market_id);
                        waimai_my_address_add.this.address.shichang_id = market_id;
                        waimai_my_fragment_add_market.setText(market_list.get(4).market_name);
                    } else if (address.indexOf("四区") >= 0) {
                        int market_id = Integer.parseInt(market_list.get(3).market_id);
                        waimai_my_address_add.this.address.shichang_id = market_id;
                        waimai_my_fragment_add_market.setText(market_list.get(3).market_name);
                    } else if (address.indexOf("三区") >= 0) {
                        int market_id = Integer.parseInt(market_list.get(2).market_id);
                        waimai_my_address_add.this.address.shichang_id = market_id;
                        waimai_my_fragment_add_market.setText(market_list.get(2).market_name);
                    } else if (address.indexOf("二区") >= 0) {
                        int market_id = Integer.parseInt(market_list.get(1).market_id);
                        waimai_my_address_add.this.address.shichang_id = market_id;
                        waimai_my_fragment_add_market.setText(market_list.get(1).market_name);
                    } else {
                        int market_id = Integer.parseInt(market_list.get(0).market_id);
                        waimai_my_address_add.this.address.shichang_id = market_id;
                        waimai_my_fragment_add_market.setText(market_list.get(0).market_name);
                    }

                } catch (Exception e) {
                    // Any exception here only hides the overlay: a missing key, a non-numeric id,
                    // or a list shorter than the chosen position. Inputs already set by that point
                    // stay filled.
                    e.printStackTrace();
                    waimai_address_add_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a request error the overlay is hidden and the form is left as it was, either
                // blank or with the passed address.
                waimai_address_add_loading.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
