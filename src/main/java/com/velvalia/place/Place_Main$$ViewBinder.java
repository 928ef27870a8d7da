/*
 * Wires a Place_Main instance to its layout. The empty-result label is stored in searchEmpty, and
 * taps on the back image, location text, sort and region views are forwarded to back, selectCity,
 * clickSort and clickRegion.
 */
package com.velvalia.place;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvalia.app.R;

public class Place_Main$$ViewBinder<T extends com.velvalia.place.Place_Main> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source; the quoted text only names the
    // member in that error message.
    view = finder.findRequiredView(source, R.id.search_result_empty_txt, "field 'searchEmpty'");
    target.searchEmpty = finder.castView(view, R.id.search_result_empty_txt, "field 'searchEmpty'");
    view = finder.findRequiredView(source, R.id.img_back, "method 'back'");
    // DebouncingOnClickListener filters rapid repeated taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_location, "method 'selectCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectCity(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sort, "method 'clickSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSort(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.region, "method 'clickRegion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickRegion(p0);
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.searchEmpty = null;
  }
}
