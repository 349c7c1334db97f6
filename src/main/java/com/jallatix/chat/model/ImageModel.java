/*
 * Pairs a flag string and an icon with a selection state.
 */
package com.jallatix.chat.model;

import android.graphics.drawable.Drawable;

public class ImageModel {
	public String flag = null;
	public Drawable icon = null;
	public boolean isSelected = false;
}
