/*
 * Adds nothing to AndroidWebShiDaActivity; all behavior is inherited from it.
 */
package com.jallatix.activity;

import com.jallatix.js.AndroidWebShiDaActivity;

public class TopTenStore extends AndroidWebShiDaActivity {

}
