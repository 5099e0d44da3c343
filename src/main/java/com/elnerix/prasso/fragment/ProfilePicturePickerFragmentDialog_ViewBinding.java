/*
 * Binds the picker dialog's list field to the RecyclerView with id list inside the given view; the
 * lookup throws if that id is missing or holds another view type, and unbinding does nothing.
 */
package com.elnerix.prasso.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.elnerix.prasso.R;

import butterknife.internal.Utils;

public class ProfilePicturePickerFragmentDialog_ViewBinding implements Unbinder {
    public ProfilePicturePickerFragmentDialog_ViewBinding(ProfilePicturePickerFragmentDialog profilePicturePickerFragmentDialog, View view) {
        profilePicturePickerFragmentDialog.list = Utils.findRequiredViewAsType(view, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
