/*
 * Lets the user edit a sender address and returns it to the calling screen. onCreate takes the
 * serialized senderAddress from the "address" extra, or a new one, and setUI wires the views and
 * fills them from it. For users whose User.userType is not "1", getMarket fetches the market list;
 * the result, or a built-in fallback, goes into mapMarket and then through setMarket into
 * optionsMarket, which feeds the picker. Submit validates the fields, writes them into
 * sender.getData(), and returns sender with result code 9998.
 */
package com.jallatix.vegetables.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.activity.BaseActivty;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.vegetables.model.senderAddress;
import com.jallatix.waimai.pickerview.OptionsPopupWindow;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Depends on immKeyboard and the other state inherited from BaseActivty; the keyboard is hidden on
 * background touches and again in onPause.
 */
public class VegetablesEditAddressActivity extends BaseActivty
{
    private LinearLayout loading_view;

    private ImageButton back;

    private TextView title;

    private EditText mct_edit_address_name;

    private LinearLayout mct_edit_address_layout;
    private View mct_edit_address_view;

    private EditText mct_edit_address_phone;

    private OptionsPopupWindow pwOptions;
    /**
     * Picker rows, as display names. The list is empty while setUI builds the picker and is filled
     * only when setMarket runs from getMarket's callback.
     */
    private ArrayList<String> optionsMarket = new ArrayList<String>();
    /**
     * Maps each market display name to its code. As a TreeMap it iterates in String order of
     * names, so the picker lists markets sorted by name, not in the server's order.
     */
    TreeMap<String, String> mapMarket = new TreeMap<String, String>();
    private LinearLayout mct_edit_address_market_layout;
    private TextView mct_edit_address_market;

    private EditText mct_edit_address_address;

    private Button mct_edit_address_submit;

    /**
     * Edited in place on submit and handed back whole, so fields this screen does not touch keep
     * their incoming values.
     */
    private senderAddress sender;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mct_edit_address_layout);
        // With no "address" extra, a fresh object is used, so the screen opens blank and submit
        // still returns a result.
        sender = (senderAddress) getIntent().getSerializableExtra("address");
        if (sender == null)
        {
            sender = new senderAddress();
        }
        this.setUI();
    }

    @SuppressWarnings({"static-access" })
    private void setUI()
    {
        title = (TextView) this.findViewById(R.id.top_nav1_title);
        title.setText("编辑地址");
        back = (ImageButton) this.findViewById(R.id.top_nav1_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
                // Applies the slide-out animation that matches the one used after a successful
                // submit.
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });

        loading_view = (LinearLayout) this.findViewById(R.id.loading_view);

        mct_edit_address_layout = (LinearLayout) this
                .findViewById(R.id.mct_edit_address_layout);
        mct_edit_address_layout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent arg1)
            {
                // Hides the soft keyboard when the background is touched. Returning false leaves
                // the touch unconsumed, so normal handling continues.
                if (immKeyboard != null && immKeyboard.isActive())
                {
                    immKeyboard.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                            immKeyboard.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        mct_edit_address_view = this.findViewById(R.id.mct_edit_address_view);
        mct_edit_address_view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent arg1)
            {
                if (immKeyboard != null && immKeyboard.isActive())
                {
                    immKeyboard.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                            immKeyboard.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        mct_edit_address_name = (EditText) this
                .findViewById(R.id.mct_edit_address_name);

        mct_edit_address_phone = (EditText) this
                .findViewById(R.id.mct_edit_address_phone);

        mct_edit_address_address = (EditText) this
                .findViewById(R.id.mct_edit_address_address);

        // 批发市场下拉框
        mct_edit_address_market_layout = (LinearLayout) this.findViewById(R.id.mct_edit_address_market_layout);
        mct_edit_address_market = (TextView) this
                .findViewById(R.id.mct_edit_address_market);
        // 市场大区选择
        pwOptions = new OptionsPopupWindow<String>(this);
        // Given the still-empty optionsMarket, with no second or third column, blank labels and
        // the first row preselected.
        pwOptions.setPicker(optionsMarket, null, null, true);
        pwOptions.setLabels("", "", "");
        pwOptions.setSelectOptions(0, 0, 0);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
        {
            @SuppressWarnings({"static-access" })
            @Override
            public void onOptionsSelect(int options1, int option2, int options3)
            {
                // options1 indexes optionsMarket, whose entries are mapMarket keys. The lookup
                // stores the code while the label shows the name; for example, if the map holds
                // "A" -> "1001", picking "A" sets market to "1001".
                String MarketString = optionsMarket.get(options1);
                sender.getData().setMarket(mapMarket.get(MarketString)
                        .toString());

                mct_edit_address_market.setText(MarketString);

            }
        });

        mct_edit_address_market_layout
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        pwOptions.showAtLocation(mct_edit_address_market_layout, Gravity.BOTTOM, 0, 0);
                    }
                });
        // userType 为 1 时地址不可编辑，且不显示市场大区选择
        if ("1".equals(User.userType))
        {
            // A background resource of 0 removes the red border, so the locked field looks
            // read-only.
            mct_edit_address_address.setEnabled(false);
            mct_edit_address_address.setBackgroundResource(0);
            mct_edit_address_market_layout.setVisibility(View.GONE);
        }
        else
        {
            mct_edit_address_market_layout.setVisibility(View.VISIBLE);
            mct_edit_address_address.setEnabled(true);
            mct_edit_address_address
                    .setBackgroundResource(R.drawable.button_red_border);
            // The market list is requested only in this branch, so userType "1" never makes the
            // network call.
            getMarket();
        }

        // 提交

        mct_edit_address_submit = (Button) this
                .findViewById(R.id.mct_edit_address_submit);
        mct_edit_address_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // userType "1" needs only name and phone; other users also need a market and a
                // street. Checks use raw length, so whitespace-only input passes even though name
                // and phone are saved trimmed.
                if ("1".equals(User.userType))
                {
                    if (mct_edit_address_name.getText().toString().length() == 0)
                    {
                        DefaultToast.shortToast(x.app(), "请输入姓名");
                        return;
                    }
                    if (mct_edit_address_phone.getText().toString().length() == 0)
                    {
                        DefaultToast.shortToast(x.app(), "请输入电话");
                        return;
                    }
                }
                else
                {
                    if (mct_edit_address_name.getText().toString().length() == 0)
                    {
                        DefaultToast.shortToast(x.app(), "请输入姓名");
                        return;
                    }
                    if (mct_edit_address_phone.getText().toString().length() == 0)
                    {
                        DefaultToast.shortToast(x.app(), "请输入电话");
                        return;
                    }
                    if (mct_edit_address_market.getText().toString().length() == 0)
                    {
                        DefaultToast.shortToast(x.app(), "请选择市场大区");
                        return;
                    }
                    if (mct_edit_address_address.getText().toString()
                            .length() == 0)
                    {
                        DefaultToast.shortToast(x.app(), "请输入详细地址");
                        return;
                    }
                }

                if (sender != null)
                {
                    // The full address is the market name joined to the street with no separator,
                    // so market "M" and street "5 Lane" give "M5 Lane". For userType "1" the
                    // market label is never filled, so this is just the prefilled full address.
                    sender.getData().setAddress(mct_edit_address_market.getText().toString()
                            + mct_edit_address_address.getText().toString());
                    sender.getData().setName(mct_edit_address_name.getText()
                            .toString().trim());
                    sender.getData().setMobile(mct_edit_address_phone.getText()
                            .toString().trim());
                    // Name and street are stored separately as well, so the prefill below can
                    // split them apart when the screen is opened again.
                    sender.getData().setMarketString(mct_edit_address_market
                            .getText().toString());
                    sender.getData().setStreet(mct_edit_address_address
                            .getText().toString());

                }
                Intent intent = new Intent(x.app(),
                        VegetablesSubmitActivity.class);
                intent.putExtra("address", sender);
                // The caller gets the edited sender under "address" and must match result code
                // 9998.
                setResult(9998, intent);
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
        // The prefill mirrors how submit stores data: userType "1" shows the combined address,
        // others see street and market name apart. The market code stays as received unless the
        // picker is used.
        if (sender != null)
        {
            mct_edit_address_name.setText(sender.getData().getName());
            mct_edit_address_phone.setText(sender.getData().getMobile());

            if ("1".equals(User.userType))
            {
                mct_edit_address_address.setText(sender.getData().getAddress());
            }
            else
            {
                mct_edit_address_address.setText(sender.getData().getStreet());
                mct_edit_address_market.setText(sender.getData()
                        .getMarketString());
            }

        }
    }

    /**
     * 获取市场大区
     */
    public void getMarket()
    {
        loading_view.setVisibility(View.VISIBLE);
        // Posted with an empty parameter map.
        String url = MyString.MCT_APP_SERVER + "support/market";
        Map<String, Object> map = new HashMap<String, Object>();

        XUtilsHttp.Post(url, map, new XutilsCallBack<String>()
        {

            @Override
            public void onSuccess(String result)
            {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                try
                {
                    JSONObject js = new JSONObject(result);
                    if (js.getBoolean("resultFlag"))
                    {
                        // "data" is read as text, not parsed as JSON. Braces are stripped, the
                        // text is split on commas, then quotes are removed and each piece is split
                        // on a colon. For example, {"1001":"X","1003":"Y"} gives X -> 1001 and Y
                        // -> 1003. A name or code containing a comma or colon breaks apart.
                        String markets = js.getString("data");
                        String[] market = markets.replaceAll("\\{", "")
                                .replaceAll("\\}", "").split(",");
                        for (int i = 0; i < market.length; i++)
                        {
                            // "编号":"名称" -> 名称 => 编号
                            String[] spM = market[i].replaceAll("\"", "")
                                    .split(":");
                            // Skips pieces with no colon, such as the single empty piece that "{}"
                            // produces.
                            if (spM.length >= 2)
                            {
                                mapMarket.put(spM[1], spM[0]);
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Any parse failure drops the server entries and uses the built-in list. If
                    // resultFlag is false, no exception is thrown and the map simply stays empty.
                    getLocalMarket();
                }
                // Runs on every success path, so the picker gets whatever mapMarket holds, even
                // nothing.
                setMarket();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                // A failed request uses the built-in list, so the picker still has entries
                // offline.
                getLocalMarket();

                setMarket();
            }
        });
    }

    /**
     * 本地市场大区
     */
    private void getLocalMarket()
    {
        // Cleared first so entries added before a parse failure are not mixed with the built-in
        // ones.
        mapMarket.clear();
        mapMarket.put("义乌国际商贸城一区", "1001");
        mapMarket.put("义乌国际商贸城一区东", "10011");
        mapMarket.put("义乌国际商贸城二区", "1003");
        mapMarket.put("义乌国际商贸城三区", "1004");
        mapMarket.put("义乌国际商贸城四区", "1006");
        mapMarket.put("义乌国际商贸城五区", "1007");
        mapMarket.put("义乌篁园服装市场", "1008");
    }

    private void setMarket()
    {
        // Appends without clearing optionsMarket, so it relies on running once per getMarket call;
        // getMarket is called only once, from setUI.
        Iterator<Entry<String, String>> iterator = mapMarket.entrySet()
                .iterator();
        while (iterator.hasNext())
        {
            @SuppressWarnings("rawtypes")
            Entry entry = (Entry) iterator.next();
            @SuppressWarnings("unchecked")
            String key = (String) entry.getKey();
            optionsMarket.add(key);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the keyboard when the screen loses the foreground, so it does not stay open over
        // the next screen.
        if (immKeyboard != null && immKeyboard.isActive())
        {
            immKeyboard.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), immKeyboard.HIDE_NOT_ALWAYS);
        }
    }

}
