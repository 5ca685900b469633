/*
 * Applies the wallet statement reply to WalletActivity through a fixed series of checks. An HTTP
 * failure or missing body, code "505", a status other than success, or missing data each ends the
 * method early. Only a reply passing all of them updates the totals and the list.
 */
package com.zentenia.app.activityclass;

import android.view.View;
import android.widget.Toast;

import com.zentenia.app.responseclass.WalletStatementResponse;
import com.zentenia.app.shareprefclass.SharPrefClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletCallback implements Callback<WalletStatementResponse> {
    final WalletActivity walletActivity;

    public WalletCallback(WalletActivity activity) {
        this.walletActivity = activity;
    }

    @Override
    public void onResponse(Call<WalletStatementResponse> call, Response<WalletStatementResponse> response) {
        if (!response.isSuccessful() || response.body() == null) {
            Toast.makeText(walletActivity, "Unable to load wallet", Toast.LENGTH_SHORT).show();
            return;
        }

        WalletStatementResponse body = response.body();
        // The code is compared as a string and before the status, so a "505" reply clears the
        // stored login info and shows the server message whatever its status.
        if ("505".equals(body.getCode())) {
            SharPrefClass.clearLoginInfo(walletActivity);
            Toast.makeText(walletActivity, body.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!"success".equalsIgnoreCase(body.getStatus())) {
            Toast.makeText(walletActivity, body.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // With no data, the previous totals and rows stay as they were and no message is shown.
        if (body.getData() == null) {
            return;
        }

        WalletStatementResponse.Data data = body.getData();
        // Each total passes through valueOrZero, so a missing amount shows as "₹0" or "₹ 0"; only
        // the available line has no space after the sign.
        walletActivity.availableText.setText("₹"
                + WalletActivity.valueOrZero(walletActivity,
                data.getAvailablePoints()));
        walletActivity.depositText.setText("₹ "
                + WalletActivity.valueOrZero(walletActivity,
                data.getTotalDeposit()));
        walletActivity.withdrawText.setText("₹ "
                + WalletActivity.valueOrZero(walletActivity,
                data.getTotalWithdraw()));
        walletActivity.transactionsText.setText(
                WalletActivity.valueOrZero(walletActivity,
                        data.getTotalTransactions()));

        walletActivity.statements.clear();
        if (data.getStatement() != null) {
            walletActivity.statements.addAll(data.getStatement());
        }
        walletActivity.transactionAdapter.notifyDataSetChanged();
        // The list is hidden when the reply has no statement rows, as with a null or empty
        // statement.
        walletActivity.transactionRecycler.setVisibility(walletActivity.statements.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailure(Call<WalletStatementResponse> call, Throwable t) {
        Toast.makeText(walletActivity, "Network error", Toast.LENGTH_SHORT).show();
    }
}
