/*
 * Handles the clicks of the housing/ending betting screen, choosing the action by kind: 0 submits
 * bids, 1 closes the screen, 2 selects the FR tab and any other value selects SR. Submission first
 * refuses a closed game or a closed selected period. It then turns each valid frBids entry into
 * ten housing bids and each valid srBids entry into ten ending bids, wraps them as {"bids":[...]}
 * and sends them through shillongPlaceBid. The tab clicks set activity.frSelected, which
 * submission reads to set each bid's period_type.
 */
package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.apiclass.ApiInterface;
import com.zentenia.app.model.CommonResponse;
import com.zentenia.app.model.HousingEndingModel;
import com.zentenia.app.shareprefclass.SharPrefClass;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public final class HousingEndingClickListener implements View.OnClickListener {

    public final int kind;
    public final HousingEndingActivity activity;

    public HousingEndingClickListener(HousingEndingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:

                // The whole-game check comes first. After it, only the period on the selected tab
                // must be open, so FR bids still go through when only SR is closed.
                if (activity.gameClosed) {
                    Toast.makeText(activity, "GAME OVER", Toast.LENGTH_SHORT).show();
                } else if (activity.frSelected && activity.frClosed) {
                    Toast.makeText(activity, "FR GAME OVER", Toast.LENGTH_SHORT).show();
                } else if (!activity.frSelected && activity.srClosed) {
                    Toast.makeText(activity, "SR GAME OVER", Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        JSONArray bids = new JSONArray();

                        // Housing bids
                        for (HousingEndingModel bid : activity.frBids) {
                            // Bad entries are skipped one by one rather than failing the submit.
                            // Blank, unparsable, zero or negative amounts and unparsable digits
                            // are all dropped.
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
                            int baseDigit;
                            try {
                                baseDigit = Integer.parseInt(bid.getDigit());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            // Housing → last digit variation
                            for (int i = 0; i <= 9; i++) {
                                // Starting from "" makes the operands join as text rather than
                                // add, so digit 3 with i 7 gives "37", not 10. For digit 3 and
                                // amount 50 this yields "30" to "39", ten bids of 50 points each.
                                String fullNumber = "" + baseDigit + i;
                                JSONObject obj = new JSONObject();
                                obj.put("game_id", activity.gameId);
                                obj.put("game_type", "housing");
                                // period_type follows the selected tab for every bid, whichever
                                // list the entry came from.
                                obj.put("period_type", activity.frSelected ? "FR" : "SR");
                                obj.put("bid_number", fullNumber);
                                obj.put("bid_points", amount);
                                bids.put(obj);
                            }
                        }

                        // Ending bids
                        for (HousingEndingModel bid : activity.srBids) {
                            // Skip blank
                            if (bid.getAmount() == null || bid.getAmount().trim().isEmpty()) {
                                continue;
                            }
                            int amount;
                            // Safe parsing
                            try {
                                amount = Integer.parseInt(bid.getAmount().trim());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            // Ignore zero and negative
                            if (amount <= 0) {
                                continue;
                            }
                            int baseDigit;
                            try {
                                baseDigit = Integer.parseInt(bid.getDigit());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            // Ending → first digit variation
                            for (int i = 0; i <= 9; i++) {
                                // The loop value goes first here, so digit 3 gives "03", "13", up
                                // to "93".
                                String fullNumber = "" + i + baseDigit;
                                JSONObject obj = new JSONObject();
                                obj.put("game_id", activity.gameId);
                                obj.put("game_type", "ending");
                                obj.put("period_type", activity.frSelected ? "FR" : "SR");
                                obj.put("bid_number", fullNumber);
                                obj.put("bid_points", amount);
                                bids.put(obj);
                            }
                        }


                        // When every entry was skipped, nothing is sent, and the user sees a
                        // prompt instead.
                        if (bids.length() == 0) {
                            Toast.makeText(activity,"Please enter bid amount",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        JSONObject payload = new JSONObject();
                        payload.put("bids", bids);

                        String bidData = payload.toString();

                        String token =
                                SharPrefClass.getLoginInToken(activity);

                        ApiInterface apiService = ApiClass.getClient();

                        // The whole payload goes as one JSON string next to the stored login
                        // token. PlaceBidCallback shows the reply and closes the screen on
                        // success.
                        Call<CommonResponse> call = apiService.shillongPlaceBid(token, bidData);

                        call.enqueue(new PlaceBidCallback(activity));

                    } catch (Exception e) {
                        Toast.makeText(activity, "Invalid bid data", Toast.LENGTH_SHORT).show();
                    }

                }

                break;

            case 1:

                activity.finish();
                break;

            case 2:

                // While the game is closed, tab clicks do nothing. The FR tab is selected only
                // while FR is still open, and otherwise the click has no effect.
                if (activity.gameClosed) {
                    break;
                }

                if (!activity.frClosed) {

                    activity.frSelected = true;

                    activity.setTabSelected(activity.frTab, true);
                    activity.setTabSelected(activity.srTab, false);

                    // Visibility is refreshed after the flag and both tab states change, so the
                    // shown inputs match the new tab.
                    activity.updateVisibility();
                }

                break;

            // Kind 3, and any other value not handled above, selects the SR tab by the same rules
            // as FR.
            default:

                if (activity.gameClosed) {
                    break;
                }

                if (!activity.srClosed) {

                    activity.frSelected = false;

                    activity.setTabSelected(activity.frTab, false);
                    activity.setTabSelected(activity.srTab, true);

                    activity.updateVisibility();
                }
                break;
        }
    }
}
