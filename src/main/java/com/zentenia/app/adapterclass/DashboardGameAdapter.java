/*
 * Lists dashboard games, one card per GameModel, showing the name, a reformatted date, round close
 * times and results. A closed game gets a disabled time-out button. An open one gets a
 * MultiActionClickListener of kind 2, which reaches the static openSelectPlay that hands the
 * game's fields to SelectPlayActivity. Every card also has a result button that opens a fixed
 * results page in a browser.
 */
package com.zentenia.app.adapterclass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.activityclass.MultiActionClickListener;
import com.zentenia.app.activityclass.SelectPlayActivity;
import com.zentenia.app.model.GameModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DashboardGameAdapter extends RecyclerView.Adapter<DashboardGameAdapter.GameViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied; when the caller changes the list, it must also call a notify
     * method on this adapter.
     */
    private final ArrayList<GameModel> gameList;

    public DashboardGameAdapter(Context context, ArrayList<GameModel> gameList) {
        this.context = context;
        this.gameList = gameList;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_game_item, parent, false);

        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {

        GameModel model = gameList.get(position);

        holder.tvGameName.setText(model.getGameName());
        holder.tvGameDate.setText(formatDate(model.getDate()));
        // Close times must be non-null because toUpperCase is called on them; a close time of
        // 10:30 am shows as FR (10:30 AM).
        holder.tvFirstRound.setText(
                "FR (" + model.getFrCloseTime().toUpperCase() + ")"
        );

        holder.tvSecondRound.setText(
                "SR (" + model.getSrCloseTime().toUpperCase() + ")"
        );
        holder.tvFirstResult.setText(model.getFirstResult());
        holder.tvSecondResult.setText(model.getSecondResult());

        // Both branches set the text, icon, enabled state, alpha and listener, because a recycled
        // card may carry the opposite state from its previous game.
        if (model.isGameClosed()) {

            holder.tvPlayNow.setText("TIME OUT");
            holder.imgPlayNow.setImageResource(R.drawable.time);

            holder.btnPlayNow.setEnabled(false);
            holder.btnPlayNow.setClickable(false);
            holder.btnPlayNow.setAlpha(0.6f);

            // Clearing the listener stops a card recycled from an open game from still launching
            // that game.
            holder.btnPlayNow.setOnClickListener(null);

        } else {

            holder.tvPlayNow.setText("PLAY NOW   →");
            holder.imgPlayNow.setImageResource(R.drawable.battle);

            holder.btnPlayNow.setEnabled(true);
            holder.btnPlayNow.setClickable(true);
            holder.btnPlayNow.setAlpha(1f);

            // The listener gets this row's model at bind time, so a recycled card launches the
            // game it currently shows.
            holder.btnPlayNow.setOnClickListener(new MultiActionClickListener(this, 2, model));
        }

        // Set on every bind whatever the game state; the opened url does not depend on the model.
        holder.btnOfficialResult.setOnClickListener(v -> {

            Intent browserIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://results.example/")
            );

            context.startActivity(browserIntent);
        });
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    /**
     * Opens SelectPlayActivity for an open game; MultiActionClickListener kind 2 calls it.
     */
    public static void openSelectPlay(DashboardGameAdapter adapter, GameModel model, View view) {
        // Reads the adapter's context through the instance because the method is static; no
        // FLAG_ACTIVITY_NEW_TASK is added, so this context must be one that can start activities
        // directly, such as an Activity.
        Context context = adapter.context;

        Intent intent = new Intent(
                context,
                SelectPlayActivity.class
        );

        // Extra keys are plain strings, so the receiver must read the same spellings and types;
        // the three closed flags go as booleans.
        intent.putExtra("game_id", model.getGameId());
        intent.putExtra("game_name", model.getGameName());

        intent.putExtra("fr_open_time", model.getFrOpenTime());
        intent.putExtra("fr_close_time", model.getFrCloseTime());

        intent.putExtra("sr_open_time", model.getSrOpenTime());
        intent.putExtra("sr_close_time", model.getSrCloseTime());

        intent.putExtra("fr_closed", model.isFrClosed());
        intent.putExtra("sr_closed", model.isSrClosed());
        intent.putExtra("game_closed", model.isGameClosed());

        intent.putExtra("date", model.getDate());

        context.startActivity(intent);

    }

    /**
     * Holds a card's views; btnPlayNow and btnOfficialResult are whole layouts used as buttons.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {

        ImageView imgPlayNow;

        TextView tvGameName,
                tvGameDate,
                tvFirstRound,
                tvSecondRound,
                tvFirstResult,
                tvPlayNow,
                tvSecondResult;

        LinearLayout btnOfficialResult,
                btnPlayNow;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);

            imgPlayNow = itemView.findViewById(R.id.imgPlayNow);

            tvGameName = itemView.findViewById(R.id.tvGameName);
            tvGameDate = itemView.findViewById(R.id.tvGameDate);

            tvFirstRound = itemView.findViewById(R.id.tvFirstRound);
            tvSecondRound = itemView.findViewById(R.id.tvSecondRound);

            tvFirstResult = itemView.findViewById(R.id.tvFirstResult);
            tvPlayNow = itemView.findViewById(R.id.tvPlayNow);
            tvSecondResult = itemView.findViewById(R.id.tvSecondResult);

            btnOfficialResult = itemView.findViewById(R.id.btnOfficialResult);
            btnPlayNow = itemView.findViewById(R.id.btnPlayNow);
        }
    }

    // Converts yyyy-MM-dd to dd-MM-yyyy; returns the input unchanged if it cannot be parsed
    private String formatDate(String apiDate) {
        // Formatters are built on each call, so no formatter state is shared between binds.
        try {
            SimpleDateFormat input =
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            SimpleDateFormat output =
                    new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            // parse reads from the start of the string and may leave trailing text unused, so a
            // value with a time after the date still formats as the date alone; a null input
            // throws inside parse and comes back as null from the catch.
            return output.format(input.parse(apiDate));

        } catch (Exception e) {
            return apiDate;
        }
    }
}
