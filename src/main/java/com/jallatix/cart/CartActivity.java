package com.jallatix.cart;

import com.jallatix.activity.NetBaseActivity;

/**
 * 购物车界面
 */
@Deprecated
public class CartActivity extends NetBaseActivity {

}
