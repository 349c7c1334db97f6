/*
 * Builds a new view animation on each call: a fade, a spin, a slide or a shrink. Each one
 * decelerates over 1000 ms, and the caller starts it on a view.
 */
package com.jallatix.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils 
{
	//alpha透明度变化
    public Animation getAlphaAnimation()
    {
    	// Fades from fully opaque to half opacity, and fillAfter keeps the view at 0.5 once the
    	// animation ends.
    	Animation alphaAnimation = new AlphaAnimation(1f, 0.5f);
    	alphaAnimation.setInterpolator(new DecelerateInterpolator());
    	alphaAnimation.setDuration(1 * 1000);
    	alphaAnimation.setFillAfter(true);
    	return alphaAnimation;
    }
    
    //旋转动画
    public Animation getRotateAnimation()
    {
    	// Turns once, from 0 to 360 degrees, pivoting on the view's own centre (0.5 of its width
    	// and height).
    	Animation rotateAnimation = new RotateAnimation(0f, 360f, 
    			Animation.RELATIVE_TO_SELF, 0.5f, 
    			Animation.RELATIVE_TO_SELF, 0.5f);
    	rotateAnimation.setInterpolator(new DecelerateInterpolator());
    	rotateAnimation.setDuration(1 * 1000);
    	rotateAnimation.setFillAfter(true);
    	return rotateAnimation;
    }
    
    //平移动画
    public Animation getTranslateAnimation()
    {
    	// Only the end Y is non-zero, so the view slides down by half its own height and, with
    	// fillAfter, stays there.
    	Animation translateAnimation = new TranslateAnimation(
    			Animation.RELATIVE_TO_SELF, 0f,
    			Animation.RELATIVE_TO_SELF, 0f,
    			Animation.RELATIVE_TO_SELF, 0f,
    			Animation.RELATIVE_TO_SELF, 0.5f);
    	translateAnimation.setInterpolator(new DecelerateInterpolator());
    	translateAnimation.setDuration(1 * 1000);
    	translateAnimation.setFillAfter(true);
    	return translateAnimation;
    }
    
    //缩放动画
    public Animation getScaleAnimation()
    {
    	// Shrinks from full size to nothing about the centre; fillAfter is false here, so the view
    	// returns to full size when the animation ends.
    	Animation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
    			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	scaleAnimation.setInterpolator(new DecelerateInterpolator());
    	scaleAnimation.setDuration(1 * 1000);
    	scaleAnimation.setFillAfter(false);
    	return scaleAnimation;
    }
}
