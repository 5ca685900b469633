package com.zentenia.app.activityclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenia.app.R;
import com.zentenia.app.adapterclass.BidHistoryAdapter;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.responseclass.ShilongBidModel;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.util.ArrayList;

/**
 * The user's bids, loaded once on open. BidHistoryCallback fills the list.
 */
public class BidHistoryActivity extends AppCompatActivity {

    public final ArrayList<ShilongBidModel> bids = new ArrayList<>();
    public BidHistoryAdapter bidAdapter;
    public RecyclerView bidList;
    public ProgressBar progressBar;
    public TextView emptyText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_history);

        ImageView backButton = findViewById(R.id.backButton);
        progressBar = findViewById(R.id.progressBar);
        bidList = findViewById(R.id.bidList);
        emptyText = findViewById(R.id.emptyText);

        backButton.setOnClickListener(v -> finish());
        bidAdapter = new BidHistoryAdapter(bids);
        bidList.setLayoutManager(new LinearLayoutManager(this));
        bidList.setAdapter(bidAdapter);

        progressBar.setVisibility(View.VISIBLE);
        ApiClass.getClient()
                .getShilongBidHistory(SharPrefClass.getLoginInToken(this))
                .enqueue(new BidHistoryCallback(this));
    }
}
