/*
 * Copies the five star ImageViews out of a StarLevelView's inflated layout into its fields when
 * bound, and clears those fields again on unbind. bind looks each id up as a required view and
 * casts it to the field's type; unbind only nulls the references and leaves the views themselves
 * untouched.
 */
package com.velvalia.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velvalia.app.R;

public class StarLevelView$$ViewBinder<T extends StarLevelView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from source, so the
    // layout must contain all five level ids.
    view = finder.findRequiredView(source, R.id.level1_img, "field 'level1Img'");
    target.level1Img = finder.castView(view, R.id.level1_img, "field 'level1Img'");
    view = finder.findRequiredView(source, R.id.level2_img, "field 'level2Img'");
    target.level2Img = finder.castView(view, R.id.level2_img, "field 'level2Img'");
    view = finder.findRequiredView(source, R.id.level3_img, "field 'level3Img'");
    target.level3Img = finder.castView(view, R.id.level3_img, "field 'level3Img'");
    view = finder.findRequiredView(source, R.id.level4_img, "field 'level4Img'");
    target.level4Img = finder.castView(view, R.id.level4_img, "field 'level4Img'");
    view = finder.findRequiredView(source, R.id.level5_img, "field 'level5Img'");
    target.level5Img = finder.castView(view, R.id.level5_img, "field 'level5Img'");
  }

  @Override public void unbind(T target) {
    target.level1Img = null;
    target.level2Img = null;
    target.level3Img = null;
    target.level4Img = null;
    target.level5Img = null;
  }
}
