package com.zentenia.app.activityclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentenia.app.R;
import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.apiclass.ApiUrls;
import com.zentenia.app.shareprefclass.ServerManager;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Add coins: the amount goes to the server, which answers with a payment page. Pay0 opens it in
 * Pay0WebView, EKQR in WebViewActivityqr; their result comes back here and the balance is fetched
 * again.
 */
public class AddCoinActivity extends AppCompatActivity {

    public static final int REQUEST_PAY0 = 4041;
    public static final int REQUEST_EKQR = 4040;

    public ProgressBar progressBar;
    public EditText amountInput;
    public TextView coinsText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coin);

        ImageView backButton = findViewById(R.id.backButton);
        progressBar = findViewById(R.id.progressBar);
        amountInput = findViewById(R.id.amountInput);
        coinsText = findViewById(R.id.coinsText);

        String coins = SharPrefClass.getCustomerCoins(this);
        coinsText.setText(TextUtils.isEmpty(coins) ? "0" : coins);

        backButton.setOnClickListener(v -> finish());
        findViewById(R.id.pay0Button).setOnClickListener(v -> createPayment(ApiUrls.create_pay0_payment));
        findViewById(R.id.ekqrButton).setOnClickListener(v -> createPayment(ApiUrls.add_coin));
    }

    /**
     * Asks the server for a payment of the entered amount. Failures reach the user through
     * PaymentErrorToast (kind 0 for Pay0; 3 for an EKQR reply, 4 for an EKQR network error).
     */
    public final void createPayment(String path) {
        String amount = amountInput.getText().toString().trim();
        int value;
        try {
            value = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
            return;
        }
        final int entered = value;
        boolean pay0 = ApiUrls.create_pay0_payment.equals(path);
        progressBar.setVisibility(View.VISIBLE);
        Request request = new Request.Builder()
                .url(ServerManager.getApiController() + path)
                .header("token", SharPrefClass.getLoginInToken(this))
                .post(new FormBody.Builder().add("amount", String.valueOf(value)).build())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new PaymentErrorToast(AddCoinActivity.this, e, pay0 ? 0 : 4));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (!"success".equalsIgnoreCase(json.optString("status"))) {
                        throw new Exception(json.optString("message"));
                    }
                    JSONObject data = json.getJSONObject("data");
                    String url = data.getString("payment_url");
                    String orderId = data.getString("order_id");
                    String paid = data.optString("amount", String.valueOf(entered));
                    if (pay0) {
                        runOnUiThread(() -> openPay0(url, orderId, paid));
                    } else {
                        runOnUiThread(new EkqrPaymentLauncher(AddCoinActivity.this, url, paid, orderId));
                    }
                } catch (Exception e) {
                    runOnUiThread(new PaymentErrorToast(AddCoinActivity.this, e, pay0 ? 0 : 3));
                } finally {
                    response.close();
                }
            }
        });
    }

    public final void openPay0(String url, String orderId, String amount) {
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(this, Pay0WebView.class);
        intent.putExtra("payment_url", url);
        intent.putExtra("order_id", orderId);
        intent.putExtra("amount", amount);
        startActivityForResult(intent, REQUEST_PAY0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAY0 && requestCode != REQUEST_EKQR) {
            return;
        }
        Toast.makeText(this, resultCode == RESULT_OK ? "Payment successful" : "Payment not completed",
                Toast.LENGTH_SHORT).show();
        ApiClass.getClient()
                .getUserInfo(SharPrefClass.getLoginInToken(this), "")
                .enqueue(new LoginResponseCallback(this, this));
    }
}
