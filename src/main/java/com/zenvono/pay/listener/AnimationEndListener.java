/*
 * Lets a subclass implement only onAnimationStart and onAnimationEnd of Animator.AnimatorListener,
 * because the empty overrides below absorb cancel and repeat.
 */
package com.zenvono.pay.listener;

import android.animation.Animator;

/**
 * An AnimatorListener for start and end only; cancel and repeat do nothing.
 */
public abstract class AnimationEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
