/*
 * Presents the stored profile pictures in a two-column grid inside a dialog and saves the one the
 * user taps. The constructor builds one index per entry of R.array.profile_pic. onViewCreated
 * binds the list and installs PictureAdapter, which draws each index's drawable and marks the
 * index held in AppSettings. A tap stores the new index and redraws the grid, then after a short
 * delay closes the dialog and calls the listener given to setListener.
 */
package com.elnerix.prasso.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.components.CircleImageView;

import settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ProfilePicturePickerFragmentDialog extends DialogFragment {

    /**
     * Called after the chosen index is already in AppSettings, so implementers read the new value
     * from there.
     */
    public interface PickerCallback {
        void onPictureSelected();
    }

    @BindView(R.id.list)
    RecyclerView list;



    private Context context;
    private PictureAdapter adapter;
    /**
     * Holds 0 to n-1 for an array of n pictures; each value equals its position, so the adapter
     * can use position as the picture index.
     */
    private List<Integer> pictureIds = new ArrayList<>();
    /**
     * Must be set before a picture is tapped; the delayed callback calls it without a null check.
     */
    private PickerCallback listener;

    public ProfilePicturePickerFragmentDialog() {
        // Only the array's length is used. For example, five pictures give the indices 0, 1, 2, 3
        // and 4.
        int[] pics = App.getInstance().getResources().getIntArray(R.array.profile_pic);
        for (int i = 0; i < pics.length; i++) {
            pictureIds.add(i);
        }
    }

    public static ProfilePicturePickerFragmentDialog newInstance() {
        return new ProfilePicturePickerFragmentDialog();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void setupList() {
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        list.setLayoutManager(layoutManager);
        adapter = new PictureAdapter(context, pictureIds);
        list.setAdapter(adapter);
    }

    public void setListener(PickerCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; onResume sets the window's size separately.
        return inflater.inflate(R.layout.profile_picture_picker, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a window there is nothing to size or style, so the method stops here.
        if (getDialog().getWindow() == null){
            return;
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The window ends up full width, with its height following the content, over a
        // rounded-corner background.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelSize(R.dimen._200sdp);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_fragment_round_edges);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupList();
    }


    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
        List<Integer> pictureIds;
        /**
         * Reread from AppSettings on every bind, so a stored change shows on the next redraw.
         */
        int selected;
        /**
         * Tied to the thread that builds the adapter, which is the main thread via onViewCreated,
         * so the delayed dismissal runs there too.
         */
        final Handler handler = new Handler();

        TypedArray pictures;

        PictureAdapter(Context context, List<Integer> pictureIds) {
            this.pictureIds = pictureIds;
            pictures = App.getInstance().getResources().obtainTypedArray(R.array.profile_pic);
        }

        @Override
        public int getItemCount() {
            return pictureIds.size();
        }

        @Override
        public void onBindViewHolder(PictureViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The position doubles as the picture index into pictures.
            Drawable drawable = pictures.getDrawable(position);
            holder.image.setImageDrawable(drawable);
            selected = AppSettings.getProfilePicture();
            // The stored picture gets a primary-color border and a visible check mark. Every other
            // item gets a white border with the mark hidden, which also resets recycled holders.
            if (selected == position) {
                holder.image.setBorderColor(App.getInstance().getResources().getColor(R.color.colorPrimary));
                holder.marked.setVisibility(View.VISIBLE);
            } else {
                holder.image.setBorderColor(App.getInstance().getResources().getColor(R.color.white));
                holder.marked.setVisibility(View.GONE);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is stored first, so the full redraw that follows moves the mark to
                    // the tapped item before the dialog closes.
                    AppSettings.setProfilePicture(position);
                    notifyDataSetChanged();

                    // The 300 ms delay lets the moved mark show. If the dialog is already gone by
                    // then, neither the dismiss nor the callback runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getDialog() == null) {
                                return;
                            }
                            getDialog().dismiss();
                            listener.onPictureSelected();
                        }
                    }, 300);
                }
            });
        }

        @Override
        public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_picture_picker_items, parent, false);
            return new PictureViewHolder(view);
        }

        public class PictureViewHolder extends RecyclerView.ViewHolder {
            CircleImageView image;
            ImageView marked;
            RelativeLayout container;

            public PictureViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.profileView);
                marked = itemView.findViewById(R.id.marked);
                // parent_view must be a RelativeLayout, or this cast throws ClassCastException.
                container = (RelativeLayout) itemView.findViewById(R.id.parent_view);
            }
        }

    }
}
