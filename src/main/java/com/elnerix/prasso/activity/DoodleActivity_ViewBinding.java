/*
 * Assigns DoodleActivity's palette, drawing view and three tool buttons from the inflated layout
 * by id. Utils.findRequiredViewAsType throws when a view is missing or has the wrong type. The ids
 * here match the @BindView ids on the activity's fields, so a change in one place has to be made
 * in the other as well.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnerix.prasso.R;
import com.elnerix.prasso.ui.DoodleView;
import com.thebluealliance.spectrum.SpectrumPalette;

public class DoodleActivity_ViewBinding implements Unbinder {
    public DoodleActivity_ViewBinding(DoodleActivity target, View source) {
        target.spectrumPalette = Utils.findRequiredViewAsType(source, R.id.palette, "field 'spectrumPalette'", SpectrumPalette.class);
        target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodleview, "field 'doodleView'", DoodleView.class);
        target.highlight = Utils.findRequiredViewAsType(source, R.id.highlight, "field 'highlight'", ImageButton.class);
        target.eraser = Utils.findRequiredViewAsType(source, R.id.eraser, "field 'eraser'", ImageButton.class);
        target.clear = Utils.findRequiredViewAsType(source, R.id.ic_clear, "field 'clear'", ImageButton.class);
    }

    @Override
    public void unbind() {
    }
}
