/*
 * Logs the user out. quit tells the server to drop the current uuid, clears the stored login, sets
 * the static isToLoad and toUpdateShopCar flags, and logs out of the Tencent SDK session.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;
import com.jallatix.index.MySelfListFragment;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.jpush.JallatixApplication;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class QuitApp extends Activity {

    SharedPreferences sp;

    Context context;
    String APP_ID = "YOUR_QQ_APP_ID";
    Tencent mTencent;



    public QuitApp(Context mContext, SharedPreferences s ){
        this.context = mContext;

        this.sp=s;

        // The Tencent instance is created once here, so quit can log it out with the same context.
        mTencent = Tencent.createInstance(APP_ID, context);


    }

    //退出登录
    public void quit(){

        //清除登录状态
        clearUUID();
        // clearUUID, called just before, has already copied User.uuid into its request. The
        // request is therefore built before userLogout runs.
        User.userLogout(sp);
        MySelfListFragment.isToLoad =true;

        //用户已退出登录,改变购物车Flag值
        JallatixApplication.toUpdateShopCar = true;

        //退出QQ登录
        if (mTencent != null) {
            mTencent.logout(context);
        }
        setTag();
    }

    /**
     * 创建空的标签集合
     */
    private void setTag() {

        Set<String> mTags = new LinkedHashSet<>();


    }

    /**
     * 清空无用UUID
     */
    private void clearUUID(){
        String url = MyString.APP_SERVER_PATH + "logout.htm";
        RequestParams params = new RequestParams(url);
        // The parameter is read synchronously here. The empty callback means the server's reply is
        // never inspected.
        params.addParameter("uuid", User.uuid);
        x.http().post(params, new XutilsCallBack<String>() {
        });
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

}
