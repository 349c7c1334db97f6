/*
 * Collects a sender's name, phone, market, floor, booth number, courier and note, then posts them
 * as a phone-booked express order. onCreate fills two spinners whose listeners turn the chosen
 * position into the submarket code, market name and floor held in fields. Tapping the courier
 * label opens KuaidiListActivity, and onActivityResult keeps the returned courier's name and
 * company info. toSubmit checks login and then each field in a fixed order, and it calls
 * submitOrder only when all of them pass. submitOrder joins the sender details into one
 * comma-separated string, posts the form and opens CSMainActivity on success.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.models.kuaidi;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_send_phone_express_layout)
public class CSSendPhoneExpressActivity extends BaseActivity {

    @ViewInject(R.id.send_express_phone_market)
    private Spinner select_market;

    @ViewInject(R.id.send_express_phone_floor)
    private Spinner send_express_phone_floor;

    @ViewInject(R.id.send_express_phone_name)
    private EditText send_express_phone_name;

    @ViewInject(R.id.send_express_phone_mobile)
    private EditText send_express_phone_mobile;

    @ViewInject(R.id.send_express_phone_boothno)
    private EditText send_express_phone_boothno;

    @ViewInject(R.id.send_express_phone_kuaidi)
    private TextView send_express_phone_kuaidi;

    @ViewInject(R.id.send_express_phone_info)
    private EditText send_express_phone_info;

    @ViewInject(R.id.layout_top_title)
    private TextView title;

    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;



    /**
     * Courier name from the picked bean; it is sent under the expessCompany key.
     */
    String kuaidiname;
    /**
     * Submarket code for the chosen market spinner entry: empty for the prompt entry and null
     * until the spinner's listener first fires, and toSubmit rejects both.
     */
    String submarket;
    /**
     * Label of the chosen market, used as the market part of the sender address string.
     */
    String marName;
    /**
     * Floor number as text ("-1" to "8"), empty for the prompt entry; toSubmit rejects null or
     * empty.
     */
    String jifloor;
    /**
     * Company name and picture URL of the chosen courier, joined by "###".
     */
    String kuaidiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title.setText("发快递");
        send_express_phone_mobile.setInputType(0xD0);
        send_express_phone_boothno.setInputType(0xD0);

        // The courier is picked on a separate screen with request code 7777, and the result comes
        // back through onActivityResult.
        send_express_phone_kuaidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit = new Intent(CSSendPhoneExpressActivity.this, KuaidiListActivity.class);
                startActivityForResult(edit, 7777);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Index 0 is a prompt, not a market, so the selection listener maps it to an empty code
        // and toSubmit refuses it.
        final String[] shengStrings = new String[]{"选择所在市场","商贸城一区","商贸城一区东","商贸城二区","商贸城三区",
                "商贸城四区","商贸城五区","篁园市场"};
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, R.layout.spinner, shengStrings) {
            // Drop-down rows use their own layout; a recycled row is reused, and a new one is
            // inflated only when none is passed in.
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = getLayoutInflater()
                            .inflate(R.layout.spinner_item, parent, false);
                }
                TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
                label.setText(getItem(position));
                return convertView;
            }
        };
        select_market.setAdapter(adp1);
        select_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to the code the server expects, e.g. position 3
                // ("商贸城二区") gives "1003"; positions outside 0 to 7 would leave the previous code
                // in place.
                switch (position) {
                    case 0:
                        submarket = "";
                        break;
                    case 1:
                        submarket = "1001";
                        break;
                    case 2:
                        submarket = "10011";
                        break;
                    case 3:
                        submarket = "1003";
                        break;
                    case 4:
                        submarket = "1004";
                        break;
                    case 5:
                        submarket = "1006";
                        break;
                    case 6:
                        submarket = "1007";
                        break;
                    case 7:
                        submarket = "1008";
                        break;
                }
                // The label is stored for every position, so picking the prompt stores the prompt
                // text as marName.
                marName = shengStrings[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        final String[] floorStrings = new String[]{"选择所在楼层","-1楼", "1楼", "2楼", "3楼", "4楼", "5楼", "6楼", "7楼", "8楼"};
        ArrayAdapter<String> adpfloor = new ArrayAdapter<String>(this, R.layout.spinner, floorStrings) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = getLayoutInflater()
                            .inflate(R.layout.spinner_item, parent, false);
                }
                TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
                label.setText(getItem(position));
                return convertView;
            }
        };
        send_express_phone_floor.setAdapter(adpfloor);
        send_express_phone_floor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 maps to "-1", and each later position n maps to floor n-1, e.g.
                // position 4 ("3楼") gives "3".
                switch (position) {
                    case 0:
                        jifloor = "";
                        break;
                    case 1:
                        jifloor = "-1";
                        break;
                    case 2:
                        jifloor = "1";
                        break;
                    case 3:
                        jifloor = "2";
                        break;
                    case 4:
                        jifloor = "3";
                        break;
                    case 5:
                        jifloor = "4";
                        break;
                    case 6:
                        jifloor = "5";
                        break;
                    case 7:
                        jifloor = "6";
                        break;
                    case 8:
                        jifloor = "7";
                        break;
                    case 9:
                        jifloor = "8";
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked courier is read only when the result code is 7777 and an intent came back; a
        // missing bean keeps the earlier choice.
        if(resultCode == 7777 && data != null){
            kuaidi.KuaidiBean bean = (kuaidi.KuaidiBean) data.getSerializableExtra("kuaidi");
            if(bean != null){
                // The label shows the company name, and its text is what toSubmit checks to see if
                // a courier was chosen.
                send_express_phone_kuaidi.setText(bean.getCompanyName());
                kuaidiname = bean.getName();
                kuaidiInfo = bean.getCompanyName()+"###"+bean.getPicUrl();
            }
        }

    }

    /**
     * 提交代发快递单
     */
    public void toSubmit(View v) {

        // With no uuid the user is sent to login and nothing is validated or posted.
        if (User.uuid.length()==0){
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent,true,true);
            return;
        }
        // Only the first failing check shows a toast. The phone must be 8 to 15 characters long,
        // so "1234567" is refused and an 11-digit number passes.
        if (send_express_phone_name.getText().toString().length()== 0) {
            DefaultToast.shortToast(this, "请设置寄件人姓名");

        } else if (send_express_phone_mobile.getText().toString().length() < 8 || send_express_phone_mobile.getText().toString().length() > 15) {
            DefaultToast.shortToast(this, "请设置寄件人电话");
        } else if (submarket == null || submarket.length()== 0) {
            DefaultToast.shortToast(this, "请选择寄件人所在分区");
        } else if (jifloor == null || jifloor.length() == 0) {
            DefaultToast.shortToast(this, "请选择寄件人所在楼层");
        } else if (send_express_phone_boothno.getText().toString().length()== 0) {
            DefaultToast.shortToast(this, "请设置寄件人商位号");
        } else if (send_express_phone_kuaidi.getText().toString().length() == 0) {
            DefaultToast.shortToast(this, "请选择所用的快递");
        } else {
            //提交订单
            loading_view.setVisibility(View.VISIBLE);
            // The loading view shown just above is hidden again by both callbacks in submitOrder.
            submitOrder();
        }
    }


    /**
     * 代发快递订单信息
     */
    private void submitOrder() {
        // Commas are stripped from the name and mobile and turned into "、" in the booth number so
        // the five parts stay comma-separated. For example, name "ab,c", market "商贸城二区", floor
        // "2", booth "A1,A2" and mobile "13800000000" give "abc,商贸城二区,2,A1、A2,13800000000".
        String senderAddr = send_express_phone_name.getText().toString().replaceAll(",", "")+","+marName +
                ","+jifloor+","+send_express_phone_boothno.getText().toString().replaceAll(",", "、")+
                ","+send_express_phone_mobile.getText().toString().replaceAll(",", "");

        // The map is cleared first so that keys from an earlier request do not go out with this
        // one.
        map.clear();
        map.put("uuid",  User.uuid);
        map.put("senderAddress", senderAddr);
        map.put("country", "中国");
        // Receiver and location fields go out empty, and only the sender string, remark, market
        // codes and courier data carry user input.
        map.put("state", "");
        map.put("city", "");
        map.put("district", "");
        map.put("address", "");
        map.put("receiveName", "");
        map.put("mobile", "");
        map.put("phone", "");
        map.put("remark", send_express_phone_info.getText().toString());
        map.put("weight", "");
        map.put("submarket", submarket);
        map.put("senderMarket ", submarket);//寄件人所在市场
        map.put("expessCompany", kuaidiname);
        map.put("stateid", "");
        map.put("expressPrice", "0");//快递费
        map.put("telAppoint", "1");
        map.put("kuaidiInfo", kuaidiInfo);


        XUtilsHttp.Post(DataAPI.hairExpressAPI, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Success is judged by the raw response text containing "id" after its first
                // character; any other reply shows the failure toast and keeps the form.
                if (result.indexOf("id") > 0) {
                    DefaultToast.shortToast(CSSendPhoneExpressActivity.this,"添加成功");
                    Intent edit = new Intent(CSSendPhoneExpressActivity.this, CSMainActivity.class);
                    // The static flag is set before CSMainActivity starts and this screen
                    // finishes.
                    ExpressActivity.isChange = true;
                    startActivity(edit);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    DefaultToast.shortToast(CSSendPhoneExpressActivity.this,"操作失败,请重试");
                }
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network or server error the form stays filled so the user can tap submit
                // again.
                DefaultToast.shortToast(CSSendPhoneExpressActivity.this,"操作失败,请重试");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

}
