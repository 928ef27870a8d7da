/*
 * Connects the Error_Report screen's layout to its code. bind looks up six check boxes, stores
 * them in the target's fields, and routes their clicks to target.check; two more views route
 * clicks to close and submit. unbind clears the six stored fields.
 */
package com.velvalia.place;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvalia.app.R;

public class Error_Report$$ViewBinder<T extends com.velvalia.place.Error_Report> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If the id is missing from the layout, the lookup throws, and the quoted description
        // names what needed it.
        view = finder.findRequiredView(source, R.id.checkedtextview1, "field 'checkedtextview1' and method 'check'");
        // castView checks that the view has the field's type before storing it.
        target.checkedtextview1 = finder.castView(view, R.id.checkedtextview1, "field 'checkedtextview1'");
        // Butter Knife's debouncing listener drops a click that comes in while a previous one is
        // still being handled, so quick double taps run check only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                // castParam turns the clicked view into the CheckedTextView that check expects;
                // the same box that was tapped is passed, so each listener toggles only its own
                // box.
                target.check(
                    finder.<CheckedTextView>castParam(p0, "doClick", 0, "check", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.checkedtextview2, "field 'checkedtextview2' and method 'check'");
        target.checkedtextview2 = finder.castView(view, R.id.checkedtextview2, "field 'checkedtextview2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.check(
                    finder.<CheckedTextView>castParam(p0, "doClick", 0, "check", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.checkedtextview3, "field 'checkedtextview3' and method 'check'");
        target.checkedtextview3 = finder.castView(view, R.id.checkedtextview3, "field 'checkedtextview3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.check(
                    finder.<CheckedTextView>castParam(p0, "doClick", 0, "check", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.checkedtextview4, "field 'checkedtextview4' and method 'check'");
        target.checkedtextview4 = finder.castView(view, R.id.checkedtextview4, "field 'checkedtextview4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.check(
                    finder.<CheckedTextView>castParam(p0, "doClick", 0, "check", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.checkedtextview5, "field 'checkedtextview5' and method 'check'");
        target.checkedtextview5 = finder.castView(view, R.id.checkedtextview5, "field 'checkedtextview5'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.check(
                    finder.<CheckedTextView>castParam(p0, "doClick", 0, "check", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.checkedtextview6, "field 'checkedtextview6' and method 'check'");
        target.checkedtextview6 = finder.castView(view, R.id.checkedtextview6, "field 'checkedtextview6'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.check(
                    finder.<CheckedTextView>castParam(p0, "doClick", 0, "check", 0)
                );
            }
        });
        // This view only needs a click handler, so nothing is stored in the target.
        view = finder.findRequiredView(source, R.id.button_close, "method 'close'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.close();
            }
        });
        // Each tap on ok_txt starts a new submission through target.submit.
        view = finder.findRequiredView(source, R.id.ok_txt, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.submit();
            }
        });
    }

    /**
     * Only the six stored fields are cleared; the click listeners stay on their views.
     */
    @Override public void unbind(T target) {
        target.checkedtextview1 = null;
        target.checkedtextview2 = null;
        target.checkedtextview3 = null;
        target.checkedtextview4 = null;
        target.checkedtextview5 = null;
        target.checkedtextview6 = null;
    }
}
