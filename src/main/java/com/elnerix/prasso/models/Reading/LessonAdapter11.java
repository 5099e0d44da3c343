/*
 * RecyclerView adapter that shows LessonSearch11 items (name, description and an image loaded with
 * Picasso) and reports an item's lessons through a LessonCallback. Two indices track selection:
 * selected drives the inner layout colours and starts at row 0, while selectedPosition drives the
 * outer item background and starts at -1. When row 0 first binds, the callback fires once so the
 * caller gets lessons without a tap; each tap fires it again and repaints the list.
 */
package com.elnerix.prasso.models.Reading;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.LessonCallback;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.LessonSearch11;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LessonAdapter11 extends RecyclerView.Adapter<LessonAdapter11.MyViewHolder> {
    private Activity context;
    private ArrayList<LessonSearch11> list;
    /**
     * Static, so constructing another LessonAdapter11 replaces the callback that every instance
     * calls.
     */
    private static LessonCallback callback;
    /**
     * -1 matches no position, so no row gets the outer highlight until the first tap.
     */
    int selectedPosition = -1;
    /**
     * Index of the row whose inner layout is painted purple; starting at 0 makes the first row
     * both highlighted and reported when it binds.
     */
    int selected = 0;
    /**
     * Starts true and is set false once the selected row has reported on its first binding, or on a
     * tap that changes the selection. After that, binding no longer fires the callback.
     */
    private boolean isClicked = true;

    public LessonAdapter11(Activity context, ArrayList<LessonSearch11> list, LessonCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final LessonSearch11 model = list.get(position);
        holder.titleNameText.setText(model.getName());
        holder.desTextView.setText(model.getDesc());
        Picasso.with(context)
                .load(model.getGIFURL())
                .into(holder.gifImageView);

        if (position == selected) {

            // The callback runs here at most once per adapter, because isClicked is cleared and
            // nothing sets it true again; later rebinds of this row only recolour it.
            if(isClicked) {
                isClicked = false;
                callback.onLessonsSelected(model.getLessons());
            }

            holder.linLayout.setBackgroundColor(Color.parseColor("#9013FE"));
            holder.titleNameText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.linLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.titleNameText.setTextColor(Color.parseColor("#9013FE"));
        }

        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#9013FE"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // position is captured at bind time; notifyDataSetChanged in the listener rebinds the
        // visible rows, which attaches fresh listeners with current positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click order: set the outer highlight, rebind all rows, report this item's
                // lessons, then move the inner highlight if the tapped row is not already
                // selected.
                selectedPosition = position;
                LessonAdapter11.this.notifyDataSetChanged();
                callback.onLessonsSelected(model.getLessons());

                // The holder's layout position, not the captured position, decides whether the
                // inner highlight moves.
                int index = holder.getLayoutPosition();
                if (selected != index){
                    isClicked = false;
                    int previous = selected;
                    selected = index;
                    // Rebinds only the previously selected row, while the tapped row is recoloured
                    // directly below. Example: selected 0, tap row 3 gives previous 0 and selected
                    // 3, so row 0 rebinds white and row 3 turns purple.
                    notifyItemChanged(previous);
                    holder.linLayout.setBackgroundColor(Color.parseColor("#9013FE"));
                    holder.titleNameText.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.learning_recycler_item11, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder created for one position is never reused
        // for a different one.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleNameText;
        private ImageView gifImageView;
        private TextView desTextView;
        private LinearLayout linLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            titleNameText = itemView.findViewById(R.id.titleNameText);
            gifImageView = itemView.findViewById(R.id.gifImageView);
            desTextView = itemView.findViewById(R.id.desTextView);
            linLayout = itemView.findViewById(R.id.linLayout);
        }
    }
}
