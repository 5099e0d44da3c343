/*
 * RecyclerView adapter that lists Learning items as cards with a gradient chosen by position, and
 * opens SearchActivity11 when a student taps a card. On a tap it reads the current user from
 * AppSettings, picks one of the LearningJsonData payloads by the user's level code, and passes
 * that payload and the item's id to getLessonids. getLessonids parses the payload as JSON and
 * returns the string stored under the id's key in the first element of its data array. The result
 * reaches the activity as the lessonids extra.
 */
package com.elnerix.prasso.models.Reading;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.prasso.R;
import com.elnerix.prasso.activity.SearchActivity11;
import com.elnerix.prasso.models.Learning;
import com.elnerix.prasso.models.UserEntity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppSettings;

public class ReadingAdapter extends RecyclerView.Adapter<ReadingAdapter.MyViewHolder> {
    private Activity context;
    private ArrayList<Learning> list;

    public ReadingAdapter(Activity context, ArrayList<Learning> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Handles only the five keys Lessons_CA1 to Lessons_CA5. The prefix is matched ignoring case,
     * but the key read always has the exact-case name, so "lessons_ca2" with data
     * [{"Lessons_CA2":"x"}] returns "x". Any other prefix returns the empty string. Only the first
     * element of the data array is read.
     */
    private String getLessonids(String data, String prefix) {
        String lessons = "";
                  try {
                        // A null payload throws NullPointerException here, and the catch below
                        // does not handle it.
                        Objects.requireNonNull(data);
                        JSONObject root = new JSONObject(data);
            if(prefix.equalsIgnoreCase("Lessons_CA1")) {
                JSONArray entries = root.getJSONArray("data");

                JSONObject firstEntry = entries.getJSONObject(0);
                lessons = firstEntry.getString("Lessons_CA1");
            }else if(prefix.equalsIgnoreCase("Lessons_CA2")){
                JSONArray entries = root.getJSONArray("data");

                JSONObject firstEntry = entries.getJSONObject(0);
                lessons = firstEntry.getString("Lessons_CA2");
            }else if(prefix.equalsIgnoreCase("Lessons_CA3")){
                JSONArray entries = root.getJSONArray("data");

                JSONObject firstEntry = entries.getJSONObject(0);
               lessons= firstEntry.getString("Lessons_CA3");
            }else if(prefix.equalsIgnoreCase("Lessons_CA4")){
                JSONArray entries = root.getJSONArray("data");

                JSONObject firstEntry = entries.getJSONObject(0);
                lessons= firstEntry.getString("Lessons_CA4");
            }else if(prefix.equalsIgnoreCase("Lessons_CA5")){
                JSONArray entries = root.getJSONArray("data");

                JSONObject firstEntry = entries.getJSONObject(0);
                lessons= firstEntry.getString("Lessons_CA5");
            }
            Log.d("jsondata",lessons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lessons;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Resources resources = holder.itemView.getContext().getResources();
        // Cycles through five gradients by position: position 7 gives 7 % 5 = 2, so gradient3.
        switch (position % 5) {
            case 0:
                holder.mainLayout.setBackground(resources.getDrawable(R.drawable.gradient1));
                break;
            case 1:
                holder.mainLayout.setBackground(resources.getDrawable(R.drawable.gradient2));
                break;
            case 2:
                holder.mainLayout.setBackground(resources.getDrawable(R.drawable.gradient3));
                break;
            case 3:
                holder.mainLayout.setBackground(resources.getDrawable(R.drawable.gradient4));
                break;
            case 4:
                holder.mainLayout.setBackground(resources.getDrawable(R.drawable.gradient5));
                break;
        }
        final Learning model = list.get(position);
        holder.titleNameText.setText(model.getName());
        holder.desTextView.setText(model.getDesc());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEntity user = AppSettings.getUser();
                // requireNonNull throws if AppSettings holds no user; after that the tap does
                // nothing unless the user record exists and has a non-empty level.
                if (Objects.requireNonNull(user).getUser() != null
                        && user.getUser().getLevel() != null
                        && !user.getUser().getLevel().isEmpty()) {
                    // Only the role STU, compared ignoring case, opens the activity; any other
                    // role makes the tap do nothing.
                    if (user.getUser().getRole().equalsIgnoreCase("STU")) {
                        Intent intent = new Intent(context, SearchActivity11.class);
                        String level = user.getUser().getLevel();
                        // Codes 01, 02 and 03 select the first three payloads; 13 and every other
                        // code use getFourthLevel.
                        if (level.equalsIgnoreCase("01")) {
                            intent.putExtra("lessonids", getLessonids(LearningJsonData.getFirstLevel(), model.getId()));
                        } else if (level.equalsIgnoreCase("02")) {
                            intent.putExtra("lessonids", getLessonids(LearningJsonData.getSecondLevel(), model.getId()));
                        } else if (level.equalsIgnoreCase("03")) {
                            intent.putExtra("lessonids", getLessonids(LearningJsonData.getThirdLevel(), model.getId()));
                        } else if (level.equalsIgnoreCase("13")) {
                            intent.putExtra("lessonids", getLessonids(LearningJsonData.getFourthLevel(), model.getId()));
                        } else {
                            intent.putExtra("lessonids", getLessonids(LearningJsonData.getFourthLevel(), model.getId()));
                        }
                        context.startActivity(intent);

                    }
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.learning_recycler_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleNameText;
        private ImageView gifImageView;
        private TextView desTextView;
        LinearLayout mainLayout;
        public MyViewHolder(View itemView) {
            super(itemView);
            titleNameText = itemView.findViewById(R.id.titleNameText);
            gifImageView = itemView.findViewById(R.id.gifImageView);
            desTextView = itemView.findViewById(R.id.desTextView);
            mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }
}
