/*
 * Static helpers that build and start the animations for the corner menu. startAnimationsIn and
 * startAnimationsOut run on the parent of the group they are given, which must be a ViewGroup.
 * Collapsing shrinks that parent toward its bottom-right corner while fading it, then hides it.
 * Expanding shows it, slides each child in from its margins with staggered delays, then grows and
 * fades the parent back in. The other methods only return an animation for the caller to start.
 */
package com.galdeza.shockwave.music.widget.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MenuAnimations {
	/**
	 * Rotates about an absolute pivot (x, y) in the animated view's pixels; with no fill-after,
	 * the view is drawn unrotated again once it ends.
	 */
	public static Animation getMenuRotateAnimation(float from, float to,
			int durationMillis, int x, int y) {
		RotateAnimation mAnimation = new RotateAnimation(from, to,
				Animation.ABSOLUTE, x, Animation.ABSOLUTE, y);
		mAnimation.setDuration(durationMillis);
		mAnimation.setFillAfter(false);
		return mAnimation;
	}

	public static void startAnimationsIn(final ViewGroup viewgroup,
			MenuLayout.MenuGravity gravity, int durationMillis) {
		AnimationSet as = new AnimationSet(true);
		viewgroup.setVisibility(View.VISIBLE);
		// Shrinks to 32.5% with the pivot at the view's own bottom-right corner (1f, 1f relative
		// to self), so the menu collapses into that corner.
		Animation animation = new ScaleAnimation(1f, 0.325f, 1f, 0.325f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		animation.setDuration(durationMillis);
		animation.setFillAfter(true);
		AlphaAnimation alaph_anim = new AlphaAnimation(1, 0);
		alaph_anim.setFillAfter(true);
		alaph_anim.setDuration(durationMillis);
		as.addAnimation(alaph_anim);
		as.addAnimation(animation);
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The parent is hidden only after the set finishes, so the shrink and fade stay
			// visible; fill-after holds the small, transparent last frame until then.
			@Override
			public void onAnimationEnd(Animation animation) {
				((ViewGroup) viewgroup.getParent()).setVisibility(View.GONE);
			}
		});
		((ViewGroup) viewgroup.getParent()).startAnimation(as);
	}

	/**
	 * Shows the parent, the group and every child, starts one slide per child, then a delayed
	 * grow-and-fade on the parent. Each child's layout params must be MarginLayoutParams.
	 */
	public static void startAnimationsOut(final ViewGroup viewgroup,
			MenuLayout.MenuGravity gravity, int durationMillis) {
		((ViewGroup) viewgroup.getParent()).setVisibility(View.VISIBLE);
		viewgroup.setVisibility(View.VISIBLE);
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			final View inoutimagebutton = viewgroup.getChildAt(i);
			inoutimagebutton.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) inoutimagebutton
					.getLayoutParams();
			Animation animation = null;
			switch (gravity) {
			case Left:
				// The child starts leftMargin pixels to the left and bottomMargin pixels below its
				// place and slides into it; Right mirrors this with rightMargin.
				animation = new TranslateAnimation(-mlp.leftMargin, 0, mlp.bottomMargin, 0);
				break;
			case Right:
				animation = new TranslateAnimation(mlp.rightMargin, 0, mlp.bottomMargin, 0);
				break;
			}
			if (animation == null)
				return;
			animation.setFillAfter(true);
			animation.setDuration(durationMillis);
			// The delay shrinks as the index grows. With 4 children, child 0 waits 4*100/4 = 100
			// ms and child 3 waits 25 ms, so the last child moves first.
			animation.setStartOffset((viewgroup.getChildCount() - i) * 100
					/ (viewgroup.getChildCount() == 0 ? 1 : viewgroup
					.getChildCount()));
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					inoutimagebutton.setVisibility(View.VISIBLE);
				}
			});
			inoutimagebutton.startAnimation(animation);
		}

		final AnimationSet as = new AnimationSet(true);
		AlphaAnimation alaph_anim = new AlphaAnimation(0, 1);
		alaph_anim.setFillAfter(true);
		alaph_anim.setDuration(durationMillis);
		// The parent waits childCount*100 ms, e.g. 400 ms for four children, which is longer than
		// any child's 100 ms maximum delay.
		alaph_anim.setStartOffset(viewgroup.getChildCount() * 100);
		// Reverses the collapse scale, from 32.5% back to full size about the bottom-right corner.
		ScaleAnimation main_animation = new ScaleAnimation(0.325f, 1f, 0.325f,
				1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				1f);
		main_animation.setDuration(durationMillis);
		main_animation.setStartOffset(viewgroup.getChildCount() * 100);
		main_animation.setFillAfter(false);
		as.addAnimation(alaph_anim);
		as.addAnimation(main_animation);
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((ViewGroup) viewgroup.getParent()).setVisibility(View.VISIBLE);
			}
		});
		((ViewGroup) viewgroup.getParent()).startAnimation(as);
	}

	/**
	 * Shrinks to nothing about the centre; the view is drawn at full size again afterwards.
	 */
	public static Animation getMiniAnimation_(int durationMillis) {
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0, 1.0f, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(durationMillis);
		scale.setFillAfter(false);
		return scale;
	}

	/**
	 * Pulse about the centre: one scale grows to 1.2 over half the duration, and a second goes
	 * from 1.2 back to 1.0 for half the duration, starting at the half-way offset.
	 */
	public static Animation getMaxAnimation(int durationMillis) {
		AnimationSet animationset = new AnimationSet(true);
		Animation maxAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		maxAnimation.setDuration(durationMillis / 2);
		Animation minAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		minAnimation.setDuration(durationMillis / 2);
		minAnimation.setStartOffset(durationMillis / 2);
		animationset.addAnimation(maxAnimation);
		animationset.addAnimation(minAnimation);
		animationset.setDuration(durationMillis);
		animationset.setFillAfter(false);
		return animationset;
	}
}
