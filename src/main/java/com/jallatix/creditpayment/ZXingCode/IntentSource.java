package com.jallatix.creditpayment.ZXingCode;

/**
 * What type of Intent initiated a scan? Only used locally within Barcode Scanner.
 */
enum IntentSource {
  /**
   * NONE marks a scan started by none of the listed sources.
   */
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
