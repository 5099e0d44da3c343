/*
 * Fills AddNewFileFragmentDialog's four view fields by looking up each view by its id inside the
 * given view and checking its widget type; findRequiredViewAsType raises an error naming the field
 * when a view is absent or of another type. unbind has an empty body, so the fields keep their
 * views.
 */
package com.elnerix.prasso.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnerix.prasso.R;

public class AddNewFileFragmentDialog_ViewBinding implements Unbinder {
    public AddNewFileFragmentDialog_ViewBinding(AddNewFileFragmentDialog addNewFileFragmentDialog, View view) {
        addNewFileFragmentDialog.upload = Utils.findRequiredViewAsType(view, R.id.upload, "field 'upload'", TextView.class);
        addNewFileFragmentDialog.discard = Utils.findRequiredViewAsType(view, R.id.discard, "field 'discard'", TextView.class);
        addNewFileFragmentDialog.rename = Utils.findRequiredViewAsType(view, R.id.rename, "field 'rename'", EditText.class);
        addNewFileFragmentDialog.preview = Utils.findRequiredViewAsType(view, R.id.preview, "field 'preview'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
