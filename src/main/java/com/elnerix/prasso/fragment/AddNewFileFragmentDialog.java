/*
 * Shows a dialog that lets the user rename a chosen file before it is handed back to the caller.
 * newInstance writes the file and the list of existing files into the arguments as JSON, and
 * onCreate parses them back into new objects. onViewCreated binds the views, wires the two buttons
 * and fills the edit box with the name minus its extension. On upload, onClick rebuilds the name
 * with the old extension and refuses an empty or already used name. If the name passes, it writes
 * the name into the file object and passes that object to the listener given through setListener,
 * which must be set before upload is tapped.
 */
package com.elnerix.prasso.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.FileObject;

import java.util.List;

public class AddNewFileFragmentDialog extends DialogFragment implements View.OnClickListener {


    @BindView(R.id.discard)
    TextView discard;
    /**
     * Copy of the selected file parsed from the arguments; its name is changed in place and this
     * same object is what the listener receives.
     */
    FileObject fileObject;
    Context context;
    FileSelectListener listener;
    /**
     * Base name and extension produced by onViewCreated and read again by onClick, so the view
     * must be created before any click is handled.
     */
    String[] fileNameParts;
    @BindView(R.id.preview)
    ImageView preview;
    /**
     * Files that already exist; a new name equal to any of their names is refused by
     * isFileNameTaken.
     */
    List<FileObject> fileObjectList;
    @BindView(R.id.rename)
    EditText rename;
    @BindView(R.id.upload)
    TextView upload;

    public AddNewFileFragmentDialog() {
    }

    /**
     * Linear scan comparing whole names with equals, so the match is exact and case-sensitive:
     * "Report.pdf" does not block "report.pdf".
     */
    private boolean isFileNameTaken(String filename) {
        for (int i = 0; i < fileObjectList.size(); i++) {
            if (fileObjectList.get(i).getFileName().equals(filename)) {
                return true;
            }
        }
        return false;
    }

    public static AddNewFileFragmentDialog newInstance(FileObject object, List<FileObject> fileObjectList) {

        AddNewFileFragmentDialog fragment = new AddNewFileFragmentDialog();

        // Both values travel as JSON strings in the arguments, so the fragment can be rebuilt from
        // its arguments alone and the dialog works on parsed copies rather than the caller's
        // objects.
        Bundle args = new Bundle();
        Gson gson = new GsonBuilder().create();
        args.putString("fileobject", gson.toJson(object));
        args.putString("fileobjectlist", gson.toJson(fileObjectList));
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == upload) {
            // An empty box shows a message and leaves the dialog open.
            if (TextUtils.isEmpty(rename.getText().toString())) {
                Toast.makeText(context, getString(R.string.file_name_required), Toast.LENGTH_LONG).show();
                return;
            }

            // The original extension is needed to rebuild the file name
            if (fileNameParts.length < 2) {
                return;
            }
            // Example: for a stored name "notes.2024.pdf" split into ["notes.2024", "pdf"], typing
            // " summary " gives "summary.pdf", and that full name is what the duplicate check
            // compares.
            String newName = rename.getText().toString().trim() + "." + fileNameParts[1];
            if (isFileNameTaken(newName)) {
                Toast.makeText(context, getString(R.string.error_name_already_exit), Toast.LENGTH_LONG).show();
                return;
            }
            fileObject.setFileName(newName);
            Log.d("SelectedPath2", new Gson().toJson(fileObject));
            // The listener is called before dismissing, so it receives the renamed object while
            // the dialog is still showing.
            listener.onFileSelected(fileObject);
            getDialog().dismiss();

        } else if (v == discard) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String fileObjString = bundle.getString("fileobject");
            Log.d("SelectedPath1", fileObjString);
            fileObject = new Gson().fromJson(fileObjString, FileObject.class);
            String fileObjectListJson = bundle.getString("fileobjectlist");
            fileObjectList = new Gson().fromJson(fileObjectListJson, new TypeToken<List<FileObject>>() {
            }.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because the dialog supplies its own window.
        return inflater.inflate(R.layout.rename_widget_layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no window there is nothing to size or style, so the layout changes are skipped.
        if (getDialog().getWindow() == null)
            return;
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Runs on every resume: the dialog spans the full width, its height fits the content, and
        // the rounded background replaces the default one.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_fragment_round_edges);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        upload.setOnClickListener(this);
        discard.setOnClickListener(this);
        // Splits the stored name at its last dot. For "notes.2024.pdf" this gives ["notes.2024",
        // "pdf"]: the first part is offered for editing and the second is kept as the extension. A
        // name without a dot gives a single part, and upload then does nothing.
        fileNameParts = fileObject.getFileName().split("\\.(?=[^.]*$)");
        rename.setText(fileNameParts[0]);
    }

    public interface FileSelectListener {
        void onFileSelected(FileObject fileObject);
    }


}
