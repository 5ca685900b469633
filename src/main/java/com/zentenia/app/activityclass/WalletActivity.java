/*
 * Shows wallet totals and a transaction list. loadWallet sends the statement request with the
 * stored login token. WalletCallback then writes the four totals into the text views and refills
 * statements, the list the adapter was built on.
 */
package com.zentenia.app.activityclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.adapterclass.WalletTransactionAdapter;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.util.ArrayList;

public class WalletActivity extends androidx.appcompat.app.AppCompatActivity {

    public TextView availableText, depositText, withdrawText, transactionsText;
    public ImageView backButton;
    public RecyclerView transactionRecycler;
    /**
     * The adapter holds this same list, so WalletCallback clears and refills it in place instead
     * of replacing it; being final, it cannot be swapped for another list.
     */
    public final ArrayList statements = new ArrayList<>();
    public WalletTransactionAdapter transactionAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        availableText = findViewById(R.id.availableText);
        depositText = findViewById(R.id.depositText);
        withdrawText = findViewById(R.id.withdrawText);
        transactionsText = findViewById(R.id.transactionsText);

        backButton = findViewById(R.id.backButton);

        transactionRecycler = findViewById(R.id.transactionRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        transactionRecycler.setLayoutManager(layoutManager);
        transactionAdapter = new WalletTransactionAdapter(statements);
        transactionRecycler.setAdapter(transactionAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadWallet();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the totals when the user comes back from another
        // screen.
        loadWallet();
    }

    public final void loadWallet() {
        String token = SharPrefClass.getLoginInToken(this);
        // Without a token no request is sent and the views keep their current text.
        if (token == null || token.trim().isEmpty()) {
            Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClass.getClient()
                .walletStatement(token)
                .enqueue(new WalletCallback(this));
    }
    /**
     * Returns "0" for null, empty or whitespace-only input and the original string otherwise,
     * untrimmed: " 12 " stays " 12 ", while "  " becomes "0".
     */
    public static String valueOrZero(WalletActivity activity, String value) {
        return value == null || value.trim().isEmpty() ? "0" : value;
    }
}
