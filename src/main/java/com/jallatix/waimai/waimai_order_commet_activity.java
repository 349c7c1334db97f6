/*
 * Lets the user review an order: the order and its list position arrive in the launching Intent,
 * the shop logo, name and total are shown, and a rating bar plus a text box capped at 100
 * characters collect the review. Saving sends the text, the user, order and shop ids and the
 * whole-number star rating through an xUtils HTTP GET. A JSON reply whose result field is the
 * string true closes the screen with result code 1988, which carries the position back to the
 * caller. The save button stays disabled while a request is pending, so repeated taps are blocked
 * until a reply or an error arrives.
 */
package com.jallatix.waimai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class waimai_order_commet_activity extends Activity{
    private Handler handler;
    /**
     * Deserialized from the "order" extra; setUI reads its fields at once, so the launching Intent
     * must carry it.
     */
    private order order;
    TextView waimai_commet_layout_price,waimai_commet_layout_shopname,waimai_commet_layout_rating_input_length,waimai_commet_layout_rating_result;
    Button  waimai_commet_layout_back,  waimai_commet_layout_save;
    EditText waimai_commet_layout_input;
    ImageView waimai_commet_layout_shopimg;
    /**
     * postion is the caller's list position, echoed back on success; ratingcount holds the last
     * whole-number rating seen by the rating listener.
     */
    int postion,ratingcount;
    RatingBar commetRatingBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waimai_commet_layout);
        Intent order_info=getIntent();
        order=(order) order_info.getSerializableExtra("order");
        // 10000 is the fallback when no position extra was sent, and it is passed back unchanged
        // in the result.
        postion=order_info.getIntExtra("postion", 10000);
        // setUI must run after order is read, because it binds the shop logo, name and total from
        // it.
        setUI();
        setHandler();
    }

    private void setUI(){
        waimai_commet_layout_back= (Button) findViewById(R.id.waimai_commet_layout_back);
        waimai_commet_layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        waimai_commet_layout_save= (Button) findViewById(R.id.waimai_commet_layout_save);
        waimai_commet_layout_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=waimai_commet_layout_input.getText().toString();
                // Only empty text blocks submission; text made only of spaces passes this check.
                if(content.length()==0){
                    DefaultToast.shortToast(waimai_order_commet_activity.this,"请输入评价内容");
                }else{
                    // Disabled before the request starts; the success and error callbacks
                    // re-enable it.
                    waimai_commet_layout_save.setEnabled(false);
                    DefaultToast.longToast(waimai_order_commet_activity.this,"提交中...");
                    String url=com.jallatix.utils.MyString.server("http://203.0.113.11:9999/waimai/insert_commet.php");
                    RequestParams params=new RequestParams(url);
                    params.addBodyParameter("content",content);//内容
                    params.addBodyParameter("verfication","YOUR_VERIFICATION_KEY");//验证参数
                    params.addBodyParameter("userid",order.loginid);//用户id
                    params.addBodyParameter("orderid",order.orderid);//订单id
                    params.addBodyParameter("type","0");//评价类型
                    params.addBodyParameter("shopid",order.shopid);//商家id

                    // getRating returns a float, and the cast truncates it, so 4.5 stars would be
                    // sent as 4.
                    params.addBodyParameter("commet_type",""+ (int) commetRatingBar.getRating());//评价级别
                    x.http().get(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String responseInfo) {
                            try {
                                JSONObject result=new JSONObject(responseInfo);
                                // Only the exact string "true" counts as success; a reply with no
                                // result key throws JSONException and is treated as a failure
                                // below.
                                if(result.getString("result").equals("true")){
                                    DefaultToast.longToast(waimai_order_commet_activity.this,"提交成功");
                                    Intent update_data=new Intent();
                                    update_data.putExtra("postion",postion);
                                    update_data.putExtra("from_fragment",1);
                                    // The caller can match result code 1988 and use postion and
                                    // from_fragment to refresh the reviewed row.
                                    setResult(1988,update_data);
                                    finish();
                                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                }else{
                                    DefaultToast.shortToast(waimai_order_commet_activity.this,"提交失败,请重试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DefaultToast.shortToast(waimai_order_commet_activity.this,"提交失败,请重试");
                            }
                            // Runs after both branches, so after a rejected or unparsable reply
                            // the user can tap save again.
                            waimai_commet_layout_save.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            DefaultToast.shortToast(waimai_order_commet_activity.this,"提交失败,请重试");
                            waimai_commet_layout_save.setEnabled(true);
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        });
        waimai_commet_layout_input= (EditText) findViewById(R.id.waimai_commet_layout_input);
        waimai_commet_layout_input.addTextChangedListener(mTextWatcher);
        waimai_commet_layout_rating_input_length= (TextView) findViewById(R.id.waimai_commet_layout_rating_input_length);

        waimai_commet_layout_shopimg= (ImageView) findViewById(R.id.waimai_commet_layout_shopimg);
        // xUtils loads the image from the order's shoplogo address into the view asynchronously.
        x.image().bind(waimai_commet_layout_shopimg,order.shoplogo);
        waimai_commet_layout_shopname= (TextView) findViewById(R.id.waimai_commet_layout_shopname);
        waimai_commet_layout_shopname.setText(order.shopname);
        waimai_commet_layout_price= (TextView) findViewById(R.id.waimai_commet_layout_price);
        // Shows the order total with the currency unit appended.
        waimai_commet_layout_price.setText(""+order.getSumAll()+"元");

        waimai_commet_layout_rating_result= (TextView) findViewById(R.id.waimai_commet_layout_rating_result);
        commetRatingBar= (RatingBar) findViewById(R.id.waimai_commet_layout_ratingbar);
        commetRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                //rating 1 2 3 4 5
                ratingcount=(int)rating;
                // Maps the whole-star count to a label; two and three stars share the same label.
                if(ratingcount==5){
                    waimai_commet_layout_rating_result.setText("非常满意");
                }else if(ratingcount==4){
                    waimai_commet_layout_rating_result.setText("满意");
                }else if(ratingcount==3){
                    waimai_commet_layout_rating_result.setText("一般");
                }else if(ratingcount==2){
                    waimai_commet_layout_rating_result.setText("一般");
                }else if(ratingcount==1){
                    waimai_commet_layout_rating_result.setText("不满意");
                }else{
                    // A rating below 1, such as 0 when the user slides to the far left, is put
                    // back to one star, so the value read on save is at least 1.
                    commetRatingBar.setRating(1);
                    waimai_commet_layout_rating_result.setText("不满意");
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Finishes with a slide-right animation before the default back handling runs.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }
    private void setHandler() {
        handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        break;
                }
            }
        };
    }

    /**
     * Enforces the 100-character limit on the review text and shows how many characters are still
     * allowed.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//当前输入的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 100;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so afterTextChanged can measure its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart =waimai_commet_layout_input.getSelectionStart();
            editEnd = waimai_commet_layout_input.getSelectionEnd();
            if (temp.length() > charMaxNum) {
                DefaultToast.shortToast(waimai_order_commet_activity.this,"你输入的字数已经超过了限制！");
                // Removes from one character before the caret through the selection end, dropping
                // the character just typed past the limit.
                s.delete(editStart-1, editEnd);
                int tempSelection = editStart;
                // Setting the text runs this watcher again; once the text is within the limit,
                // that pass updates the remaining-count label.
                waimai_commet_layout_input.setText(s);
                waimai_commet_layout_input.setSelection(tempSelection);
            }else{
                // For example, 30 typed characters leave 100 - 30 = 70 shown as remaining.
                waimai_commet_layout_rating_input_length.setText("还可输入"+(charMaxNum-temp.length())+"字");
            }
        }
    };
}
