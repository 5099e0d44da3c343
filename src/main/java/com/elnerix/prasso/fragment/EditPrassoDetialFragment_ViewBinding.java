/*
 * Fills EditPrassoDetialFragment's eight view fields (back, progress, the four spinners, the card
 * and save) by finding each view by its id inside the given view and checking its widget type. The
 * description strings name the field in the error findRequiredViewAsType raises when a view is
 * absent or of another type. unbind has an empty body, so it releases nothing.
 */
package com.elnerix.prasso.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnerix.prasso.R;

public class EditPrassoDetialFragment_ViewBinding implements Unbinder {
    public EditPrassoDetialFragment_ViewBinding(EditPrassoDetialFragment editPrassoDetialFragment, View view) {
        editPrassoDetialFragment.back = Utils.findRequiredViewAsType(view, R.id.back, "field 'back'", ImageButton.class);
        editPrassoDetialFragment.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        editPrassoDetialFragment.boardSpinner = Utils.findRequiredViewAsType(view, R.id.board, "field 'boardSpinner'", Spinner.class);
        editPrassoDetialFragment.levelSpinner = Utils.findRequiredViewAsType(view, R.id.level, "field 'levelSpinner'", Spinner.class);
        editPrassoDetialFragment.streamSpinner = Utils.findRequiredViewAsType(view, R.id.stream, "field 'streamSpinner'", Spinner.class);
        editPrassoDetialFragment.subjectSpinner = Utils.findRequiredViewAsType(view, R.id.subject, "field 'subjectSpinner'", Spinner.class);
        editPrassoDetialFragment.prassoCard = Utils.findRequiredViewAsType(view, R.id.prasso_card, "field 'prassoCard'", CardView.class);
        editPrassoDetialFragment.save = Utils.findRequiredViewAsType(view, R.id.save, "field 'save'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
