/*
 * Fetches a leaderboard from a GraphQL endpoint on a background AsyncTask and shows both the
 * user's own standing and a list of ranked rows. onCreate wires the views and the RecyclerView
 * adapter before starting the fetch, so the adapter exists by the time results arrive. The task
 * parses the response off the UI thread into its own buffer and into the your* fields. It then
 * returns a result code, and onPostExecute acts on that code on the UI thread, either copying the
 * rows into boards or showing a dialog or the no-data text. The adapter and the activity share the
 * boards list by reference.
 */
package com.elnerix.prasso.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.LeaderBoard;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.net.AppUtils;
import network.MediaTypes;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardActivity extends AppCompatActivity {
    /**
     * Used only to log the raw response body as a JSON-quoted string.
     */
    private static Gson gson = new GsonBuilder().create();
    RecyclerView leaderBoardList;
    LeaderBoardAdapter adapter;
    ProgressBar progressBar;
    TextView nameText, sectionText, pointText, rankText, noUsageDataText;
    ImageView backIcon, infoIcon;
    FetchLeaderBoardTask fetchTask;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step has returned.
     */
    String yourName, yourSection;
    int yourPoints, yourRank;

    LinearLayout headerView;


    /**
     * The adapter keeps this exact instance, so it must be changed in place; assigning a new list
     * here would leave the adapter showing the old one.
     */
    ArrayList<LeaderBoard> boards = new ArrayList<>();

    /**
     * An AsyncTask instance can be executed only once, so each fetch builds a new task.
     */
    private void fetchLeaderBoard() {
        fetchTask = new FetchLeaderBoardTask();
        fetchTask.execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        leaderBoardList = findViewById(R.id.leaderBoard_list);
        progressBar = findViewById(R.id.progress);
        nameText = findViewById(R.id.yourNameTxt);
        sectionText = findViewById(R.id.yourSectionTxt);
        pointText = findViewById(R.id.yourPointTxt);
        rankText = findViewById(R.id.yourRankTxt);
        backIcon = findViewById(R.id.backicon);
        infoIcon = findViewById(R.id.info_icon);
        noUsageDataText = findViewById(R.id.noUsageDataTextview);
        headerView = findViewById(R.id.headerView);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        leaderBoardList.setLayoutManager(layoutManager);

        // Created and attached before fetchLeaderBoard so that onPostExecute always has an adapter
        // to notify.
        adapter = new LeaderBoardAdapter(this, boards);

        leaderBoardList.setAdapter(adapter);

        fetchLeaderBoard();

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showLeaderBoardInfo("", "", null, LeaderBoardActivity.this);
            }
        });



    }

    /**
     * Renders each LeaderBoard in boards as one row; it reads the shared list live, so new
     * contents appear after notifyDataSetChanged.
     */
    private class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardViewHolder> {

        List<LeaderBoard> items;


        LeaderBoardAdapter(Context context, List<LeaderBoard> items) {

            this.items = items;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(LeaderBoardViewHolder holder, @SuppressLint("RecyclerView") int position) {

            // Both branches set a colour because recycled views keep their previous background;
            // even positions (0, 2, 4) are grey and odd positions are white.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(LeaderBoardActivity.this, R.color.line_grey));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(LeaderBoardActivity.this, R.color.white));
            }

            holder.nameTxt.setText(items.get(position).getName());
            holder.sectionTxt.setText(items.get(position).getSection());
            // Points and rank were read from the JSON with getString, so the rows show them as the
            // text received.
            holder.pointTxt.setText(items.get(position).getPoints());
            holder.rankTxt.setText(items.get(position).getRank());
        }

        @Override
        public LeaderBoardAdapter.LeaderBoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so the row's layout params resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_list_item_layout, parent, false);
            return new LeaderBoardAdapter.LeaderBoardViewHolder(view);
        }

        /**
         * Looks up the four TextViews once per inflated row, so binding only sets text.
         */
        class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

            TextView nameTxt, sectionTxt, pointTxt, rankTxt;

            private LeaderBoardViewHolder(View itemView) {
                super(itemView);

                nameTxt = itemView.findViewById(R.id.nameTxt);
                sectionTxt = itemView.findViewById(R.id.sectionTxt);
                pointTxt = itemView.findViewById(R.id.PointTxt);
                rankTxt = itemView.findViewById(R.id.rankTxt);
            }
        }
    }

    // Result codes: 1 loaded, 2 no network, 3 server error, 7 no data
    @SuppressLint("StaticFieldLeak")
    private class FetchLeaderBoardTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Filled only on the background thread and handed to boards on the UI thread once the task
         * returns 1.
         */
        private final ArrayList<LeaderBoard> fetched = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Without a connection, no request is sent and the task returns 2.
            if (AppUtils.isNetworkConnected(App.getInstance())) {

                // The body is a JSON object whose "query" string asks for the caller's own points
                // entry and for the dashboard details with grade null; the \r\n escapes are part
                // of the query text.
                RequestBody body = RequestBody.create(MediaTypes.JSON, "{\n" +
                        "    \"query\": \"query{\\r\\n   \\r\\n  yourPoints{\\r\\n    name\\r\\n    role\\r\\n        section\\r\\n    grade\\r\\n    points\\r\\n    rank\\r\\n  },\\r\\n  getDashboardPoints(grade:null){\\r\\n     dashboardDetails{\\r\\n          points\\r\\n         name\\r\\n          section\\r\\n          rank\\r\\n     }\\r\\n  }\\r\\n}\"\n" +
                        "}");
                Request request = new Request.Builder()
                        .url("https://analytics.example/client/graphql")
                        .post(body)
                        .build();


                try {

                    // A blocking call, which is allowed here because doInBackground runs off the
                    // UI thread.
                    Response response = App.getInstance().getOkHttpClient().newCall(request).execute();

                    // string() reads the whole body at once, so it can be consumed only this one
                    // time.
                    String responseBodyString = Objects.requireNonNull(response.body()).string();
                    // Parsing happens before the status check, so an error body that isn't JSON
                    // raises JSONException, which is caught below, and the task returns 7.
                    JSONObject object = new JSONObject(responseBodyString);



                    Log.d("Leader", gson.toJson(responseBodyString));
                    if (response.isSuccessful()) {
                        // If getDashboardPoints is missing or is not an object, getJSONObject
                        // throws, and the catch below also turns that into 7.
                        if (object.getJSONObject("data").getJSONObject("getDashboardPoints") == null){

                            return 7;
                        }

                        yourName = object.getJSONObject("data").getJSONObject("yourPoints").getString("name");
                        yourSection = object.getJSONObject("data").getJSONObject("yourPoints").getString("section");
                        // getInt throws JSONException if points or rank can't be read as a number,
                        // which ends in 7 with nothing shown.
                        yourPoints = object.getJSONObject("data").getJSONObject("yourPoints").getInt("points");
                        yourRank = object.getJSONObject("data").getJSONObject("yourPoints").getInt("rank");


                        JSONArray array = object.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails");



                        // The adapter holds boards, so the rows are gathered here and moved into
                        // it on the UI thread, where notifyDataSetChanged follows.

                        for (int i = 0; i < array.length(); i++) {
                            // Every field is read with getString, so a numeric points value such
                            // as 42 is stored as "42".
                            LeaderBoard leaderBoard = new LeaderBoard();



                            leaderBoard.setName(object.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails").getJSONObject(i).getString("name"));
                            leaderBoard.setSection(object.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails").getJSONObject(i).getString("section"));
                            leaderBoard.setPoints(object.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails").getJSONObject(i).getString("points"));
                            leaderBoard.setRank(object.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails").getJSONObject(i).getString("rank"));
                            fetched.add(leaderBoard);
                        }

                        // Reached only when every row has parsed; if one row fails partway,
                        // fetched keeps a partial list, but the task returns 7, so those rows are
                        // never shown.
                        return 1;
                    } else if (response.code() == 400 || response.code() == 403 || response.code() == 500 || response.code() == 503) {
                        // Only these four status codes count as server errors; any other
                        // unsuccessful code, such as 404, falls through to 7.
                        return 3;
                    }
                } catch (IOException | JSONException ex) {
                    // After the trace is printed, control falls to the final return 7.
                    ex.printStackTrace();

                }
            } else {
                return 2;
            }
            return 7;
        }
                @Override
                protected void onPostExecute (Integer result){
                    // Runs on the UI thread, and the spinner is hidden whatever the result.
                    progressBar.setVisibility(View.GONE);

                    if (2 == result) {
                        // Dialog codes differ from the task codes: task 2 shows dialog 1 and task
                        // 3 shows dialog 2.
                        AppUtils.showStatusDialog(1, LeaderBoardActivity.this);

                    } else if (3 == result) {
                        AppUtils.showStatusDialog(2, LeaderBoardActivity.this);

                    } else if (7 == result) {
                        // With no data, the own-standing header is hidden and the placeholder text
                        // takes its place.
                        noUsageDataText.setVisibility(View.VISIBLE);
                        headerView.setVisibility(View.GONE);

                    } else if (5 == result) {
                        AppUtils.showStatusDialog(3, LeaderBoardActivity.this);
                    } else if (1 == result) {

                        // Cleared before refilling to avoid duplicate rows on a repeat fetch.
                        boards.clear();
                        boards.addAll(fetched);
                        adapter.notifyDataSetChanged();

                        nameText.setText(yourName);
                        // org.json's getString turns a JSON null into the text "null", so in that
                        // case the section view keeps its previous text.
                        if (!yourSection.equalsIgnoreCase("null")){
                            sectionText.setText(yourSection);
                        }

                        // String.valueOf is needed because setText(int) would treat the number as
                        // a string resource id.
                        pointText.setText(String.valueOf(yourPoints));
                        rankText.setText(String.valueOf(yourRank));
                        // This reverses the no-data branch, so a later successful result restores
                        // the header.
                        headerView.setVisibility(View.VISIBLE);
                        noUsageDataText.setVisibility(View.GONE);


                    }
                }
            }
        }
