/*
 * Applies a view transform through the Animation framework: an instance of zero duration that
 * fills after keeps its matrix and alpha on one view while it remains that view's animation.
 * forView hands out one instance per view from a weak map. setTranslationY changes the stored
 * offset and invalidates the parent over the area covered before and after the change. Each draw
 * calls applyTransformation, which rebuilds the matrix from the stored rotation, scale, pivot and
 * translation values.
 */
package com.obrefen.moviepic.ui.widgets;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

  /**
   * True on &lt; 3.0, false &gt;= 3.0.
   */
  public static final boolean PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK_INT)
      .intValue() < 11;

  /**
   * Weak keys let views be collected, and each value reaches its view only through a
   * WeakReference, so a value does not keep its own key reachable.
   */
  private static final WeakHashMap<View, ViewTransformAnimation> INSTANCES = new WeakHashMap<View, ViewTransformAnimation>();

  private final Camera camera = new Camera();
  private float pivotX;
  private float pivotY;
  private boolean pivotSet;
  private float alpha = 1.0f;
  private float rotationX;
  private float rotationY;
  private float rotationZ;
  private float translationX;
  private float translationY;
  private float scaleX = 1.0f;
  private float scaleY = 1.0f;
  private final RectF previousBounds = new RectF();
  private final RectF dirtyRect = new RectF();
  private final Matrix matrix = new Matrix();
  private final WeakReference<View> viewRef;

  /**
   * Returns the ViewTransformAnimation associated with the given view, creating
   * and attaching a new one if the view's current animation is not it.
   */
  public static ViewTransformAnimation forView(View view) {
    ViewTransformAnimation bridge = INSTANCES.get(view);
    // A new instance replaces the stored one when the view's animation was changed elsewhere,
    // because a detached instance no longer affects the view.
    if (bridge == null || bridge != view.getAnimation()) {
      bridge = new ViewTransformAnimation(view);
      INSTANCES.put(view, bridge);
    }
    return bridge;
  }
  private ViewTransformAnimation(View view) {
    // Zero duration with fill-after keeps the final transformation in effect after the animation
    // ends, so the stored values stay visible.
    setDuration(0);
    setFillAfter(true);
    view.setAnimation(this);
    viewRef = new WeakReference<View>(view);
  }

  public void setTranslationY(float ty) {
    // Bounds are captured before the value changes, so the later invalidate covers both the old
    // and the new position; an unchanged value skips both steps.
    if (translationY != ty) {
      updatePreviousBounds();
      translationY = ty;
      invalidateBounds();
    }
  }
  
  private void updatePreviousBounds() {
    View v = viewRef.get();
    if (v != null) {
      computeBounds(previousBounds, v);
    }
  }
  
  private void invalidateBounds() {
    View view = viewRef.get();
    // Nothing is invalidated once the view is gone or has no parent.
    if (view == null || view.getParent() == null) {
      return;
    }
    final RectF r = dirtyRect;
    computeBounds(r, view);
    // The union is then rounded outward with floor and ceil so partly covered pixels are redrawn.
    r.union(previousBounds);
    ((View) view.getParent()).invalidate((int) Math.floor(r.left),
        (int) Math.floor(r.top), (int) Math.ceil(r.right),
        (int) Math.ceil(r.bottom));
  }
  
  private void computeBounds(RectF output, View view) {
    // Starts from the view's own rectangle, maps it through a freshly built matrix, then shifts it
    // by the view's position to get parent coordinates; the swaps below keep left <= right and top
    // <= bottom.
    output.set(0, 0, view.getWidth(), view.getHeight());
    Matrix matrix = this.matrix;
    matrix.reset();
    buildMatrix(matrix, view);
    matrix.mapRect(output);
    output.offset(view.getLeft(), view.getTop());
    if (output.right < output.left) {
      final float f = output.right;
      output.right = output.left;
      output.left = f;
    }
    if (output.bottom < output.top) {
      final float f = output.top;
      output.top = output.bottom;
      output.bottom = f;
    }
  }
  
  private void buildMatrix(Matrix m, View view) {
    final float w = view.getWidth();
    final float h = view.getHeight();
    final boolean pivotSet = this.pivotSet;
    // Without an explicit pivot the transform is about the view's centre.
    final float pX = pivotSet ? this.pivotX : w / 2f;
    final float pY = pivotSet ? this.pivotY : h / 2f;
    final float rx = this.rotationX;
    final float ry = this.rotationY;
    final float rz = this.rotationZ;
    final boolean applyRotate = rx != 0 || ry != 0 || rz != 0;
    if (applyRotate) {
      final Camera camera = this.camera;
      camera.save();
      camera.rotateX(rx);
      camera.rotateY(ry);
      // Rotation comes from a Camera and is then shifted so it turns about the pivot rather than
      // the origin; rotationZ is negated before it reaches the camera.
      camera.rotateZ(-rz);
      camera.getMatrix(m);
      camera.restore();
      m.preTranslate(-pX, -pY);
      m.postTranslate(pX, pY);
    }
    final float sX = this.scaleX;
    final float sY = this.scaleY;
    final boolean applyScale = sX != 1.0f || sY != 1.0f;
    if (applyScale) {
      m.postScale(sX, sY);
      // This offset keeps the pivot fixed under the scale: with w 100, pivot 50 and scaleX 2,
      // postScale moves the pivot to 100 and sPX = -(50/100) * (200 - 100) = -50 brings it back to
      // 50.
      final float sPX = -(pX / w) * ((w * sX) - w);
      final float sPY = -(pY / h) * ((h * sY) - h);
      m.postTranslate(sPX, sPY);
    }
    // Translation comes last, so it shifts the already rotated and scaled view.
    m.postTranslate(translationX, translationY);
  }
  
  @Override
  protected void applyTransformation(float interpolatedTime,
      Transformation transformation) {
    final View view = this.viewRef.get();
    // Once the view is collected nothing is set, leaving the transformation at its defaults.
    if (view != null) {
      transformation.setAlpha(alpha);
      buildMatrix(transformation.getMatrix(), view);
    }
  }
}
