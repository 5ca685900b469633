/*
 * Click listener whose onClick leaves the tap without any effect.
 */
package com.zentenia.app.activityclass;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
