/*
 * Runs the open and close animations of a fan-shaped pop-up menu whose items are the children of a
 * MenuItemView. The view's status is the only state: 5 means collapsed and 6 expanded.
 * startAnimations toggles between the two. Opening shows a mask, grows the backdrop, then flies
 * each item in from a point on a quarter circle; closing spins the items, hides them and shrinks
 * the backdrop. endAnimations forces the collapsed state. Item taps are reported to the context,
 * which must implement OnItemMenuClickListener, and then play an enlarge-and-fade effect on the
 * tapped item.
 */
package com.jallatix.menu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.yunzhonggou.yiwukan.R;

/**
 * 动画效果
 */
public class MyAnimations {

	/**
	 * Float value of pi used for the quarter-circle angles.
	 */
	public static final float PI = 3.1415927F;

	/**
	 * Never assigned anywhere in this class, so getRotateAnimation always takes its else branch.
	 */
	private static boolean clockwise = false;

	/**
	 * 动画效果Menu（序列动画）
	 * 
	 * @param context
	 *            上下文，需实现OnItemMenuClickListener
	 * @param view
	 *            菜单容器
	 * @param menu_2_middle
	 *            铺底的View
	 * @param menu_1_middle
	 *            铺底效果中间的View
	 * @param top_nav1_more
	 *            菜单按钮
	 * @param mengban_view
	 *            蒙版
	 * @param durationMillis
	 *            动画时长
	 */
	public static void startAnimations(final Context context, final MenuItemView view,
			final ImageView menu_2_middle, final ImageView menu_1_middle, final ImageButton top_nav1_more,
			final View mengban_view, final int durationMillis) {
		// The context must implement OnItemMenuClickListener; otherwise this cast throws
		// ClassCastException before any animation starts.
		final OnItemMenuClickListener listener = (OnItemMenuClickListener) context;
		// Radius in pixels from the view's dp radius; dip2px takes 5 dp off first.
		final float radiusByDP = dip2px(context, view.getRadius());
		/**
		 * 展开（状态5：收起，状态6：展开）
		 */
		if (view.getStatus() == 5) {
			// 弹出蒙版
			mengban_view.setVisibility(View.VISIBLE);
			// 动画期间禁止点击菜单按钮
			if (top_nav1_more != null) {
				top_nav1_more.setClickable(false);
			}
			// Grows from 10% to 110% around the bottom-right corner (pivot 1.0, 1.0 of the view's
			// own size). fillAfter is false, so the view returns to its normal size when done.
			Animation anim = new ScaleAnimation(0.1f, 1.1f, 0.1f, 1.1f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
					1.0f);
			anim.setInterpolator(new DecelerateInterpolator());
			// The backdrop growth lasts a fixed 400 ms, whatever durationMillis is.
			anim.setDuration(400);
			anim.setFillAfter(false);
			// 进行铺底效果的动画执行. Without a backdrop the menu container runs it, so its end
			// still starts the items below.
			(menu_2_middle != null ? menu_2_middle : view).startAnimation(anim);
			// 判断是否为铺满的圆的View
			if (menu_2_middle != null) {
				// 开启显示铺底的VIew
				menu_2_middle.setVisibility(View.VISIBLE);
			}
			// 设置动画监听事件
			anim.setAnimationListener(new Animation.AnimationListener() {
				// Callbacks attached after startAnimation still fire, because the animation only
				// begins when the view is next drawn. menu_1_middle is used here without a null
				// check, so callers must pass one.
				@Override
				public void onAnimationStart(Animation animation) {
					// 开启显示铺底效果中间的View
					menu_1_middle.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				// 开始所有子元素的动画
				@Override
				public void onAnimationEnd(Animation animation) {
					// 遍历所有的子元素获取子元素
					for (int i = 0; i < view.getChildCount(); i++) {
						// 设置动画集合实现动画效果
						AnimationSet as = new AnimationSet(true);
						final View childView = view.getChildAt(i);
						// Items are spread over a quarter circle in count − 1 equal steps. With 4
						// items and a 190.5 px radius, the angles are 0°, 30°, 60° and 90°. Item 0
						// starts at x = 0, y = 190.5 × getFlagY(), and item 3 starts at x = 190.5
						// × getFlagX(), y ≈ 0.
						int count = view.getChildCount();
						// 设置小项位移动画
						float x = view.getFlagX() * (float) (radiusByDP * Math
								.sin(PI / 2 / (count - 1) * i));
						float y = view.getFlagY() * (float) (radiusByDP * Math
								.cos(PI / 2 / (count - 1) * i));
						// Moves from the computed offset back to the item's laid-out position.
						// With a duration of 0, the item jumps into place at its start offset.
						Animation animation2 = new TranslateAnimation(x, 0f,
								y, 0f);
						// Items become tappable at once, before their animation finishes.
						childView.setClickable(true);
						childView.setFocusable(true);
						// Integer start offsets stagger the items across 100 ms; for 4 items they
						// are 0, 33, 66 and 100 ms.
						animation2.setDuration(0);
						// 逐个显示的效果
						animation2.setStartOffset((i * 100)
								/ (view.getChildCount() - 1));
						// 设置小项的旋转动画
						RotateAnimation rotate = new RotateAnimation(0f,
								360f, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						// Each item spins one full turn over durationMillis while fading in over
						// 300 ms.
						rotate.setDuration(durationMillis);
						// 透明度动画
						Animation alphaAnimation = new AlphaAnimation(0f, 1f);
						alphaAnimation.setDuration(300);
						// 按顺序添加效果
						as.addAnimation(alphaAnimation);
						as.addAnimation(rotate);
						// fillAfter on the set keeps the items in their end state, opaque and in
						// place, after the spin.
						as.setFillAfter(true);
						as.addAnimation(animation2);
						// 设置监听动画
						as.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
								childView.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
							}
						});
						// 进行小项动画效果
						childView.startAnimation(as);
						// Copied into a final local so that the click handler reports this item's
						// own index.
						final int item = i;
						// A tap marks the menu collapsed, reports the index to the listener, then
						// plays the enlarge-and-fade on the tapped item and disables every item.
						// The items are not hidden here.
						childView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 将状态重置为收起
								view.setStatus(5);
								// 回掉接口使用主界面的点击事件
								listener.onmenuclick(item);
								// 消失的动画
								toShowAnimations(view, menu_2_middle, item);
							}
						});
					}
					// 动画
					AnimationSet animationset = new AnimationSet(true);
					Animation anim_scale = new ScaleAnimation(1f, 1.3f,
							1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					Animation anim_translate = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.1f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.1f);
					animationset.setInterpolator(context, R.anim.cycle);
					animationset.setDuration(0);
					animationset.setFillAfter(false);
					animationset.setStartOffset(0);
					animationset.addAnimation(anim_scale);
					animationset.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							menu_1_middle.setVisibility(View.GONE);
						}
					});
				}
			});
		} else if (view.getStatus() == 6) {
			// 收起效果
			RotateAnimation rotate = new RotateAnimation(0f, 0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(0);
			rotate.setFillAfter(true);
			// A zero-length, zero-degree rotation on menu_1_middle serves only as a trigger: its
			// end callback runs the whole collapse sequence.
			menu_1_middle.startAnimation(rotate);
			rotate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// 消失蒙版
					mengban_view.setVisibility(View.GONE);
					if (top_nav1_more != null) {
						// Re-enables the menu button that opening disabled.
						top_nav1_more.setClickable(true);
					}
					for (int i = 0; i < view.getChildCount(); i++) {
						AnimationSet as = new AnimationSet(true);
						final View childView = view.getChildAt(i);
						int count = view.getChildCount();
						// Items are made visible first, so any hidden by an earlier collapse are
						// shown for the spin.
						childView.setVisibility(View.VISIBLE);
						float x = view.getFlagX()
								* (float) (radiusByDP * Math.sin(PI / 2
										/ (count - 1) * i));
						float y = view.getFlagY()
								* (float) (radiusByDP * Math.cos(PI / 2
										/ (count - 1) * i));
						// 小项的隐藏动画
						Animation animation2 = new TranslateAnimation(0f, x, 0f,
								y);
						// Items stop taking taps as soon as collapsing starts.
						childView.setClickable(false);
						childView.setFocusable(false);
						animation2.setFillAfter(true);
						animation2.setDuration(0);
						animation2.setStartOffset((i * 100)
								/ (view.getChildCount() - 1));
						RotateAnimation rotate = new RotateAnimation(0f, 360f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						rotate.setDuration(durationMillis);
						rotate.setFillAfter(true);
						as.addAnimation(rotate);
						// Only the rotation goes into the set, so items spin in place over
						// durationMillis before being hidden.
						childView.startAnimation(as);
						rotate.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// The status was already set to 5 when startAnimations returned,
								// so the item is hidden. If the menu has been reopened in the
								// meantime, the status is 6 and the item stays visible.
								if (view.getStatus() == 5) {// 执行一次，不要再次进入这里
									childView.setVisibility(View.GONE);
								}
							}
						});
					}
					// 判断是否为铺满的圆的View
					if (menu_2_middle != null) {
						// Shrinks the backdrop to a quarter of its size around its bottom-right
						// corner. It starts only after the items' spin of durationMillis, and then
						// both middle views are hidden.
						Animation anim = new ScaleAnimation(1f, 0.25f, 1f, 0.25f,
								Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
								1.0f);
						anim.setInterpolator(new DecelerateInterpolator());
						anim.setDuration(400);
						anim.setFillAfter(false);
						// 缩放动画在小项动画之后
						anim.setStartOffset(durationMillis);
						// 进行铺底效果的动画执行
						menu_2_middle.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// 消失铺底效果的View
								menu_2_middle.setVisibility(View.GONE);
								// clearAnimation drops the fillAfter rotation held on
								// menu_1_middle before it is hidden.
								menu_1_middle.clearAnimation();
								// 消失铺底效果中间的View
								menu_1_middle.setVisibility(View.GONE);
							}
						});
					}
				}
			});
		}
		// Toggles the status synchronously, before any callback above runs. 5 becomes 6, and any
		// other value, 6 included, becomes 5, so the callbacks see the new status.
		view.setStatus(view.getStatus() == 5 ? 6
				: (5));
		
	}
	
	/**
	 * 点击填充动画效果
	 */
	private static void toShowAnimations(final ViewGroup viewgroup, final ImageView views,
			int item) {
		// Plays the 300 ms enlarge-and-fade only on the child at index item, and makes every child
		// untappable so that a second item cannot be chosen.
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View childView = viewgroup.getChildAt(i);
			// 选中的View
			if (i == item) {
				// 执行放大透明动画
				childView.startAnimation(getMaxAnimation(300));
			}
			childView.setClickable(false);
			childView.setFocusable(false);
		}
	}
	
	/**
	 * 获取缩小动画
	 */
	private static Animation getMiniAnimation(int durationMillis) {
		// Shrinks to nothing around the center over durationMillis and holds that end state.
		Animation miniAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		miniAnimation.setDuration(durationMillis);
		miniAnimation.setFillAfter(true);
		return miniAnimation;
	}
	
	/**
	 * 获取放大动画
	 */
	private static Animation getMaxAnimation(int durationMillis) {
		// Doubles the size and fades to 60% opacity around the center. fillAfter is false, so the
		// view returns to normal afterwards.
		AnimationSet animationset = new AnimationSet(true);
		Animation anim_scale = new ScaleAnimation(1f, 2.0f, 1f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		Animation anim_alpha = new AlphaAnimation(1f, 0.6f);
		animationset.addAnimation(anim_scale);
		animationset.addAnimation(anim_alpha);
		animationset.setDuration(durationMillis);
		animationset.setFillAfter(false);

		return animationset;
	}
	
	/**
	 * 旋转效果
	 * 
	 * @param view
	 *            旋转动画效果View
	 * @param fromDegrees
	 * @param toDegrees
	 * @param durationMillis
	 *            间隔时间
	 */
	public static void getRotateAnimation(View view, float fromDegrees, float toDegrees,
			int durationMillis) {
		RotateAnimation rotate;
		if (clockwise) {
			rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			// Angles are swapped: (0, 90) turns from 90° back to 0°.
			rotate = new RotateAnimation(toDegrees, fromDegrees, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		view.startAnimation(rotate);
	}
	
	/**
	 * 旋转效果
	 * 
	 * @param view
	 *            旋转动画效果View
	 * @param durationMillis
	 *            间隔时间
	 */
	public static void getRemoteAnimation(View view, int durationMillis) {
		// One full turn around the center; fillAfter keeps the final angle.
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		view.startAnimation(rotate);
	}
	
	/**
	 * 根据手机的分辨率从 DP 的单位 转成为 PX(像素) 让手机可以识别并转换到合适的半径
	 */
	public static float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Takes 5 dp off before scaling. A radius of 100 dp at density 2 gives (100 − 5) × 2 + 0.5
		// = 190.5 px.
		return (dpValue - 5.0f) * scale + 0.5f;
	}
	
	public static float dip22px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Plain conversion without the 5 dp reduction: 100 dp at density 2 gives 200.5.
		return dpValue * scale + 0.5f;
	}
	
	/**
	 * 收回Menu的方法
	 */
	public static void endAnimations(final Context context, final MenuItemView view,
			final ImageView menu_2_middle, final ImageView menu_1_middle, final ImageButton top_nav1_more,
			final int durationMillis) {
		// Collapses whatever the current status is, with the same item spin and hide as the
		// closing branch of startAnimations, but leaves the mask and menu_1_middle untouched.
		final float radiusByDP = dip2px(context, view.getRadius());
		// 恢复菜单按钮点击
		if (top_nav1_more != null) {
			top_nav1_more.setClickable(true);
		}
		// 遍历所有的子元素
		for (int i = 0; i < view.getChildCount(); i++) {
			AnimationSet as = new AnimationSet(true);
			final View childView = view.getChildAt(i);
			int count = view.getChildCount();
			childView.setVisibility(View.VISIBLE);
			float x = view.getFlagX()
					* (float) (radiusByDP * Math.sin(PI / 2 / (count - 1) * i));
			float y = view.getFlagY()
					* (float) (radiusByDP * Math.cos(PI / 2 / (count - 1) * i));
			// 小项的隐藏动画
			Animation animation2 = new TranslateAnimation(0f, x, 0f, y);
			childView.setClickable(false);
			childView.setFocusable(false);
			animation2.setFillAfter(true);
			animation2.setDuration(0);
			animation2.setStartOffset((i * 100) / (view.getChildCount() - 1));
			RotateAnimation rotate = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(durationMillis);
			rotate.setFillAfter(true);
			as.addAnimation(rotate);
			childView.startAnimation(as);
			rotate.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The status is set to 5 at the end of this method, before this callback runs,
					// so each item is hidden unless the menu was reopened first.
					if (view.getStatus() == 5) {// 执行一次，不要再次进入这里
						childView.setVisibility(View.GONE);
					}
				}
			});
		}
		// 判断是否为铺满的圆的View
		if (menu_2_middle != null) {
			// Unlike the closing branch of startAnimations, the backdrop shrinks fully to zero
			// after durationMillis and is then hidden.
			Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
					1.0f);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(400);
			animation.setFillAfter(false);
			// 缩放动画在小项动画之后
			animation.setStartOffset(durationMillis);
			// 进行铺底效果的动画执行
			menu_2_middle.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// 消失铺底效果的View
					menu_2_middle.setVisibility(View.GONE);
					
				}
			});
		}
		view.setStatus(5);
	}
	
}
