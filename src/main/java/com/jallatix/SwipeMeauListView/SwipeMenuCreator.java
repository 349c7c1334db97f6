package com.jallatix.SwipeMeauListView;

/**
 * 用于创建菜单的接口
 * An interface indicates that you can create a menu by this object.
 * @设计模式 生产接口
 */
public interface SwipeMenuCreator {

	/**
	 * Receives the menu to fill; nothing is returned, so any items must be added to menu itself.
	 */
	void create(SwipeMenu menu);
}
