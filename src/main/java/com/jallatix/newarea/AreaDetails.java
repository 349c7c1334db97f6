/*
 * Shows one market area's floors as rows of horizontally scrolling category icons, read from the
 * bundled xinjiang.json asset, and opens StoreGoodsActivity when a category is tapped. onCreate
 * reads the area index from the "diqu" extra. getData parses that area's floors and categories
 * into parallel lists, initView builds the id-to-icon, floor-to-colour and area-to-banner maps,
 * setUI inflates one row per floor, and initListener wires the back button. The call order
 * matters: initView indexes the lists that getData fills, and setUI reads both those lists and the
 * maps. onItemClick finds the tapped floor from the view id of the row's list.
 */
package com.jallatix.newarea;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatix.activity.BaseActivty;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.goodsstore.GoodsStoreActivity;
import com.jallatix.newgoodsstore.StoreGoodsActivity;
import com.jallatix.utils.Fchlutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区分类列表
 */
public class AreaDetails extends BaseActivty implements AdapterView.OnItemClickListener
{

    private TextView title;

    private ImageButton back;
    
    private ImageView area_details_img;
    
    /**
     * Receives one inflated row per floor in setUI, and is emptied before the rows are added.
     */
    private LinearLayout area_details_fenqu_liner;

    /**
     * Asset read by getData; it holds every area, and one is picked by its index in the "diqu"
     * array.
     */
    private static final String fileName = "xinjiang.json";
    
    private String resultsString;
    
    /**
     * Number of floors in the selected area, and the number of rows setUI builds; it stays 0 when
     * the area index matches no entry.
     */
    private int louceng;

    /**
     * Floor labels in JSON order, such as "1" or "-1"; index j here matches index j of both outer
     * category lists and row j built in setUI.
     */
    private ArrayList<String> loucengList = new ArrayList<String>();

    /**
     * Category names per floor: the outer index is the floor position and the inner index is the
     * category position, the same shape as fenlei_id_list, so one (floor, position) pair addresses
     * both.
     */
    private ArrayList<ArrayList<String>> fenlei_name_list = new ArrayList<ArrayList<String>>();

    private ArrayList<ArrayList<String>> fenlei_id_list = new ArrayList<ArrayList<String>>();
    
    /**
     * Category id to drawable, filled in initView for the current area only; every id that setUI
     * shows needs an entry here, because the value is unboxed into an int.
     */
    private Map<String, Integer> fenlei_picMap = new HashMap<String, Integer>();
    
    /**
     * Floor label to a hex colour string for Color.parseColor; floor labels in the asset are
     * expected to be among these six keys.
     */
    private Map<String, String> loucen_picMap = new HashMap<String, String>();
    
    /**
     * Area index to banner drawable, looked up in setUI with the current area index; keys run from
     * 0 to 3.
     */
    private Map<Integer, Integer> title_image = new HashMap<Integer, Integer>();

    /**
     * Holds only the adapter of the last row built; each row's list keeps its own adapter.
     */
    private HorizontalListViewAdapter hListViewAdapter;
    
    /**
     * areaName:市场名称
     * name_Id:传递下一界面m值
     */
    private String areaName,name_Id;

    /**
     * INTENT_STAUTS:Intent传递值
     */
    private static int INTENT_STAUTS;
    
    /**
     * Icon ids for the row being built; setUI replaces it with a new array for each floor, so each
     * adapter gets its own array.
     */
    private int[] images;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.areadetails_layout);

        // Defaults to area 0 when no extra is given; the field is static, so it is shared by every
        // instance and the latest onCreate sets it.
        INTENT_STAUTS = getIntent().getIntExtra("diqu", 0);

        // getData must run first: initView indexes fenlei_id_list by fixed positions, and setUI
        // reads the lists, the maps and the views.
        getData();
        initView();
        setUI();
        initListener();
    }

    private void initView()
    {
        
        // Each case assumes the asset's floors and categories for that area reach the positions
        // used; for example, case 0 reads 32 categories on floor 0, and case 3 reads five floors.
        // An area index outside 0 to 3 matches no case and leaves the map empty, and if two
        // positions share an id, the later put wins.
        switch (INTENT_STAUTS)
        {
            case 0:
                fenlei_picMap.put(fenlei_id_list.get(0).get(0), R.drawable.k_nanzhuang_huangyuan);
                fenlei_picMap.put(fenlei_id_list.get(0).get(1), R.drawable.k_nvzhuang_huangyuan);
                fenlei_picMap.put(fenlei_id_list.get(0).get(2), R.drawable.k_tongzhuang_huangyuan);
                fenlei_picMap.put(fenlei_id_list.get(0).get(3), R.drawable.k_bangongxuexi_sanqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(4), R.drawable.yundongxiuxian);
                fenlei_picMap.put(fenlei_id_list.get(0).get(5), R.drawable.wujinjiancai);
                fenlei_picMap.put(fenlei_id_list.get(0).get(6), R.drawable.k_jiajuzhuangshideng_guoji);
                fenlei_picMap.put(fenlei_id_list.get(0).get(7), R.drawable.k_xiangbao);
                fenlei_picMap.put(fenlei_id_list.get(0).get(8), R.drawable.piju);
                fenlei_picMap.put(fenlei_id_list.get(0).get(9), R.drawable.k_shiping_yiqudong_two);
                fenlei_picMap.put(fenlei_id_list.get(0).get(10), R.drawable.laobao);
                fenlei_picMap.put(fenlei_id_list.get(0).get(11), R.drawable.gongyiyongping);
                fenlei_picMap.put(fenlei_id_list.get(0).get(12), R.drawable.k_xiaojiadian);
                fenlei_picMap.put(fenlei_id_list.get(0).get(13), R.drawable.k_qicheyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(14), R.drawable.k_wenxiongleiyi_siqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(15), R.drawable.fuojiaoyongping);
                fenlei_picMap.put(fenlei_id_list.get(0).get(16), R.drawable.suoliaozhiping);
                fenlei_picMap.put(fenlei_id_list.get(0).get(17), R.drawable.k_xiqinggongyi);
                fenlei_picMap.put(fenlei_id_list.get(0).get(18), R.drawable.k_wanju);
                fenlei_picMap.put(fenlei_id_list.get(0).get(19), R.drawable.chaju);
                fenlei_picMap.put(fenlei_id_list.get(0).get(20), R.drawable.k_jinkoutese);
                fenlei_picMap.put(fenlei_id_list.get(0).get(21), R.drawable.k_chuangshangyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(22), R.drawable.maojing);
                fenlei_picMap.put(fenlei_id_list.get(0).get(23), R.drawable.xishuhuazhuang);
                fenlei_picMap.put(fenlei_id_list.get(0).get(24), R.drawable.shoujipeijian);
                fenlei_picMap.put(fenlei_id_list.get(0).get(25), R.drawable.tongche);
                fenlei_picMap.put(fenlei_id_list.get(0).get(26), R.drawable.zhongbiao);
                fenlei_picMap.put(fenlei_id_list.get(0).get(27), R.drawable.k_dadiku_siqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(28), R.drawable.jiaodai);
                fenlei_picMap.put(fenlei_id_list.get(0).get(29), R.drawable.shuiyi);
                fenlei_picMap.put(fenlei_id_list.get(0).get(30), R.drawable.diannao);
                fenlei_picMap.put(fenlei_id_list.get(0).get(31), R.drawable.qita);
            break;

            case 1:
                fenlei_picMap.put(fenlei_id_list.get(0).get(0), R.drawable.k_nanzhuang_huangyuan);
                fenlei_picMap.put(fenlei_id_list.get(0).get(1), R.drawable.k_nvzhuang_huangyuan);
                fenlei_picMap.put(fenlei_id_list.get(0).get(2), R.drawable.k_tongzhuang_huangyuan);
                fenlei_picMap.put(fenlei_id_list.get(0).get(3), R.drawable.k_zhengzhimianp);
                fenlei_picMap.put(fenlei_id_list.get(0).get(4), R.drawable.k_xieleisiqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(5), R.drawable.k_jinkoutese);
                fenlei_picMap.put(fenlei_id_list.get(0).get(6), R.drawable.dianqi);
                fenlei_picMap.put(fenlei_id_list.get(0).get(7), R.drawable.gongyiyongping);
                fenlei_picMap.put(fenlei_id_list.get(0).get(8), R.drawable.xishuhuazhuang);
                fenlei_picMap.put(fenlei_id_list.get(0).get(9), R.drawable.k_wanju);
                fenlei_picMap.put(fenlei_id_list.get(0).get(10), R.drawable.k_xiangbao);
                fenlei_picMap.put(fenlei_id_list.get(0).get(11), R.drawable.k_chuangshangyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(12), R.drawable.k_shiping_yiqudong_two);
                fenlei_picMap.put(fenlei_id_list.get(0).get(13), R.drawable.chaju);
                fenlei_picMap.put(fenlei_id_list.get(0).get(14), R.drawable.k_bangongxuexi_sanqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(15), R.drawable.k_xiqinggongyi);
                fenlei_picMap.put(fenlei_id_list.get(0).get(16), R.drawable.yingyunyongping);
                fenlei_picMap.put(fenlei_id_list.get(0).get(17), R.drawable.k_qicheyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(1).get(0), R.drawable.k_chuangshangyongping_wuqu);

            break;

            case 2:
                fenlei_picMap.put(fenlei_id_list.get(0).get(0), R.drawable.k_qicheyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(1), R.drawable.gongyiyongping);
                fenlei_picMap.put(fenlei_id_list.get(0).get(2), R.drawable.k_wanju);
                fenlei_picMap.put(fenlei_id_list.get(0).get(3), R.drawable.xishuhuazhuang);
                fenlei_picMap.put(fenlei_id_list.get(0).get(4), R.drawable.k_xiaojiadian);
                fenlei_picMap.put(fenlei_id_list.get(0).get(5), R.drawable.k_xielei_siqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(6), R.drawable.k_wenxiongleiyi_siqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(7), R.drawable.k_xiangbao);
                fenlei_picMap.put(fenlei_id_list.get(0).get(8), R.drawable.zhongbiao);
                fenlei_picMap.put(fenlei_id_list.get(0).get(9), R.drawable.k_jinkoutese);
                fenlei_picMap.put(fenlei_id_list.get(0).get(10), R.drawable.k_xiqinggongyi);
                fenlei_picMap.put(fenlei_id_list.get(0).get(11), R.drawable.laobao);
                fenlei_picMap.put(fenlei_id_list.get(0).get(12), R.drawable.zhonglaonaiznhuang);
                fenlei_picMap.put(fenlei_id_list.get(0).get(13), R.drawable.wujinjiancai);
                fenlei_picMap.put(fenlei_id_list.get(0).get(14), R.drawable.k_wanju);
                fenlei_picMap.put(fenlei_id_list.get(0).get(15), R.drawable.k_zhengfangbulei_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(0).get(16), R.drawable.qita);
                fenlei_picMap.put(fenlei_id_list.get(1).get(0), R.drawable.zhonglaonaiznhuang);
                fenlei_picMap.put(fenlei_id_list.get(1).get(1), R.drawable.k_chuangshangyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(2).get(0), R.drawable.k_zhengfangbulei_wuqu);
            break;

            case 3:
                fenlei_picMap.put(fenlei_id_list.get(0).get(0), R.drawable.fushiping);
                fenlei_picMap.put(fenlei_id_list.get(0).get(1), R.drawable.wujinjiancai);
                fenlei_picMap.put(fenlei_id_list.get(0).get(2), R.drawable.maojing);
                fenlei_picMap.put(fenlei_id_list.get(0).get(3), R.drawable.k_xiaojiadian);
                fenlei_picMap.put(fenlei_id_list.get(1).get(0), R.drawable.k_jinkoutese);
                fenlei_picMap.put(fenlei_id_list.get(1).get(1), R.drawable.k_bangongxuexi_sanqu);
                fenlei_picMap.put(fenlei_id_list.get(1).get(2), R.drawable.huwai);
                fenlei_picMap.put(fenlei_id_list.get(1).get(3), R.drawable.k_wanju);
                fenlei_picMap.put(fenlei_id_list.get(1).get(4), R.drawable.zhongbiao);
                fenlei_picMap.put(fenlei_id_list.get(1).get(5), R.drawable.k_xiqinggongyi);
                fenlei_picMap.put(fenlei_id_list.get(1).get(6), R.drawable.k_qicheyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(1).get(7), R.drawable.diannao);
                fenlei_picMap.put(fenlei_id_list.get(1).get(8), R.drawable.k_xieleisiqu);
                fenlei_picMap.put(fenlei_id_list.get(1).get(9), R.drawable.k_xiangbao);
                fenlei_picMap.put(fenlei_id_list.get(1).get(10), R.drawable.xishuhuazhuang);
                fenlei_picMap.put(fenlei_id_list.get(1).get(11), R.drawable.k_shiping_yiqudong_two);
                fenlei_picMap.put(fenlei_id_list.get(1).get(12), R.drawable.gongyiyongping);
                fenlei_picMap.put(fenlei_id_list.get(2).get(0), R.drawable.k_chuangshangyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(2).get(1), R.drawable.k_zhengzhimianp);
                fenlei_picMap.put(fenlei_id_list.get(2).get(2), R.drawable.zhonglaonaiznhuang);
                fenlei_picMap.put(fenlei_id_list.get(2).get(3), R.drawable.k_wenxiongleiyi_siqu);
                fenlei_picMap.put(fenlei_id_list.get(3).get(0), R.drawable.k_zhengfangbulei_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(3).get(1), R.drawable.k_chuangshangyongping_wuqu);
                fenlei_picMap.put(fenlei_id_list.get(3).get(2), R.drawable.jiajufushi);
                fenlei_picMap.put(fenlei_id_list.get(3).get(3), R.drawable.k_tongzhuang_huangyuan);
                fenlei_picMap.put(fenlei_id_list.get(4).get(0), R.drawable.jiajufushi);
            break;
        }
        
        // Keys are floor labels as strings, so they match loucengList entries directly.
        loucen_picMap.put("1", "#6cc134");
        loucen_picMap.put("2", "#00a0e9");
        loucen_picMap.put("3", "#cfa972");
        loucen_picMap.put("4", "#b2082a");
        loucen_picMap.put("5", "#03a29f");
        loucen_picMap.put("-1", "#8835b5");
        
        
        // Banners for areas 0 to 3, looked up in setUI by the area index.
        title_image.put(0, R.drawable.aaa);
        title_image.put(1, R.drawable.bbb);
        title_image.put(2, R.drawable.ccc);
        title_image.put(3, R.drawable.dddd);
        
        // Views are looked up here, after setContentView in onCreate, and are used by setUI and
        // initListener.
        title = (TextView)findViewById(R.id.top_nav1_title);
        back = (ImageButton)findViewById(R.id.top_nav1_back);
        area_details_img = (ImageView) findViewById(R.id.area_details_img);
        area_details_fenqu_liner = (LinearLayout) findViewById(R.id.area_details_fenqu_liner);
    }

    private void getData()
    {
        // The whole asset is read as one string each time the activity is created.
        resultsString = Fchlutils.getAssetContent(this, fileName);
        try
        {
            JSONArray shichangArray = new JSONArray(resultsString);
            // Only the first element of the top-level array is used; its "diqu" array lists the
            // areas.
            JSONArray diquArray = shichangArray.getJSONObject(0).getJSONArray("diqu");
            int diquSize = diquArray.length();
            for (int i = 0; i < diquSize; i++)
            {
                // Every area is visited, but only the one at the requested index is parsed; if the
                // index is not below diquSize, nothing is read, leaving areaName null and louceng
                // 0.
                if (i == INTENT_STAUTS)
                {
                    JSONObject diquJson = diquArray.getJSONObject(i);
                    areaName = diquJson.getString("name");
                    name_Id = diquJson.getString("name_id");
                    JSONArray loucengArray = diquJson.getJSONArray("louceng");
                    // Set before the floors are parsed, so it holds the asset's full floor count.
                    louceng = loucengArray.length();
                    for (int j = 0; j < louceng; j++)
                    {
                        JSONObject loucengJson = loucengArray.getJSONObject(j);
                        // This local String shadows the int field louceng only inside the loop
                        // body; the loop condition still reads the field.
                        String louceng = loucengJson.getString("louceng");

                        // Inserting at j, which equals the current size, appends floors in order.
                        loucengList.add(j, louceng);

                        JSONArray fenleiArray = loucengJson.getJSONArray("fenlei");
                        ArrayList<String> fenlei_nameList = new ArrayList<String>();
                        ArrayList<String> fenlei_idList = new ArrayList<String>();
                        // Names and ids are added at the same k, so the two inner lists stay
                        // parallel.
                        for (int k = 0; k < fenleiArray.length(); k++)
                        {
                            JSONObject fenlei_nameJson = fenleiArray.getJSONObject(k);
                            String fenlei_name = fenlei_nameJson.getString("fenlei_name");

                            fenlei_nameList.add(k, fenlei_name);

                            String fenlei_id = fenlei_nameJson.getString("fenlei_id");
                            fenlei_idList.add(k, fenlei_id);
                            
                        }
                        // Both outer lists get the floor at the same index j as loucengList.
                        fenlei_name_list.add(j, fenlei_nameList);
                        fenlei_id_list.add(j, fenlei_idList);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // On a parse error, the trace is printed and parsing stops; lists keep the floors
            // already completed, while louceng holds the full count set earlier.
            e.printStackTrace();
        }

    }

    private void setUI()
    {
        title.setText(areaName);
        // The banner is resized to the screen width with a 1242:390 aspect ratio; multiplying
        // before dividing keeps the ratio, since 390/1242 alone is 0 in int math. For example, a
        // width of 1080 gives 1080*390/1242 = 339.
        Glide.with(this).load(title_image.get(INTENT_STAUTS)).override(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenWidth(this)*390/1242).centerCrop().into(area_details_img);
        // Clears old rows so a repeated call does not add a second set.
        area_details_fenqu_liner.removeAllViews();
        for (int i = 0; i < louceng; i++)
        {
            // Uses the inflater inherited from BaseActivty, with attachToRoot false, because the
            // row is added by addView at the end of the loop.
            final View  view = inflate.inflate(R.layout.area_details_item_info, area_details_fenqu_liner, false);
            TextView louceng_text = (TextView) view.findViewById(R.id.louceng_image);
            HorizontalListView horizon_listview = (HorizontalListView) view.findViewById(R.id.horizon_listview);


            // A label "-1" shows as "-1F", and its colour comes from the floor-colour map using
            // the same label.
            louceng_text.setText(loucengList.get(i) + "F");
            louceng_text.setTextColor(Color.parseColor(loucen_picMap.get(loucengList.get(i))));

            // The icon for position j is looked up by the category id at the same position, so
            // images lines up with the name list given to the adapter.
            images = new int[fenlei_id_list.get(i).size()];
            for (int j = 0; j < fenlei_id_list.get(i).size(); j++)
            {
                images[j] = fenlei_picMap.get(fenlei_id_list.get(i).get(j));
            }

            hListViewAdapter = new HorizontalListViewAdapter(AreaDetails.this,
                    fenlei_name_list.get(i), images);
            Logger.getLogger(getClass()).d("hListViewAdapter==%s=%s", i, hListViewAdapter);
            horizon_listview.setAdapter(hListViewAdapter);
            // the view id carries the floor index, read back in onItemClick
            horizon_listview.setId(i);
            
            // Every row shares this activity as its listener, and onItemClick tells the rows apart
            // by the parent's id.
            horizon_listview.setOnItemClickListener(this);

            area_details_fenqu_liner.addView(view);
        }

    }
    
    private void initListener(){
        
        back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Closes the screen, then plays a right slide for the exit.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
    {
        // The parent's id is the floor index that setUI gave the list, so it indexes loucengList
        // and both category lists.
        int cengId = parent.getId();
        String fenlei_id = fenlei_id_list.get(cengId).get(position);
        String fenlei_name = fenlei_name_list.get(cengId).get(position);
        Logger.getLogger(getClass()).d("第 %s 层，第%s个值", parent.getId(), position);
        Intent intent = new Intent(AreaDetails.this, StoreGoodsActivity.class);
        // An id that splits on underscores into at least five parts is read by part. Index 2 gives m,
        // 3 gives f and 4 gives s; for example "a_b_M_F_S" sends M, F and S.
        if (fenlei_id.split("_").length > 4){
            intent.putExtra("n", fenlei_name);
            intent.putExtra("m", fenlei_id.split("_")[2]);
            intent.putExtra("f", fenlei_id.split("_")[3]);
            intent.putExtra("s", fenlei_id.split("_")[4]);
            intent.putExtra("whichpage", 1);
            // The login flag is read from GoodsStoreActivity's static field at the moment of the
            // tap.
            intent.putExtra("islogin", GoodsStoreActivity.islogin);
        }
        else{
            intent.putExtra("n", fenlei_name);
            intent.putExtra("m", name_Id);
            intent.putExtra("f", loucengList.get(cengId));
            intent.putExtra("s", fenlei_id);
            intent.putExtra("whichpage", 1);
            intent.putExtra("islogin", GoodsStoreActivity.islogin);
        }
        // Opens the goods list with a left slide, mirroring the right slide used by the back
        // button.
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        
    }


}
