/*
 * Binds the five @BindView fields of PrassoSubtopicActivity by looking up each id in the given
 * root view and casting the result to the field's type; ButterKnife.bind in onCreate ends up here.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.elnerix.prasso.R;

import butterknife.internal.Utils;

public class PrassoSubtopicActivity_ViewBinding implements Unbinder {

    /**
     * findRequiredViewAsType throws if an id is missing or the view has another type, naming the
     * field in its message.
     */
    public PrassoSubtopicActivity_ViewBinding(PrassoSubtopicActivity target, View source) {
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.subtopic_list, "field 'list'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }

}
