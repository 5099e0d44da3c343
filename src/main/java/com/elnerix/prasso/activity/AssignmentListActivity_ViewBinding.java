/*
 * Looks up the activity's nine views by id in the given source view and assigns them to its
 * package-visible fields. Each lookup uses Utils.findRequiredViewAsType, which throws if the id is
 * absent or the view has another type, naming the field in the message. It must be built after the
 * layout has been inflated, because it searches the source view. unbind() leaves every field set.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.elnerix.prasso.R;

public class AssignmentListActivity_ViewBinding implements Unbinder {
    public AssignmentListActivity_ViewBinding(AssignmentListActivity target, View source) {
        target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.detailImage = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'detailImage'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The field and id names differ here, for collapsingToolbarLayout (toolbar_layout) and for
        // list (quiz_list), so rename both sides together.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.parentlayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.quiz_list, "field 'list'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
