/*
 * Routes a click to one of three static handlers by kind. Kind 0 goes to the referral-info
 * callback, kind 1 to the profile referral callback, and any other kind to the dashboard game
 * adapter's openSelectPlay.
 */
package com.zentenia.app.activityclass;

import android.view.View;

import com.zentenia.app.adapterclass.DashboardGameAdapter;
import com.zentenia.app.model.GameModel;
import com.zentenia.app.responseclass.DataReferral;

/**
 * Click listener whose kind selects which target handles the click.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * target and data must match the kind's expected types. Otherwise the casts in onClick throw
     * ClassCastException when the view is clicked.
     */
    public final Object target;
    public final Object data;

    public MultiActionClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ReferralInfoCallback.handleReferralClick((ReferralInfoCallback) target, (DataReferral.Data) data, v);
                break;
            case 1:
                ProfileReferralCallback.showReferral((ProfileReferralCallback) target, (DataReferral.Data) data, v);
                break;
            default:
                DashboardGameAdapter.openSelectPlay((DashboardGameAdapter) target, (GameModel) data, v);
        }
    }
}
