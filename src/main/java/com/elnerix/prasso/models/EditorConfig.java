/*
 * Pairs a flag for showing an editor with a list of toolbar strings; showEditor is false and
 * toolbar null until set.
 */
package com.elnerix.prasso.models;

import java.util.List;

public class EditorConfig {
    private boolean showEditor;
    private List<String> toolbar;

    public List<String> getToolbar() {
        return toolbar;
    }

    public boolean isShowEditor() {
        return showEditor;
    }

    public void setShowEditor(boolean showEditor) {
        this.showEditor = showEditor;
    }

    public void setToolbar(List<String> toolbar) {
        this.toolbar = toolbar;
    }
}
