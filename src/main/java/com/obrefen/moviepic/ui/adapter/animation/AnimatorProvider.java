/*
 * Supplies the animators to run on a RecyclerView item's view.
 */
package com.obrefen.moviepic.ui.adapter.animation;

import android.animation.Animator;
import android.view.View;

/**
 * description: 为RecyclerView的条目编写动画的提供者
 * *
 */
public interface AnimatorProvider {
    Animator[] getAnimators(View view);
}
