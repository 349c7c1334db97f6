package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

/**
 * Editing the shop's info, as the user centre's name opens it: the form is filled from the shop,
 * and only changed fields are sent (the server here accepts a change of the retail flag alone).
 */
public class StoreInfoModifyActivityTest extends AppTest {

    private static StoreInfoModifyActivity open() {
        YiwukanSteps.logIn("1");
        UserInfoActivity centre = YiwukanSteps.open(UserInfoActivity.class, intent(UserInfoActivity.class));
        centre.findViewById(R.id.userinfo_nick_name).performClick();
        StoreInfoModifyActivity form = next(centre, StoreInfoModifyActivity.class);
        assertTrue(idleUntil(() -> form.findViewById(R.id.storeinfo_scrollview).getVisibility() == View.VISIBLE));
        return form;
    }

    private static String text(StoreInfoModifyActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void theShopsRetailFlagIsShownAndChanged() {
        StoreInfoModifyActivity form = open();
        assertEquals("发夹 头饰", text(form, R.id.mainProductEdit));
        assertEquals("10001", text(form, R.id.serviceQQEdit1));
        assertEquals("10002", text(form, R.id.serviceQQEdit2));
        assertTrue(((RadioButton) form.findViewById(R.id.supportResaleRadioButton2)).isChecked());

        ((RadioButton) form.findViewById(R.id.supportResaleRadioButton1)).performClick();
        form.findViewById(R.id.confirmModify).performClick();
        assertTrue(idleUntil(() -> "商铺信息修改成功".equals(YiwukanSteps.toast())));
    }

    @Test
    public void anUnchangedFormOrOneWithoutQqIsNotSent() {
        StoreInfoModifyActivity form = open();
        form.findViewById(R.id.confirmModify).performClick();
        assertTrue(idleUntil(() -> "您未作出任何修改".equals(YiwukanSteps.toast())));

        ((EditText) form.findViewById(R.id.serviceQQEdit1)).setText("");
        ((EditText) form.findViewById(R.id.serviceQQEdit2)).setText(" ");
        form.findViewById(R.id.confirmModify).performClick();
        assertEquals("请至少填写一个QQ", YiwukanSteps.toast());

        ((EditText) form.findViewById(R.id.mainProductEdit)).setText("发夹");
        ((EditText) form.findViewById(R.id.serviceQQEdit1)).setText("10001");
        form.findViewById(R.id.confirmModify).performClick();
        assertTrue(idleUntil(() -> "商铺信息修改失败".equals(YiwukanSteps.toast())));
    }
}
