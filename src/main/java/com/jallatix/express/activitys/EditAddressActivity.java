/*
 * Collects a recipient address in one of two modes chosen by spaceType: 0 for a domestic address
 * built from three cascading area spinners (province, city, district) plus name, phones and
 * street, and 1 for a foreign address with a country spinner and free-text fields. onCreate looks
 * up the views and starts a worker thread that loads the province list and the country list. When
 * the "edit" extra is set, onCreate also pre-fills the fields from the intent. Each spinner choice
 * starts a worker thread for the next level, and the workers post their results through mHandler,
 * which rebuilds the adapters on its looper thread and drops replies whose parent id no longer
 * matches the current choice. On submit the inputs are validated and copied both into a result
 * intent (code 9999) and into static fields of ExpressActivity, and then the activity finishes.
 */
package com.jallatix.express.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallatix.index.util.ToastUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit_address_express_layout)
public class EditAddressActivity extends BaseActivity{
    /**
     * Static reference to the current instance, assigned in onCreate, so code outside this
     * activity can reach it.
     */
    public static Activity instance = null;
    /**
     * Spinners 1, 2 and 3 are the province, city and district levels of the cascade;
     * foreign_shdzAddContry lists the countries.
     */
    Spinner shdzAddSpinner1, shdzAddSpinner2, shdzAddSpinner3,foreign_shdzAddContry;
    Button shdzAddSubmit;
    EditText shdzAddXm, shdzAddSj, shdzAddZj, shdzAddZj_q, shdzAddZj_g, shdzAddZj_f, shdzAddDz, shdzAddYb,foreign_shdzAddXm,foreign_shdzAddsheng,foreign_shi,foreign_shdzAddDz,foreign_shdzAddYb;
    LinearLayout setSheng, setShi, setXian;
    /**
     * Spinner backing arrays. Index 0 always holds a placeholder, a preset name or the single "无"
     * entry. Positions from 1 on line up with the rows of the matching list, shifted by one.
     */
    String[] shengStrings, shiStrings, xianStrings,foreignContrys;
    /**
     * Ids and names of the current choices; an empty id means nothing is chosen, and submit checks
     * the ids by length. In edit mode shengName can hold "province city district" joined by
     * spaces, which is why submit keeps only split(" ")[0].
     */
    String shengId = "", shiId = "", xianId = "", shengName = "", shiName = "", xianName = "";
    /**
     * Stays null until it is set from the "fcontry" extra or the country spinner; submit rejects
     * null and the placeholder.
     */
    String foreignContryName=null;
    /**
     * Each row maps "areaid" and "chaname" to strings; the listeners search these rows by display
     * name to recover the id. shengList is appended to by getArea, while the handler replaces
     * shiList and xianList wholesale.
     */
    ArrayList<HashMap<String, Object>> shengList = new ArrayList<HashMap<String, Object>>();
    ArrayList<HashMap<String, Object>> shiList = new ArrayList<HashMap<String, Object>>();
    ArrayList<HashMap<String, Object>> xianList = new ArrayList<HashMap<String, Object>>();
    /**
     * Set to true once a real province starts a city load; submit then demands a city and a
     * district. It is false when the province step ends in the placeholder or a multi-word preset
     * name.
     */
    private boolean isNoChange;
    @ViewInject(R.id.mainkey)
    private RelativeLayout mainkey;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.layout_top_compalin)
    private Button phoneTake;
    @ViewInject(R.id.edit_address_radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.civil_layout)
    private LinearLayout civilLayout;
    @ViewInject(R.id.foreign_layout)
    private LinearLayout foreignLayout;

    /**
     * 0 selects the domestic form and 1 the foreign one; it also serves as the index of the radio
     * button checked in setUi.
     */
    private int spaceType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setUi, because setUi uses it to choose the visible layout, the history
        // button and the checked radio button.
        spaceType=getIntent().getIntExtra("spaceType",0);

        // Both view setup calls must run before the pre-fill block below, which writes into the
        // fields they look up.
        setUi();
        setForeignUi();
        instance=this;
        // MyIo.HttpGet returns its body synchronously, so the loads run off the UI thread; results
        // come back as handler messages 1 and 11. getArea also reads shengName and shengId to
        // decide the first province entry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getArea();

                getForeignContry();
            }
        }).start();
        if (getIntent().getBooleanExtra("edit", false)) {
            switch (spaceType){
                case 0:
                    shdzAddXm.setText(getIntent().getStringExtra("name"));
                    shdzAddSj.setText(getIntent().getStringExtra("phone"));
                    // The stored landline is split on "-" into up to three boxes. For example
                    // "010-1234567-8" fills all three, "010-1234567" fills the first two, and any
                    // part beyond the third is ignored. The whole string also goes into shdzAddZj.
                    String guhua = getIntent().getStringExtra("guhua");
                    shdzAddZj.setText(getIntent().getStringExtra("guhua"));
                    if (guhua != null) {
                        String[] ghS = guhua.split("-");
                        for (int i = 0; i < ghS.length; i++) {
                            if (i == 0) {
                                shdzAddZj_q.setText(ghS[0]);
                            } else if (i == 1) {
                                shdzAddZj_g.setText(ghS[1]);
                            } else if (i == 2) {
                                shdzAddZj_f.setText(ghS[2]);
                            }
                        }
                    }
                    shdzAddDz.setText(getIntent().getStringExtra("address"));
                    shiName = getIntent().getStringExtra("shi");
                    if (shiName == null) {
                        shiName = "";
                    }
                    xianName = getIntent().getStringExtra("xian");
                    if (xianName == null) {
                        xianName = "";
                    }
                    // A single-word province is widened to "province city district". For example
                    // sheng "A", shi "B", xian "C" gives "A B C". getArea shows this as spinner
                    // entry 0, and it makes the province listener skip the city load.
                    shengName = getIntent().getStringExtra("sheng");
                    if (shengName.split(" ").length <= 1) {
                        shengName = shengName + " " + shiName + " " + xianName;
                    }
                    // Kept so the province listener can restore the id when entry 0 is a preset
                    // name that matches no row of shengList.
                    shengId = getIntent().getStringExtra("shengId");
                    if (shengId == null) {
                        shengId = "";
                    }
                    break;
                case 1:
                    foreign_shdzAddXm.setText(getIntent().getStringExtra("fname"));
                    // Stored before getForeignContry's reply arrives, so that reply puts this name
                    // first and message 12 selects it.
                    foreignContryName=getIntent().getStringExtra("fcontry");
                    foreign_shdzAddsheng.setText(getIntent().getStringExtra("fsheng"));
                    foreign_shi.setText(getIntent().getStringExtra("fshi"));
                    foreign_shdzAddDz.setText(getIntent().getStringExtra("faddress"));
                    foreign_shdzAddYb.setText(getIntent().getStringExtra("femail"));
                    break;
            }

        }

    }

    /**
     * Looks up the foreign-form views and attaches the postcode length guard and the country
     * selection listener.
     */
    void setForeignUi(){
        foreign_shdzAddXm = (EditText) findViewById(R.id.foreign_shdzAddXm);
        foreign_shdzAddContry = (Spinner) findViewById(R.id.foreign_shdzAddContry);
        foreign_shdzAddsheng = (EditText) findViewById(R.id.foreign_shdzAddsheng);
        foreign_shi = (EditText) findViewById(R.id.foreign_shi);
        foreign_shdzAddDz = (EditText) findViewById(R.id.foreign_shdzAddDz);
        foreign_shdzAddYb = (EditText) findViewById(R.id.foreign_shdzAddYb);
        foreign_shdzAddYb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){

            }
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){

            }
            @Override
            public void afterTextChanged(Editable s){
                // setText re-enters this watcher, so text longer than six characters loses one
                // trailing character per nested call. For example, pasting 8 characters gives 7,
                // then 6, with a toast at each step.
                int lenresult=s.length();

                    if (s.length() > 6) {
                        foreign_shdzAddYb.setText(s.toString().substring(0, lenresult - 1));
                        ToastUtil.show(EditAddressActivity.this, "邮编不能超过6位");
                    }
            }
        });

        foreign_shdzAddContry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //重写选择事件监听器
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes foreignContrys directly; choosing position 0 leaves the
                // placeholder or the preset name, and submit rejects only the placeholder.
                foreignContryName = foreignContrys[position];    //名字

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Wires the domestic fields, the three cascading spinner listeners, the submit button and the
     * domestic/foreign radio switch.
     */
    void setUi() {
        // Touching the root hides the soft keyboard. Returning false lets the touch reach the
        // other handlers.
        mainkey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //强制隐藏键盘
                }
                return false;
            }
        });
        title.setText("设置收件人地址");
        setSheng = (LinearLayout) findViewById(R.id.setSheng);
        setShi = (LinearLayout) findViewById(R.id.setShi);
        setXian = (LinearLayout) findViewById(R.id.setXian);
        // The history button shows only in domestic mode and opens ShouAddrListActivity.
        if (spaceType == 0) {
            phoneTake.setVisibility(View.VISIBLE);
            phoneTake.setText("历史记录");
            phoneTake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(x.app(), ShouAddrListActivity.class);
                    toIntent(intent, false, true);
                }
            });
        } else {
            phoneTake.setVisibility(View.GONE);
        }
        shdzAddXm = (EditText) findViewById(R.id.shdzAddXm);
        shdzAddSj = (EditText) findViewById(R.id.shdzAddSj);
        shdzAddZj = (EditText) findViewById(R.id.shdzAddZj);
        shdzAddZj_q = (EditText) findViewById(R.id.shdzAddZj_q);
        shdzAddZj_g = (EditText) findViewById(R.id.shdzAddZj_g);
        shdzAddZj_f = (EditText) findViewById(R.id.shdzAddZj_f);
        shdzAddDz = (EditText) findViewById(R.id.shdzAddDz);
        shdzAddYb = (EditText) findViewById(R.id.shdzAddYb);
        shdzAddSpinner1 = (Spinner) findViewById(R.id.shdzAddSpinner1);
        shdzAddSpinner2 = (Spinner) findViewById(R.id.shdzAddSpinner2);
        shdzAddSpinner3 = (Spinner) findViewById(R.id.shdzAddSpinner3);

        shdzAddSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Maps the chosen display name back to its areaid. A composite "A B C" entry
                // matches no row, so shengId keeps its earlier value.
                String curSheng = shengStrings[position];
                for (int i = 0; i < shengList.size(); i++) {
                    if (shengList.get(i).get("chaname").toString().equals(curSheng)) {
                        shengId = shengList.get(i).get("areaid").toString();
                        break;
                    }
                }
                shengName = curSheng;
                // A real province was chosen, so its cities load on a worker thread, and
                // isNoChange makes city and district mandatory on submit.
                if (!curSheng.equals(shengStrings[0])) {
                    isNoChange = true;
                    new Thread(new Runnable() {
                        public void run() {
                            getArea2(shengId);
                        }
                    }).start();
                } else {
                    // Entry 0 was chosen. If it is a preset name and not the placeholder, the id
                    // comes back from the intent, because the name search above may have found
                    // nothing.
                    if (!shengStrings[0].equals("请选择省份/直辖市") && getIntent().getStringExtra("shengId") != null) {
                        shengId = getIntent().getStringExtra("shengId");
                    }
                    // A single-word preset is a real province, so its cities load as for a normal
                    // choice. A multi-word preset or the placeholder instead hides the city and
                    // district rows and resets them to placeholder-only adapters.
                    if (shengName.split(" ").length <= 1 && !shengStrings[0].equals("请选择省份/直辖市")) {
                        isNoChange = true;
                        new Thread(new Runnable() {
                            public void run() {
                                getArea2(shengId);
                            }
                        }).start();
                    } else {
                        isNoChange = false;
                        setShi.setVisibility(View.GONE);
                        setXian.setVisibility(View.GONE);
                        shiStrings = new String[1];
                        shiStrings[0] = "请选择城市";
                        // Custom drop-down rows inflate spinner_item and reuse convertView when it
                        // is given; this same pattern repeats for every adapter in this class.
                        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner, shiStrings) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                if (convertView == null) {
                                    convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                                }
                                TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
                                label.setText(getItem(position));


                                return convertView;
                            }
                        };
                        shdzAddSpinner2.setAdapter(adp2);
                        xianStrings = new String[1];
                        xianStrings[0] = "请选择区/县";
                        ArrayAdapter<String> adp3 = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner, xianStrings) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                if (convertView == null) {
                                    convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                                }
                                TextView label = (TextView) convertView.findViewById(R.id.spinner_text);

                                label.setText(getItem(position));


                                return convertView;
                            }
                        };
                        shdzAddSpinner3.setAdapter(adp3);
                        // Cleared so that ids left from an earlier province cannot pass the submit
                        // checks.
                        shiId = "";
                        xianId = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        shdzAddSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same name-to-id search as the province level, over the current shiList.
                String curShi = shiStrings[position];
                for (int i = 0; i < shiList.size(); i++) {
                    if (shiList.get(i).get("chaname").toString().equals(curShi)) {
                        shiId = shiList.get(i).get("areaid").toString();
                        break;
                    }
                }
                shiName = curShi;
                // A real city loads its districts. The placeholder instead resets the district
                // spinner and clears both lower ids.
                if (!curShi.equals("请选择城市")) {
                    new Thread(new Runnable() {
                        public void run() {
                            getArea3(shiId);
                        }
                    }).start();
                } else {
                    xianStrings = new String[1];
                    xianStrings[0] = "请选择区/县";
                    ArrayAdapter<String> adp3 = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner, xianStrings) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            if (convertView == null) {
                                convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                            }
                            TextView label = (TextView) convertView.findViewById(R.id.spinner_text);

                            label.setText(getItem(position));

                            return convertView;
                        }
                    };
                    shdzAddSpinner3.setAdapter(adp3);
                    shiId = "";
                    xianId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        shdzAddSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For a city without districts the only entry is "无". It matches nothing in the
                // empty xianList, and submit accepts it through its xianName check.
                String curXian = xianStrings[position];
                for (int i = 0; i < xianList.size(); i++) {
                    if (xianList.get(i).get("chaname").toString().equals(curXian)) {
                        xianId = xianList.get(i).get("areaid").toString();
                        break;
                    }
                }
                xianName = curXian;
                // Choosing the district placeholder clears the id so submit asks for a district.
                if (curXian.equals("请选择区/县")) {
                    xianId = "";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        shdzAddSubmit = (Button) findViewById(R.id.shdzAddSubmit);
        shdzAddSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the current spaceType, which the radio group may have changed since
                // onCreate, so the visible form is the one validated.
                switch (spaceType){
                    case 0:
                        if (shdzAddXm.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请先填写姓名");
                            return;
                        }
                        // When the first landline box is filled, the second must hold 1 to 10
                        // characters, and the parts are joined with "-". For example
                        // "010","1234567","" gives "010-1234567", and adding "8" as the third part
                        // gives "010-1234567-8". An empty first box clears the combined landline
                        // whatever the other boxes hold.
                        if (shdzAddZj_q.getText().toString().length() > 0) {//电话分段
                            if (shdzAddZj_g.getText().toString().length() == 0 || shdzAddZj_g.getText().toString().length() > 10) {
                                DefaultToast.shortToast(EditAddressActivity.this, "请输入正确的固定电话");
                                return;
                            } else {
                                if (shdzAddZj_f.getText().toString().length() > 0) {
                                    shdzAddZj.setText(shdzAddZj_q.getText().toString() + "-" + shdzAddZj_g.getText().toString() + "-" + shdzAddZj_f.getText().toString());
                                } else {
                                    shdzAddZj.setText(shdzAddZj_q.getText().toString() + "-" + shdzAddZj_g.getText().toString());
                                }
                            }
                        } else {
                            shdzAddZj.setText("");
                        }
                        // At least one of mobile and landline is required.
                        if (shdzAddSj.getText().toString().trim().length() == 0 && shdzAddZj.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请先填写手机号码或固定电话");
                            return;
                        } else if (shdzAddSj.getText().toString().trim().length() > 0 && shdzAddSj.getText().toString().trim().length() < 8 || shdzAddSj.getText().toString().trim().length() > 15) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请先填写正确手机号码");
                            return;
                        } else if (shdzAddZj.getText().toString().trim().length() > 0 && shdzAddZj.getText().toString().trim().length() < 7 || shdzAddZj.getText().toString().trim().length() > 20) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请先填写正确固定电话号码");
                            return;
                        }
                        if (shengId.length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请先选择省份");
                            return;
                        }
                        // Choosing the placeholder leaves shengId unchanged, because the name
                        // search finds nothing, so this name check is what catches a province that
                        // was deselected after an earlier choice.
                        if (shengName != null && shengName.equals("请选择省份/直辖市")) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请先选择省份");
                            return;
                        }
                        // City and district are demanded only after a province has started a city
                        // load; an edited composite address skips both checks.
                        if (isNoChange) {
                            if (shiId.length() == 0) {
                                DefaultToast.shortToast(EditAddressActivity.this, "请先选择城市");
                                return;
                            }
                            // The "无" entry counts as a valid district for cities that have none.
                            if (xianId.length() == 0 && !xianName.equals("无")) {
                                DefaultToast.shortToast(EditAddressActivity.this, "请先选择区县");
                                return;
                            }
                        }
                        if (shdzAddDz.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请先填写详细地址");
                            return;
                        }


                            // The same values go both into this result intent and into
                            // ExpressActivity's static fields just below.
                            Intent result = new Intent(EditAddressActivity.this, ExpressActivity.class);

                            result.putExtra("name", shdzAddXm.getText().toString().trim());
                            result.putExtra("phone", shdzAddSj.getText().toString().trim());
                            result.putExtra("guhua", shdzAddZj.getText().toString().trim());
                            // Only the first space-separated token is sent, so a composite "A B C"
                            // name yields just "A".
                            result.putExtra("sheng", shengName.split(" ")[0]);
                            result.putExtra("shengId", shengId);
                            result.putExtra("shi", shiName);
                            result.putExtra("qu", xianName);
                            result.putExtra("address", shdzAddDz.getText().toString().trim());
                            result.putExtra("spaceType",spaceType);

                            ExpressActivity.spaceType=spaceType;
                            ExpressActivity.ShouName = shdzAddXm.getText().toString().trim();
                            ExpressActivity.ShouPhone = shdzAddSj.getText().toString().trim();
                            ExpressActivity.ShouGuhua = shdzAddZj.getText().toString().trim();
                            ExpressActivity.ShouSheng = shengName.split(" ")[0];
                            ExpressActivity.ShouShi = shiName;
                            ExpressActivity.ShouXian = xianName;
                            ExpressActivity.ShouShengId = shengId;
                            ExpressActivity.ShouAddress = shdzAddDz.getText().toString().trim();


                        // Returns result code 9999 and closes with the slide-right animation.
                        setResult(9999, result);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        break;
                    case 1:
                        // Each check shows a toast and returns at the first failure, so the user
                        // sees one missing field at a time.
                        if (foreign_shdzAddXm.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请输入姓名");
                            return;
                        }
                        if (foreignContryName==null||foreignContryName.equals("请选择国家")){
                            DefaultToast.shortToast(EditAddressActivity.this, "请先选择国家");
                            return;
                        }
                        if (foreign_shdzAddsheng.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请输入州/省");
                            return;
                        }
                        if (foreign_shi.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请输入市");
                            return;
                        }
                        if (foreign_shdzAddDz.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请输入地址");
                            return;
                        }

                        if (foreign_shdzAddYb.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(EditAddressActivity.this, "请输入邮编");
                            return;
                        }
                        // After trimming, the postcode must hold 1 to 6 characters, matching the
                        // cap kept by the text watcher.
                        if (foreign_shdzAddYb.getText().toString().trim().length()>6){
                            DefaultToast.shortToast(EditAddressActivity.this, "请输入正确的邮编");
                            return;
                        }



                        // Carries the foreign fields under the "f" keys that onCreate reads back
                        // in edit mode, and mirrors them into ExpressActivity's static foreign
                        // fields.
                        Intent result1 = new Intent(EditAddressActivity.this, ExpressActivity.class);
                        result1.putExtra("fname",foreign_shdzAddXm.getText().toString().trim());
                        result1.putExtra("fcontry",foreignContryName);
                        result1.putExtra("fsheng",foreign_shdzAddsheng.getText().toString().trim());
                        result1.putExtra("fshi",foreign_shi.getText().toString().trim());
                        result1.putExtra("faddress",foreign_shdzAddDz.getText().toString().trim());
                        result1.putExtra("femail",foreign_shdzAddYb.getText().toString().trim());
                        result1.putExtra("spaceType",spaceType);

                        ExpressActivity.spaceType=spaceType;
                        ExpressActivity.ForeignSName=foreign_shdzAddXm.getText().toString().trim();
                        ExpressActivity.ForeignContry = foreignContryName;
                        ExpressActivity.ForeignSSheng = foreign_shdzAddsheng.getText().toString();
                        ExpressActivity.ForeignSShi=foreign_shi.getText().toString().trim();
                        ExpressActivity.ForeignSAddress=foreign_shdzAddDz.getText().toString().trim();
                        ExpressActivity.ForeignEmail=foreign_shdzAddYb.getText().toString().trim();

                        setResult(9999, result1);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        break;

                }
            }
        });




        ((RadioButton) radioGroup.getChildAt(spaceType)).setChecked(true);

        // Sets the initial visibility of the two forms; a spaceType other than 0 or 1 leaves the
        // layout defaults in place.
        switch (spaceType){
            case 0:
                phoneTake.setVisibility(View.VISIBLE);
                civilLayout.setVisibility(View.VISIBLE);
                foreignLayout.setVisibility(View.GONE);
                break;
            case 1:
                phoneTake.setVisibility(View.GONE);
                civilLayout.setVisibility(View.GONE);
                foreignLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Switching the radio button updates spaceType, so submit validates the form now shown.
        // The domestic case also re-registers the history button listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int viewId) {
                switch (viewId) {
                    case R.id.edit_address_radioButton0:
                        spaceType = 0;
                        phoneTake.setVisibility(View.VISIBLE);
                        phoneTake.setText("历史记录");
                        phoneTake.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(x.app(), ShouAddrListActivity.class);
                                toIntent(intent, false, true);
                            }
                        });
                        civilLayout.setVisibility(View.VISIBLE);
                        foreignLayout.setVisibility(View.GONE);
                        break;
                    case R.id.edit_address_radioButton1:
                        spaceType = 1;
                        phoneTake.setVisibility(View.GONE);
                        civilLayout.setVisibility(View.GONE);
                        foreignLayout.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
    }



    /**
     * Posts the user's uuid to the country-name endpoint through xUtils. Every outcome fills
     * foreignContrys and sends message 11, so the country spinner always receives an adapter.
     */
    public void getForeignContry(){
        String path= MyString.APP_SERVER_PATH+"login/express//countryname.htm";
        RequestParams requestParams=new RequestParams(path);
        requestParams.addParameter("uuid", User.uuid);

        x.http().post(requestParams, new XutilsCallBack<String>(){

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONArray country = new JSONObject(result).getJSONArray("country");
                    // One extra slot holds entry 0; for example, 3 countries give an array of 4.
                    foreignContrys = new String[country.length() + 1];

                    if(foreignContryName!=null) {
                        foreignContrys[0] = foreignContryName;
                    }else{
                        foreignContrys[0]="请选择国家";
                    }
                    for(int i=0;i<country.length();i++){
                        foreignContrys[i+1]=country.getString(i);
                    }

                    Message msg=new Message();
                    msg.what=11;
                    mHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed JSON the list shrinks to just the placeholder or the preset
                    // name, so the spinner still shows something selectable.
                    foreignContrys = new String[1];
                    foreignContrys[0] = foreignContryName != null ? foreignContryName : "请选择国家";
                    mHandler.sendEmptyMessage(11);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request falls back in the same way to a single entry.
                foreignContrys=new String[1];
                if(foreignContryName!=null) {
                    foreignContrys[0] = foreignContryName;
                }else{
                    foreignContrys[0]="请选择国家";
                }
                Message msg=new Message();
                msg.what=11;
                mHandler.sendMessage(msg);

            }
        });
    }


    /**
     * Blocking fetch of the top-level list with the fixed areaid=8 query. It fills shengStrings,
     * appends to shengList and sends message 1. Any exception is only logged, which leaves the
     * province spinner without an adapter.
     */
    private void getArea() {
        try {
            String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=8";
            String jsString = MyIo.HttpGet(apiString);
            JSONArray jsaArray = new JSONArray(jsString);
            int len1 = jsaArray.length();
            shengStrings = new String[len1 + 1];
            // Entry 0 is the placeholder unless a province id was preset. For example, with
            // shengName "A B C" and a non-empty shengId, entry 0 is "A B C".
            if (shengName == null || shengId.length() <= 0) {
                shengStrings[0] = "请选择省份/直辖市";
            } else {
                shengStrings[0] = shengName;
            }
            for (int i = 0; i < len1; i++) {
                JSONObject item = (JSONObject) jsaArray.get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("areaid", item.getString("areaid"));
                map.put("chaname", item.getString("chaname"));
                shengStrings[i + 1] = item.getString("chaname");
                // Rows are appended, not replaced, and getArea is called only from onCreate; the
                // listener's search stops at the first match.
                shengList.add(map);
            }
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.d("areaErr", e.toString());
        }
    }

    /**
     * Fetches the cities of the given province on the calling worker thread, and sends the
     * province id along with the result so the handler can discard an out-of-date reply.
     */
    private void getArea2(String shengId) {
        try {
            String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=" + shengId;
            String jsString = MyIo.HttpGet(apiString);
            JSONArray jsaArray = new JSONArray(jsString);
            int len1 = jsaArray.length();
            String[] strings = new String[len1 + 1];
            strings[0] = "请选择城市";
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < len1; i++) {
                JSONObject item = (JSONObject) jsaArray.get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("areaid", item.getString("areaid"));
                map.put("chaname", item.getString("chaname"));
                strings[i + 1] = item.getString("chaname");
                list.add(map);
            }
            Message msg = new Message();
            msg.what = 2;
            // Reply layout: [0] the requested parent id, [1] the display array with its
            // placeholder, [2] the matching rows.
            msg.obj = new Object[]{shengId, strings, list};
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.d("areaErr2", e.toString());
        }
    }

    /**
     * Fetches the districts of the given city; the reply has the same three-part layout as
     * getArea2, sent as message 3.
     */
    private void getArea3(String shiId) {
        try {
            String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=" + shiId;
            String jsString = MyIo.HttpGet(apiString);
            JSONArray jsaArray = new JSONArray(jsString);
            int len1 = jsaArray.length();
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            String[] strings;
            // With no districts the array is just ["无"] and the loop below does not run. With 5
            // districts it holds the placeholder plus 5 names.
            if (len1 == 0) {
                strings = new String[1];

                strings[0] = "无";
            } else {
                strings = new String[len1 + 1];
                strings[0] = "请选择区/县";
            }
            for (int i = 0; i < len1; i++) {
                JSONObject item = (JSONObject) jsaArray.get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("areaid", item.getString("areaid"));
                map.put("chaname", item.getString("chaname"));
                strings[i + 1] = item.getString("chaname");
                list.add(map);
            }
            Message msg = new Message();
            msg.what = 3;
            msg.obj = new Object[]{shiId, strings, list};
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.d("areaErr3", e.toString());
        }
    }

    /**
     * Message codes: 1 province adapter, 2 city adapter, 3 district adapter, 6 select the preset
     * province, 10 result toast, 11 country adapter, 12 select the preset country. The no-argument
     * Handler constructor binds it to the looper of the thread that calls setHandler.
     */
    @Override
    public void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner, shengStrings) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                if (convertView == null) {
                                    convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                                }
                                TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
                                label.setTextSize(14);

                                label.setText(getItem(position));

                                return convertView;
                            }
                        };
                        shdzAddSpinner1.setAdapter(adp1);
                        // After the adapter is set, message 6 selects the entry equal to
                        // shengName; in the preset case this is entry 0.
                        if (shengName != null && shengName.length() > 0) {
                            mHandler.sendEmptyMessage(6);
                        }
                        break;
                    case 2:
                        Object[] reply2 = (Object[]) msg.obj;
                        // Drops a stale reply. If the user picks province A and then B, A's reply
                        // carries A's id, which no longer equals shengId, so it is ignored.
                        if (!reply2[0].equals(shengId)) {
                            break;
                        }
                        // The array and the rows are swapped together, so the city listener's
                        // position lookup and name search see the same data.
                        shiStrings = (String[]) reply2[1];
                        shiList = (ArrayList<HashMap<String, Object>>) reply2[2];
                        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner, shiStrings) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                if (convertView == null) {
                                    convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                                }
                                TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
                                label.setTextSize(14);

                                label.setText(getItem(position));

                                return convertView;
                            }
                        };
                        shdzAddSpinner2.setAdapter(adp2);
                        setShi.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        Object[] reply3 = (Object[]) msg.obj;
                        // Same staleness guard for districts, keyed on the city id that was
                        // requested.
                        if (!reply3[0].equals(shiId)) {
                            break;
                        }
                        xianStrings = (String[]) reply3[1];
                        xianList = (ArrayList<HashMap<String, Object>>) reply3[2];
                        ArrayAdapter<String> adp3 = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner, xianStrings) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                if (convertView == null) {
                                    convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                                }
                                TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
                                label.setTextSize(14);

                                label.setText(getItem(position));

                                return convertView;
                            }
                        };
                        shdzAddSpinner3.setAdapter(adp3);
                        setXian.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        // Linear search for shengName; the first equal entry wins, and that is
                        // entry 0 whenever getArea put the preset name there.
                        int count = shengStrings.length;
                        for (int c = 0; c < count; c++) {
                            if (shengStrings[c].equals(shengName)) {
                                shdzAddSpinner1.setSelection(c);
                                break;
                            }
                        }
                        break;
                    case 10:
                        // Expects msg.obj to render as "true" for success. Success finishes the
                        // activity, and anything else shows the retry toast.
                        if (msg.obj.toString().equals("true")) {
                            DefaultToast.shortToast(EditAddressActivity.this, "收货地址添加成功!");
                            finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        } else {
                            DefaultToast.shortToast(EditAddressActivity.this, "收货地址添加失败!请您重试。");
                        }
                        break;
                    case 11:
                        ArrayAdapter<String> adpF = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner, foreignContrys) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                if (convertView == null) {
                                    convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                                }
                                TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
                                label.setTextSize(14);

                                label.setText(getItem(position));

                                return convertView;
                            }
                        };
                        foreign_shdzAddContry.setAdapter(adpF);
                        // A preset country triggers message 12, which moves the country spinner
                        // onto it.
                        if (foreignContryName != null && foreignContryName.length() > 0) {
                            mHandler.sendEmptyMessage(12);
                        }
                        break;
                    case 12:
                        // First equal entry wins, which is index 0 when the reply placed the
                        // preset name first.
                        int countF = foreignContrys.length;
                        for (int c = 0; c < countF; c++) {
                            if (foreignContrys[c].equals(foreignContryName)) {
                                foreign_shdzAddContry.setSelection(c);
                                break;
                            }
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
