/*
 * Pairs a cart product id with its CheckBox, an isJuPianYi flag and a list of views.
 */
package com.jallatix.db;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * 购物车的选中状态
 */
public class shopping_cart_check {
	/** 商品ID */
	public int productId;
	/**CHECKBOX*/
	public CheckBox check;
	/**是否是竞拍*/
	public boolean isJuPianYi;
	public ArrayList<View> view_list;
}
