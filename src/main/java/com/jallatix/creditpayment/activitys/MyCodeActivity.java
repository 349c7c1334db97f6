/*
 * onCreate picks the text to encode and the name to show. The text is the user's mobile number, or
 * the inherited mobile field when there is no user or the number is empty. ZXing encodes that text
 * into a square bit matrix. The matrix is then copied pixel by pixel into a bitmap shown in the
 * image view. userinfo and mobile come from BaseActivity.
 */
package com.jallatix.creditpayment.activitys;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * My credit-pay QR code. It holds my mobile number, which a partner's scan on the credit-pay home
 * puts into the user search.
 */
@ContentView(R.layout.activity_my_code_layout)
public class MyCodeActivity extends BaseActivity {

    /**
     * The matrix and the bitmap use the same side, so each matrix cell maps to exactly one bitmap
     * pixel.
     */
    private static final int SIZE = 480;

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.my_code_img)
    private ImageView img;
    @ViewInject(R.id.my_code_name)
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我的二维码");
        String code = userinfo.getUser() == null ? null : userinfo.getUser().getMobile();
        if (code == null || code.length() == 0) {
            code = mobile;
        }
        // Without a user object, the encoded text itself is shown as the name.
        name.setText(userinfo.getUser() == null ? code : userinfo.getUser().getName());
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, SIZE, SIZE);
            // RGB_565 is enough because only black and white are drawn.
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            img.setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            com.jallatix.creditpayment.Views.DefaultToast.shortToast(this, "二维码生成失败");
        }
    }
}
