package com.jallatix.creditpayment.ZXingCode;

/**
 * The older scanner's name (the express pickup screen starts it with from "4"): the same screen
 * as ZXingCodeNew.CaptureActivity.
 */
public class CaptureActivity extends com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity {
}
