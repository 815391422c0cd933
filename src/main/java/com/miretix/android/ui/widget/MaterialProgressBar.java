/*
 * A horizontal progress bar that animates its progress and secondary progress from 0 to 1000 in an
 * endless loop, with its own colours in place of the platform drawable's look. The constructor
 * reads the colours and loop duration from attributes, rebuilds the drawable layers, sets the
 * maximum and starts the loop. The loop restarts when the bar is attached to a window and is
 * cancelled when it is detached. The field animator holds the running set and decides whether a
 * new start is needed.
 */
package com.miretix.android.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import com.miretix.shrinker.R;

public class MaterialProgressBar extends ProgressBar {
    private int duration;
    private Animator animator = null;

    public MaterialProgressBar(Context context) {
        this(context, null, -1);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int tintColor = 0;
        int bgTintColor = 0;
        // Recycling in finally frees the attribute array even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialProgressBar, defStyle, 0);
        try {
            // A missing colour gives 0, which is fully transparent.
            tintColor = a.getColor(R.styleable.MaterialProgressBar_mpb_tint, 0);
            bgTintColor = a.getColor(R.styleable.MaterialProgressBar_mpb_tintBackground, 0);
            // With no mpb_duration the platform medium animation time is used.
            duration = a.getInteger(R.styleable.MaterialProgressBar_mpb_duration, context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        } finally {
            a.recycle();
        }

        // updateColors casts this drawable to LayerDrawable and swaps its layers by id.
        setProgressDrawable(context.getResources().getDrawable(android.R.drawable.progress_horizontal));
        updateColors(tintColor, bgTintColor);
        // Matches the animators' 0..1000 range, so each loop sweeps the whole bar.
        setMax(1000);
        // Puts the platform bar in determinate mode; the override below ignores its argument, so
        // it cannot do this.
        super.setIndeterminate(false);
        // duration is set by now, so this call starts the loop.
        setIndeterminate(true);
    }

    private ObjectAnimator createAnimator(String prop, Interpolator interpolator) {
        // Animates the bar through its setter for the named property, such as setProgress for
        // "progress".
        ObjectAnimator animator = ObjectAnimator.ofInt(this, prop, 0, 1000);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }

    private Drawable createClipDrawable(int color) {
        ShapeDrawable shapeDrawable = createShapeDrawable(color);
        // The clip shows a share of the shape from the start edge that grows with the layer's
        // level.
        return new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    private void updateColors(int tintColor, int bgTintColor) {
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        if (layerDrawable != null) {
            // Mutating first keeps these layer changes from reaching other users of the same
            // platform drawable.
            layerDrawable.mutate();
            ShapeDrawable shapeDrawable = createShapeDrawable(tintColor);
            // The background and progress layers both take tintColor; only the secondary layer
            // takes bgTintColor.
            layerDrawable.setDrawableByLayerId(android.R.id.background, shapeDrawable);
            layerDrawable.setDrawableByLayerId(android.R.id.progress, createClipDrawable(tintColor));
            layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, createClipDrawable(bgTintColor));
        }
    }

    private void setShapeColor(final ShapeDrawable shapeDrawable, final int color) {
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
    }

    // Always runs the looping animation unless it is already running; the argument is ignored.
    // The platform constructor calls this before duration is read, and that call starts nothing.
    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // A duration of 0, including one set through mpb_duration, keeps the bar static.
        if (duration == 0 || isAnimatorRunning())
            return;
        // A new set is built on each start, replacing a cancelled one.
        animator = createAnimatorSet();
        animator.setTarget(this);
        animator.start();
    }

    // The loop runs only while the bar is attached, so a removed bar keeps no animator going.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setIndeterminate(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After cancel the set is no longer started, so the next attach builds and starts a fresh
        // one.
        if (animator != null)
            animator.cancel();
        super.onDetachedFromWindow();
    }

    private boolean isAnimatorRunning() {
        return animator != null && animator.isStarted();
    }

    private Animator createAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator progressAnimator = createAnimator("progress", new AccelerateInterpolator());
        ObjectAnimator secondaryAnimator = createAnimator("secondaryProgress", new DecelerateInterpolator());
        // Progress accelerates while secondary progress decelerates, so the two bands drift apart
        // and meet again over each loop.
        animatorSet.playTogether(secondaryAnimator, progressAnimator);
        // The set's duration overrides each child's, here with the same value.
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    private ShapeDrawable createShapeDrawable(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        setShapeColor(shapeDrawable, color);
        return shapeDrawable;
    }
}
