/*
 * Lets the user add a new sender address or edit an existing one, then posts it to the server.
 * onCreate first calls setUi, which wires the spinners, the switch and the submit button. Only
 * then does it fill the form: from intent extras when no "bean" extra is present (add mode), or
 * from the bean (edit mode). submarket, jifloor and type are shared state that the spinner and
 * switch listeners keep in step with the UI and that the submit handler reads. On a successful
 * reply the static SenderAddrListActivity.isEdit flag is raised and the screen closes through
 * onBackPressed.
 */
package com.jallatix.express.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.ViewSwitch;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.models.senderAddress;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.Arrays;

@ContentView(R.layout.activity_edit_shop_address_express_layout)
public class EditShopAdrActivity extends BaseActivity {
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.layout_top_title)
    private TextView title;


    @ViewInject(R.id.shdzAddXm)
    private EditText name;
    @ViewInject(R.id.shdzAddSj)
    private EditText mobile;
    @ViewInject(R.id.select_market)
    private Spinner select_market;

    @ViewInject(R.id.shdzAddNo)
    private EditText boothno;
    @ViewInject(R.id.shdzAddDz)
    private Spinner setfloor;
    @ViewInject(R.id.address_set_def)
    private ViewSwitch set_def;

    @ViewInject(R.id.xiugaiyincang)
    private TextView xiugaiyincang;
    @ViewInject(R.id.louceng)
    private LinearLayout loucenglayout;
    @ViewInject(R.id.shangweihao)
    private LinearLayout shangweihaolayout;
    @ViewInject(R.id.shichang)
    private LinearLayout shichanglayout;

    @ViewInject(R.id.mainkey)
    private LinearLayout mainkey;

    /**
     * True when no "bean" extra was passed; it chooses between the insert and update endpoints and
     * decides whether an id is sent.
     */
    private boolean isAdd;
    /**
     * Address being edited, or null in add mode; its id goes with every update request.
     */
    private senderAddress.ListBean bean;
    /**
     * Dboothno holds the booth number passed in add mode; jifloor holds the bare floor code such
     * as "-1" or "3", without the 楼 suffix, which is added back only when submitting.
     */
    String Dboothno, jifloor;
    /**
     * submarket holds the market code chosen in select_market, or "" for the prompt entry; type is
     * "0" when the default switch is on and "1" when it is off.
     */
    private String submarket, type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the form is filled so that both spinners already have their adapters and
        // listeners when positions are selected below.
        setUi();
        bean = (senderAddress.ListBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            isAdd = true;
            submarket = getIntent().getStringExtra("submarket");
            jifloor = getIntent().getStringExtra("floor");
            Dboothno = getIntent().getStringExtra("boothno");
            boothno.setText(Dboothno);
            // Each code array lists values in the same order as the matching spinner entries built
            // in setUi, with "" at index 0 for the prompt; for example submarket "1003" sits at
            // index 3 and selects the fourth market entry.
            selectValue(select_market, new String[]{"", "1001", "10011", "1003", "1004", "1006", "1007", "1008"}, submarket);
            selectValue(setfloor, new String[]{"", "-1", "1", "2", "3", "4", "5", "6", "7", "8"}, jifloor);
        } else {
            isAdd = false;
            setData();

        }
    }

    /**
     * Copies the bean into the form. Codes are mapped to spinner positions by hand, in the same
     * order as the arrays in onCreate, and an unknown code leaves a spinner on its prompt. The
     * bean's submarket, floor and type are dereferenced directly, so they must be non-null.
     */
    private void setData() {


        submarket = bean.getSubmarket();
        if (submarket.equals("1001")) {
            select_market.setSelection(1);
        } else if (submarket.equals("10011")) {
            select_market.setSelection(2);
        } else if (submarket.equals("1003")) {
            select_market.setSelection(3);
        } else if (submarket.equals("1004")) {
            select_market.setSelection(4);
        } else if (submarket.equals("1006")) {
            select_market.setSelection(5);
        } else if (submarket.equals("1007")) {
            select_market.setSelection(6);
        } else if (submarket.equals("1008")) {
            select_market.setSelection(7);
        }
        name.setText(bean.getName());
        mobile.setText(bean.getMobile());
        boothno.setText(bean.getBoothNo());
        // Strips the 楼 suffix so the value matches the floor spinner's codes, e.g. "3楼" becomes
        // "3"; with no suffix, or one at position 0, the value is used as is.
        if (bean.getFloor().indexOf("楼") > 0) {
            jifloor = bean.getFloor().substring(0, bean.getFloor().indexOf("楼"));

        } else {
            jifloor = bean.getFloor();
        }

        if (jifloor.equals("-1")) {
            setfloor.setSelection(1);
        } else if (jifloor.equals("1")) {
            setfloor.setSelection(2);
        } else if (jifloor.equals("2")) {
            setfloor.setSelection(3);
        } else if (jifloor.equals("3")) {
            setfloor.setSelection(4);
        } else if (jifloor.equals("4")) {
            setfloor.setSelection(5);
        } else if (jifloor.equals("5")) {
            setfloor.setSelection(6);
        } else if (jifloor.equals("6")) {
            setfloor.setSelection(7);
        } else if (jifloor.equals("7")) {
            setfloor.setSelection(8);
        } else if (jifloor.equals("8")) {
            setfloor.setSelection(9);
        }

        // Only "0" turns the switch on here; otherwise type keeps the bean's value until the user
        // toggles the switch.
        type = bean.getType();

        if (type.equals("0")) {
            set_def.setChecked(true);
        }
        // Repeats the hiding done at the end of setUi and also hides xiugaiyincang, which stays
        // visible in add mode.
        xiugaiyincang.setVisibility(View.GONE);
        loucenglayout.setVisibility(View.GONE);
        shangweihaolayout.setVisibility(View.GONE);
    }


    /**
     * Selects the index of value in values. Requiring position > 0 skips both a value that is
     * absent (indexOf gives -1, including for null) and the prompt at index 0, so the spinner
     * keeps its current position; e.g. floor "2" is found at index 3.
     */
    private static void selectValue(Spinner spinner, String[] values, String value) {
        int position = Arrays.asList(values).indexOf(value);
        if (position > 0) {
            spinner.setSelection(position);
        }
    }

    void setUi() {
        mobile.setInputType(208);
        boothno.setInputType(208);
        // Touching the root layout hides the soft keyboard when it is open; returning false leaves
        // the event unconsumed, so child views still receive it.
        mainkey.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });

        title.setText("设置寄件人地址");

        // Index 0 is a prompt; indexes 1 to 7 must stay in the same order as the codes in the
        // listener below and in onCreate and setData.
        String[] shengStrings = {"选择所在市场", "商贸城一区", "商贸城一区东", "商贸城二区", "商贸城三区", "商贸城四区", "商贸城五区", "篁园市场"};
        // Drop-down rows use spinner_item while the closed spinner uses R.layout.spinner; a
        // recycled convertView is reused and only its text is reset.
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, R.layout.spinner,
                shengStrings) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.spinner_item, parent, false);
                }
                TextView label = (TextView) convertView
                        .findViewById(R.id.spinner_text);
                label.setText(getItem(position));
                return convertView;
            }
        };
        select_market.setAdapter(adp1);
        select_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Turns the selected position back into a market code; position 0 clears it, so
                // submit rejects the form until a market is chosen.
                switch (arg2) {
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
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, each showing one toast:
                // market, name, mobile length between 7 and 15 after trimming, booth number, then
                // floor.
                if (submarket == null || submarket.length() == 0) {
                    DefaultToast.shortToast(EditShopAdrActivity.this, "请先设置所在分市场");
                } else if (name.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(EditShopAdrActivity.this, "请先填写姓名");
                } else if ((mobile.getText().toString().trim().length() < 7) || (mobile.getText().toString().trim().length() > 15)) {
                    DefaultToast.shortToast(EditShopAdrActivity.this, "请先设置正确的电话号码");
                } else if (boothno.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(EditShopAdrActivity.this, "请先填写商位号");
                } else if (jifloor == null || jifloor.length() == 0) {
                    DefaultToast.shortToast(EditShopAdrActivity.this, "请先设置楼层");
                } else {
                    // map is not local to this handler, so it is cleared before filling. Values
                    // are sent untrimmed, with commas removed from mobile and name and replaced by
                    // 、 in the booth number.
                    map.clear();
                    map.put("mobile", mobile.getText().toString().replaceAll(",", ""));
                    map.put("submarket", submarket);
                    // The suffix is added back, e.g. jifloor "-1" is sent as "-1楼".
                    map.put("floor", jifloor + "楼");
                    map.put("boothNo", boothno.getText().toString().replaceAll(",", "、"));
                    map.put("name", name.getText().toString().replaceAll(",", ""));
                    map.put("type", type);
                    map.put("uuid", User.uuid);
                    if (isAdd) {
                        // Insert path: no id is sent, and the server creates the record.
                        XUtilsHttp.Post(DataAPI.insertSenderAddressAPI, map, new XutilsCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                // The reply counts as success when it contains "success" at an
                                // index above 0. In that case the list screen's static isEdit flag
                                // is set and this screen closes; any other reply only shows a
                                // failure toast.
                                if (result.indexOf("success") > 0) {
                                    SenderAddrListActivity.isEdit = true;

                                    DefaultToast.longToast(EditShopAdrActivity.this, "添加成功");
                                    onBackPressed();
                                } else {
                                    DefaultToast.longToast(EditShopAdrActivity.this, "添加失败");
                                }
                            }
                        });
                    } else {
                        // Update path: the bean's id is added to identify the record to change.
                        map.put("id", bean.getId());
                        XUtilsHttp.Post(DataAPI.updateSenderAddressAPI, map, new XutilsCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                if (result.indexOf("success") > 0) {
                                    SenderAddrListActivity.isEdit = true;

                                    DefaultToast.longToast(EditShopAdrActivity.this, "修改成功");
                                    onBackPressed();
                                } else {
                                    DefaultToast.longToast(EditShopAdrActivity.this, "修改失败");
                                }
                            }
                        });
                    }
                }
            }
        });
        // Keeps type in step with the switch: on gives "0", off gives "1".
        set_def.setOnChangedListener(new ViewSwitch.OnChangedListener() {
            @Override
            public void OnChanged(ViewSwitch sswitch, boolean checkState) {
                if (!checkState) {
                    type = "1";
                } else {
                    type = "0";
                }
            }
        });

        // Index 0 is a prompt; entries 1 to 9 pair with the codes "-1" through "8" in the listener
        // below and in the array in onCreate.
        String[] floorStrings = {"选择所在楼层", "-1楼", "1楼", "2楼", "3楼", "4楼", "5楼", "6楼", "7楼", "8楼"};
        ArrayAdapter<String> adpfloor = new ArrayAdapter<String>(this, R.layout.spinner,
                floorStrings) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.spinner_item, parent, false);
                }
                TextView label = (TextView) convertView
                        .findViewById(R.id.spinner_text);
                label.setText(getItem(position));
                return convertView;
            }
        };
        setfloor.setAdapter(adpfloor);
        setfloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Maps a position to a bare floor code, e.g. position 1 gives "-1" and position 4
                // gives "3"; position 0 clears it, so submit asks for a floor.
                switch (arg2) {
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
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // These two layouts are hidden in add and edit mode alike.
        loucenglayout.setVisibility(View.GONE);
        shangweihaolayout.setVisibility(View.GONE);

    }

    @Override
    public void setHandler() {
        // Message 10 carries text in obj. "true" shows a success toast and finishes the screen
        // with a slide-right animation; any other text shows a retry toast. Other message codes
        // are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10:
                        if (msg.obj.toString().equals("true")) {
                            Toast.makeText(EditShopAdrActivity.this,
                                    "收货地址添加成功!", Toast.LENGTH_LONG).show();
                            finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        } else {
                            Toast.makeText(EditShopAdrActivity.this,
                                    "收货地址添加失败!请您重试。", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


}
