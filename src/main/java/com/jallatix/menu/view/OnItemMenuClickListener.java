/*
 * Receives the index of a tapped menu item; startAnimations casts its context to this type.
 */
package com.jallatix.menu.view;

public interface OnItemMenuClickListener {
	void onmenuclick(int item);
}
