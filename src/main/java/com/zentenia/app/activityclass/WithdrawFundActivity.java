/*
 * Screen where a user asks to withdraw funds to a UPI ID, a bank account or an uploaded QR image.
 * onCreate binds the views and gives each clickable control a WithdrawClickListener with its own
 * action code. It also loads the balance and the min/max limits through SharPrefClass, with
 * fallbacks. The public fields are shared state: WithdrawClickListener reads them to validate and
 * build the request, and WithdrawResponseCallback updates balance and the views after a successful
 * reply. The static helpers parse, format and wrap amounts and text for both classes.
 */
package com.zentenia.app.activityclass;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;

import app.dispatch.MultiCallback;

import com.zentenia.app.R;
import com.zentenia.app.shareprefclass.SharPrefClass;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WithdrawFundActivity extends AppCompatActivity {

    public ImageView backButton;
    public TextView balanceText, rangeText;
    public EditText amountInput, upiIdInput, bankNameInput, accountHolderInput, ifscInput, accountNumberInput;
    public LinearLayout upiOption, bankOption, qrOption;
    public LinearLayout upiDetails, bankDetails, qrDetails;
    public ImageView upiCheckIcon, bankCheckIcon, qrCheckIcon;
    public LinearLayout qrUploadButton;
    public ImageView qrPreview;
    public TextView qrUploadLabel;
    public AppCompatButton submitButton;

    /**
     * Created by WithdrawClickListener on submit. It is null until the first submit, which
     * dismissProgress allows for.
     */
    public ProgressDialog progressDialog;

    /**
     * Starts as "upi" to match the selectMethod("upi") call that ends onCreate.
     */
    public String selectedMethod = "upi";
    /**
     * Limits and balance stay 0 until onCreate replaces them; each is compared against the int
     * amount entered.
     */
    public double minAmount = 0;
    public double maxAmount = 0;
    public double balance = 0;

    public final ActivityResultLauncher<String> imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), new MultiCallback(15, this)::onActivityResult);

    /**
     * The QR image to upload. Submit requires it when the method is "qr", and the callback clears
     * it after a success.
     */
    public Uri selectedQrUri;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw);

        backButton = findViewById(R.id.backButton);
        balanceText = findViewById(R.id.balanceText);
        rangeText = findViewById(R.id.rangeText);

        amountInput = findViewById(R.id.amountInput);
        upiIdInput = findViewById(R.id.upiIdInput);
        bankNameInput = findViewById(R.id.bankNameInput);
        accountHolderInput = findViewById(R.id.accountHolderInput);
        ifscInput = findViewById(R.id.ifscInput);
        accountNumberInput = findViewById(R.id.accountNumberInput);

        upiOption = findViewById(R.id.upiOption);
        bankOption = findViewById(R.id.bankOption);
        qrOption = findViewById(R.id.qrOption);

        upiCheckIcon = findViewById(R.id.upiCheckIcon);
        bankCheckIcon = findViewById(R.id.bankCheckIcon);
        qrCheckIcon = findViewById(R.id.qrCheckIcon);

        upiDetails = findViewById(R.id.upiDetails);
        bankDetails = findViewById(R.id.bankDetails);
        qrDetails = findViewById(R.id.qrDetails);

        qrUploadButton = findViewById(R.id.qrUploadButton);
        qrPreview = findViewById(R.id.qrPreview);
        qrUploadLabel = findViewById(R.id.qrUploadLabel);

        submitButton = findViewById(R.id.withdrawButton);

        // Codes 0 to 4 match cases in WithdrawClickListener; 5 falls to its default branch, which
        // submits.
        backButton.setOnClickListener(new WithdrawClickListener(this, 0));

        upiOption.setOnClickListener(new WithdrawClickListener(this, 1));
        bankOption.setOnClickListener(new WithdrawClickListener(this, 2));
        qrOption.setOnClickListener(new WithdrawClickListener(this, 3));

        qrUploadButton.setOnClickListener(new WithdrawClickListener(this, 4));

        submitButton.setOnClickListener(new WithdrawClickListener(this, 5));

        String balanceValue=  SharPrefClass.getCustomerCoins(this);
        // A missing balance shows as ₹0, and the balance check then rejects any amount.
        if (TextUtils.isEmpty(balanceValue)) {
            balanceValue = "0";
        }

        balance = parseAmount(balanceValue);

        balanceText.setText("₹" + formatAmount(balance));

        String minValue = SharPrefClass.getMaxMinObject(this, SharPrefClass.KEY_MIN_EXTRACT_COINS);
        String maxValue = SharPrefClass.getMaxMinObject(this, SharPrefClass.KEY_MAX_EXTRACT_COINS);

        // Missing limits fall back to 100 and Integer.MAX_VALUE. An int amount can never exceed
        // the latter, so an absent maximum never blocks.
        if (TextUtils.isEmpty(minValue)) {
            minValue = "100";
        }

        if (TextUtils.isEmpty(maxValue)) {
            maxValue = String.valueOf(Integer.MAX_VALUE);
        }

        minAmount = parseAmount(minValue);
        maxAmount = parseAmount(maxValue);

        // Also catches unparseable values, because parseAmount returns 0 for them; a stored min of
        // "abc" becomes 100.
        if (minAmount <= 0) {
            minAmount = 100;
        }

        if (maxAmount <= 0) {
            maxAmount = Integer.MAX_VALUE;
        }

        rangeText.setText("Min : ₹" + formatAmount(minAmount)
                + " | Max : ₹" + formatAmount(maxAmount));

        selectMethod("upi");
    }


    @Override
    public final void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Hides every panel, check icon and highlight first, then shows only the chosen one. A method
     * other than the three literals is still stored but leaves every panel hidden.
     */
    public final void selectMethod(String method) {
        selectedMethod = method;

        upiDetails.setVisibility(View.GONE);
        bankDetails.setVisibility(View.GONE);
        qrDetails.setVisibility(View.GONE);

        upiCheckIcon.setVisibility(View.GONE);
        bankCheckIcon.setVisibility(View.GONE);
        qrCheckIcon.setVisibility(View.GONE);

        upiOption.setBackgroundResource(R.drawable.bg_payment_option);
        bankOption.setBackgroundResource(R.drawable.bg_payment_option);
        qrOption.setBackgroundResource(R.drawable.bg_payment_option);

        if ("upi".equals(method)) {
            upiDetails.setVisibility(View.VISIBLE);
            upiCheckIcon.setVisibility(View.VISIBLE);
            upiOption.setBackgroundResource(R.drawable.bg_payment_option_selected);

        } else if ("bank_name".equals(method)) {
            bankDetails.setVisibility(View.VISIBLE);
            bankCheckIcon.setVisibility(View.VISIBLE);
            bankOption.setBackgroundResource(R.drawable.bg_payment_option_selected);

        } else if ("qr".equals(method)) {
            qrDetails.setVisibility(View.VISIBLE);
            qrCheckIcon.setVisibility(View.VISIBLE);
            qrOption.setBackgroundResource(R.drawable.bg_payment_option_selected);
        }
    }

    /**
     * Strips commas and the rupee sign before parsing, so "₹1,234.50" gives 1234.5. Null, empty or
     * unparseable text gives 0.
     */
    public static double parseAmount(String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                return 0;
            }

            value = value.replace(",", "");
            value = value.replace("₹", "");
            value = value.trim();

            return Double.parseDouble(value);

        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatAmount(double value) {
        // Whole numbers print without decimals and others with two: 1500.0 gives "1500", 12.5
        // gives "12.50". Locale.US keeps a dot as the separator.
        if (value == Math.rint(value)) {
            return String.format(Locale.US, "%.0f", value);
        } else {
            return String.format(Locale.US, "%.2f", value);
        }
    }

    public static RequestBody toTextRequestBody(String value) {
        // Null becomes an empty text part instead of failing, so every text field is still sent.
        if (value == null) {
            value = "";
        }

        return RequestBody.create(
                MediaType.parse("text/plain"),
                value
        );
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A null view gives "", so callers can call isEmpty without a null check of their own.
     */
    public static String getTrimmedText(EditText editText) {
        if (editText == null) {
            return "";
        }

        return editText.getText().toString().trim();
    }

    public final String getFileName(Uri uri) {
        String result = null;

        // Only content URIs are queried for a display name; other schemes go straight to the path
        // fallback.
        if ("content".equals(uri.getScheme())) {
            try {
                // try-with-resources closes the cursor. A failing query is swallowed so the
                // fallbacks below still apply.
                try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                        if (columnIndex >= 0) {
                            result = cursor.getString(columnIndex);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (result == null) {
            result = uri.getLastPathSegment();
        }

        // Last resort is a name like "qr_<current millis>.jpg", so a name is always returned.
        if (TextUtils.isEmpty(result)) {
            result = "qr_" + System.currentTimeMillis() + ".jpg";
        }

        return result;
    }
}
