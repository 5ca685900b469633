package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.model.GuttiModel;
import com.zentenia.app.shareprefclass.SharPrefClass;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gutti screen actions: 0 submits the entered numbers for the selected session, 1 goes back, 2
 * and 3 select FR or SR unless that session is closed.
 */
public final class PlayGuttiClickListener implements View.OnClickListener {
    public final PlayGuttiActivity activity;
    public final int kind;

    public PlayGuttiClickListener(PlayGuttiActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                if (activity.gameClosed) {
                    Toast.makeText(activity, "GAME OVER", Toast.LENGTH_SHORT).show();
                } else if (activity.frSelected && activity.frClosed) {
                    Toast.makeText(activity, "FR GAME OVER", Toast.LENGTH_SHORT).show();
                } else if (!activity.frSelected && activity.srClosed) {
                    Toast.makeText(activity, "SR GAME OVER", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONArray bids = new JSONArray();
                        for (GuttiModel bid : activity.guttiModels) {
                            if (bid.getAmount() == null || bid.getAmount().trim().isEmpty()) {
                                continue;
                            }
                            int amount;
                            try {
                                amount = Integer.parseInt(bid.getAmount().trim());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            if (amount <= 0) {
                                continue;
                            }
                            JSONObject obj = new JSONObject();
                            obj.put("game_id", activity.gameId);
                            obj.put("game_type", "gutti");
                            obj.put("period_type", activity.frSelected ? "FR" : "SR");
                            obj.put("bid_number", bid.getNumber());
                            obj.put("bid_points", amount);
                            bids.put(obj);
                        }
                        if (bids.length() == 0) {
                            Toast.makeText(activity, "Please enter bid amount", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject payload = new JSONObject();
                        payload.put("bids", bids);
                        ApiClass.getClient()
                                .shillongPlaceBid(SharPrefClass.getLoginInToken(activity), payload.toString())
                                .enqueue(new PlaceBidCallback(activity));
                    } catch (Exception e) {
                        Toast.makeText(activity, "Invalid bid data", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                if (!activity.gameClosed && !activity.frClosed) {
                    selectSession(true);
                }
                break;
            default:
                if (!activity.gameClosed && !activity.srClosed) {
                    selectSession(false);
                }
                break;
        }
    }

    private void selectSession(boolean fr) {
        activity.frSelected = fr;
        activity.setPanelSelected(activity.frLayout, fr);
        activity.setPanelSelected(activity.srLayout, !fr);
        activity.updateVisibility();
    }
}
