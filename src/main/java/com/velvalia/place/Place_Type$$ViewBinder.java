/*
 * Connects a Place_Type screen to its layout. bind looks up each required view by id in the
 * source, casts it to the field's type and stores it on the target, then attaches click listeners
 * that forward taps to the target's handler methods. unbind clears the stored view fields. bind
 * must run after the target's layout is set, because every lookup is required and a missing id
 * stops binding with an error naming the field or method. The description strings passed with each
 * lookup appear only in those error messages.
 */
package com.velvalia.place;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvalia.app.R;
import com.velvalia.view.StarLevelView;

import org.apmem.tools.layouts.FlowLayout;

/**
 * The type parameter lets subclasses of Place_Type reuse this binder, since only fields and
 * methods declared on Place_Type are touched.
 */
public class Place_Type$$ViewBinder<T extends Place_Type> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.startLevel1, "field 'startLevel1'");
        target.startLevel1 = finder.castView(view, R.id.startLevel1, "field 'startLevel1'");
        view = finder.findRequiredView(source, R.id.startLevel2, "field 'startLevel2'");
        target.startLevel2 = finder.castView(view, R.id.startLevel2, "field 'startLevel2'");
        view = finder.findRequiredView(source, R.id.startLevel3, "field 'startLevel3'");
        target.startLevel3 = finder.castView(view, R.id.startLevel3, "field 'startLevel3'");
        view = finder.findRequiredView(source, R.id.startLevel4, "field 'startLevel4'");
        target.startLevel4 = finder.castView(view, R.id.startLevel4, "field 'startLevel4'");
        view = finder.findRequiredView(source, R.id.startLevel5, "field 'startLevel5'");
        target.startLevel5 = finder.castView(view, R.id.startLevel5, "field 'startLevel5'");
        view = finder.findRequiredView(source, R.id.rom_max_price, "field 'romMaxPrice'");
        target.romMaxPrice = finder.castView(view, R.id.rom_max_price, "field 'romMaxPrice'");
        view = finder.findRequiredView(source, R.id.rom_med_price, "field 'romMedPrice'");
        target.romMedPrice = finder.castView(view, R.id.rom_med_price, "field 'romMedPrice'");
        view = finder.findRequiredView(source, R.id.rom_min_price, "field 'romMinPrice'");
        target.romMinPrice = finder.castView(view, R.id.rom_min_price, "field 'romMinPrice'");
        // start_detail is stored as a plain View, so it needs no cast.
        target.starDetail = view = finder.findRequiredView(source, R.id.start_detail, "field 'starDetail'");
        // These lines fold the find-then-cast pair into one expression; view still ends up holding
        // each found view.
        target.starLevelView = finder.castView(view = finder.findRequiredView(source, R.id.startLevel, "field 'starLevelView'"), R.id.startLevel, "field 'starLevelView'");
        target.responseTime = finder.castView(view = finder.findRequiredView(source, R.id.responsetime, "field 'responseTime'"), R.id.responsetime, "field 'responseTime'");
        target.flowLayout = finder.castView(view = finder.findRequiredView(source, R.id.flowLayout, "field 'flowLayout'"), R.id.flowLayout, "field 'flowLayout'");
        target.responseTime1 = finder.castView(view = finder.findRequiredView(source, R.id.responsetime1, "field 'responseTime1'"), R.id.responsetime1, "field 'responseTime1'");
        view = finder.findRequiredView(source, R.id.showStarDetail, "method 'showStarDetail'");
        // DebouncingOnClickListener drops further clicks until the one being handled has been
        // released on the main thread, so a quick double tap does not run a handler such as
        // cancelOrder twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // castParam hands the tapped view to showStarDetail as a TextView; if that id is
                // not a TextView in the layout, the cast fails with an error naming the method and
                // its parameter.
                target.showStarDetail(finder.<TextView>castParam(p0, "doClick", 0, "showStarDetail", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.image_button_error_report, "method 'errorReport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.errorReport();
            }
        });
        view = finder.findRequiredView(source, R.id.address_txt, "method 'showAddress'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.showAddress();
            }
        });
        view = finder.findRequiredView(source, R.id.mobile_txt, "method 'callPhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.callPhone();
            }
        });
        view = finder.findRequiredView(source, R.id.cancel_order, "method 'cancelOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.cancelOrder();
            }
        });
    }

    /**
     * Only the view fields are set to null; the listeners attached in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.startLevel1 = null;
        target.startLevel2 = null;
        target.startLevel3 = null;
        target.startLevel4 = null;
        target.startLevel5 = null;
        target.romMaxPrice = null;
        target.romMedPrice = null;
        target.romMinPrice = null;
        target.starDetail = null;
        target.starLevelView = null;
        target.responseTime = null;
        target.flowLayout = null;
        target.responseTime1 = null;
    }
}
