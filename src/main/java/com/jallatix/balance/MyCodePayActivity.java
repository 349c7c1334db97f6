/*
 * Shows the signed-in user's loginid as text and as a QR code. The code is drawn pixel by pixel
 * into a bitmap. If encoding fails, only the text stays and a toast reports it.
 */
package com.jallatix.balance;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

/**
 * 付款（商户）：出示本人付款账号的二维码
 */
public class MyCodePayActivity extends BaseActivity {

	/**
	 * Side in pixels of both the code and the bitmap, so each cell of the matrix maps to one
	 * pixel.
	 */
	private static final int SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_code_pay_layout);
		TextView title = (TextView) findViewById(R.id.layout_top_title);
		title.setText("付款");
		TextView code = (TextView) findViewById(R.id.my_code_pay_code);
		code.setText(User.loginid);
		try {
			// An empty loginid makes the writer throw IllegalArgumentException, which is caught
			// below.
			BitMatrix matrix = new QRCodeWriter().encode(User.loginid, BarcodeFormat.QR_CODE, SIZE, SIZE);
			// RGB_565 has no alpha and uses 2 bytes a pixel: 480 × 480 × 2 = 460,800 bytes.
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			((ImageView) findViewById(R.id.my_code_pay_img)).setImageBitmap(bitmap);
		} catch (WriterException | IllegalArgumentException e) {
			DefaultToast.shortToast(this, "二维码生成失败");
		}
	}
}
