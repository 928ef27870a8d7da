/*
 * Binds the five star images of a StarLevelViewClickable to its fields and wires each image's
 * click to the matching levelN method, so tapping the Nth star sets the rating to N. unbind nulls
 * the fields but does not remove the click listeners set here.
 */
package com.velvalia.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvalia.app.R;

public class StarLevelViewClickable$$ViewBinder<T extends StarLevelViewClickable> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, since the same required view serves
    // both; a missing id fails binding with that text.
    view = finder.findRequiredView(source, R.id.level1_img, "field 'level1Img' and method 'level1'");
    target.level1Img = finder.castView(view, R.id.level1_img, "field 'level1Img'");
    // doClick receives clicks filtered by the library's debouncing, so a fast double tap on the
    // stars triggers one levelN call rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.level1();
      }
    });
    view = finder.findRequiredView(source, R.id.level2_img, "field 'level2Img' and method 'level2'");
    target.level2Img = finder.castView(view, R.id.level2_img, "field 'level2Img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.level2();
      }
    });
    view = finder.findRequiredView(source, R.id.level3_img, "field 'level3Img' and method 'level3'");
    target.level3Img = finder.castView(view, R.id.level3_img, "field 'level3Img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.level3();
      }
    });
    view = finder.findRequiredView(source, R.id.level4_img, "field 'level4Img' and method 'level4'");
    target.level4Img = finder.castView(view, R.id.level4_img, "field 'level4Img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.level4();
      }
    });
    view = finder.findRequiredView(source, R.id.level5_img, "field 'level5Img' and method 'level5'");
    target.level5Img = finder.castView(view, R.id.level5_img, "field 'level5Img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.level5();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners attached in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.level1Img = null;
    target.level2Img = null;
    target.level3Img = null;
    target.level4Img = null;
    target.level5Img = null;
  }
}
