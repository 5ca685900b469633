package com.zentenia.app.activityclass;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.apiclass.ApiInterface;
import com.zentenia.app.responseclass.DataMain;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * One listener class serves every button on the withdraw screen. action 0 is back, 1–3 choose the
 * method, 4 opens the QR picker, and any other value submits.
 */
public final class WithdrawClickListener implements View.OnClickListener {
    public final int action;
    public final WithdrawFundActivity activity;

    public WithdrawClickListener(WithdrawFundActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WithdrawFundActivity wFMActivity = activity;
        switch (action){
            case 1: {
                wFMActivity.selectMethod("upi");
                break;
            }
            case 2: {
                wFMActivity.selectMethod("bank_name");
                break;
            }
            case 3: {
                wFMActivity.selectMethod("qr");
                break;
            }
            case 4: {
                // Only images are offered. The result arrives in the launcher's callback.
                wFMActivity.imagePickerLauncher.launch("image/*");
                break;
            }
            case 0: {
                wFMActivity.finish();
                break;
            }

            // On submit, the checks run in order. The first failure shows a toast and breaks, so
            // nothing is sent.
            default: {
                String amountValue = WithdrawFundActivity.getTrimmedText(wFMActivity.amountInput);

                int points;

                if (amountValue.isEmpty()) {
                    wFMActivity.amountInput.requestFocus();
                    Toast.makeText(wFMActivity, "Please enter withdraw amount", Toast.LENGTH_SHORT).show();
                    break;
                }

                try {
                    // Only whole numbers pass, with commas removed, e.g. "1,500" → 1500. "1500.50"
                    // or anything above Integer.MAX_VALUE fails to parse.
                    points = Integer.parseInt(amountValue.replace(",", ""));
                } catch (Exception e) {
                    Toast.makeText(wFMActivity, "Invalid withdraw amount", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (points <= 0) {
                    Toast.makeText(wFMActivity, "Invalid withdraw amount", Toast.LENGTH_SHORT).show();
                    break;
                }

                // An int is compared with doubles. With a balance of 250.5, 250 passes and 251
                // fails.
                if (points < wFMActivity.minAmount) {
                    Toast.makeText(wFMActivity, "Minimum withdraw amount is ₹" + WithdrawFundActivity.formatAmount(wFMActivity.minAmount), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (points > wFMActivity.maxAmount) {
                    Toast.makeText(wFMActivity, "Maximum withdraw amount is ₹" + WithdrawFundActivity.formatAmount(wFMActivity.maxAmount), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (points > wFMActivity.balance) {
                    Toast.makeText(wFMActivity, "Insufficient balance", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(wFMActivity.selectedMethod)) {
                    Toast.makeText(wFMActivity, "Please select withdraw method", Toast.LENGTH_SHORT).show();
                    break;
                }

                if ("upi".equals(wFMActivity.selectedMethod)) {
                    String upiId = WithdrawFundActivity.getTrimmedText(wFMActivity.upiIdInput);

                    if (upiId.isEmpty()) {
                        wFMActivity.upiIdInput.requestFocus();
                        Toast.makeText(wFMActivity, "Please enter UPI ID", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Expects handle@provider: 2–256 letters, digits, dots, hyphens or
                    // underscores, then @, then 2–64 of the same. "name.1@bank" passes and "a@b"
                    // fails.
                    if (!upiId.matches("^[A-Za-z0-9.\\-_]{2,256}@[A-Za-z0-9.\\-_]{2,64}$")) {
                        wFMActivity.upiIdInput.requestFocus();
                        Toast.makeText(wFMActivity, "Please enter a valid UPI ID", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                if ("bank_name".equals(wFMActivity.selectedMethod)) {
                    String bankName = WithdrawFundActivity.getTrimmedText(wFMActivity.bankNameInput);
                    String accountHolder = WithdrawFundActivity.getTrimmedText(wFMActivity.accountHolderInput);
                    // Uppercased before matching so lowercase input is accepted. The same
                    // transform is applied when the value is sent.
                    String ifsc = WithdrawFundActivity.getTrimmedText(wFMActivity.ifscInput).toUpperCase(Locale.US);
                    String accountNumber = WithdrawFundActivity.getTrimmedText(wFMActivity.accountNumberInput);

                    if (bankName.isEmpty()) {
                        wFMActivity.bankNameInput.requestFocus();
                        Toast.makeText(wFMActivity, "Please enter bank name", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (accountHolder.isEmpty()) {
                        wFMActivity.accountHolderInput.requestFocus();
                        Toast.makeText(wFMActivity, "Please enter account holder name", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (ifsc.isEmpty()) {
                        wFMActivity.ifscInput.requestFocus();
                        Toast.makeText(wFMActivity, "Please enter IFSC code", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Four letters, a literal 0, then six letters or digits, e.g. "ABCD0123456".
                    if (!ifsc.matches("^[A-Z]{4}0[A-Z0-9]{6}$")) {
                        wFMActivity.ifscInput.requestFocus();
                        Toast.makeText(wFMActivity, "Please enter valid IFSC code", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (accountNumber.isEmpty()) {
                        wFMActivity.accountNumberInput.requestFocus();
                        Toast.makeText(wFMActivity, "Please enter bank account number", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                if ("qr".equals(wFMActivity.selectedMethod) &&
                        wFMActivity.selectedQrUri == null) {
                    Toast.makeText(wFMActivity, "Please select QR Code image", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The token is checked only after the form is valid, and is passed unchanged to
                // withdraw.
                String token = SharPrefClass.getLoginInToken(wFMActivity);

                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(wFMActivity, "Please login first", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The dialog is not cancellable, so the form cannot be resubmitted while a request
                // is pending. Every exit after this point must dismiss it.
                wFMActivity.progressDialog = new ProgressDialog(wFMActivity);
                wFMActivity.progressDialog.setMessage("Processing withdrawal...");
                wFMActivity.progressDialog.setCancelable(false);
                wFMActivity.progressDialog.show();

                ApiInterface apiService = ApiClass.getClient();

                // All fields are sent whatever method is chosen. Unused ones carry whatever their
                // inputs hold, or "".
                RequestBody amountBody = WithdrawFundActivity.toTextRequestBody(String.valueOf(points));
                RequestBody methodBody = WithdrawFundActivity.toTextRequestBody(wFMActivity.selectedMethod);
                RequestBody bankNameBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(wFMActivity.bankNameInput));
                RequestBody accountHolderBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(wFMActivity.accountHolderInput));
                RequestBody ifscBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(wFMActivity.ifscInput).toUpperCase(Locale.US));
                RequestBody accountNumberBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(wFMActivity.accountNumberInput));
                RequestBody upiIdBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(wFMActivity.upiIdInput));

                MultipartBody.Part qrImagePart = null;

                Uri qrUri = wFMActivity.selectedQrUri;
                // The image part is built only in QR mode. In other modes it stays null.
                if ("qr".equals(wFMActivity.selectedMethod) && qrUri != null) {
                    try {
                        ContentResolver contentResolver = wFMActivity.getContentResolver();

                        String fileName = wFMActivity.getFileName(qrUri);
                        String contentType = contentResolver.getType(qrUri);

                        // Falls back to image/jpeg when the provider reports no type.
                        if (TextUtils.isEmpty(contentType)) {
                            contentType = "image/jpeg";
                        }

                        qrImagePart = MultipartBody.Part.createFormData(
                                "qr_code",
                                fileName,
                                new UriRequestBody(
                                        wFMActivity,
                                        qrUri,
                                        contentType
                                )
                        );

                    } catch (Exception e) {
                        qrImagePart = null;
                    }

                    // The dialog is dismissed here because no callback will run after this break.
                    if (qrImagePart == null) {
                        wFMActivity.dismissProgress();
                        Toast.makeText(wFMActivity, "Unable to prepare QR image", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                Call<DataMain> call2 = apiService.withdraw(
                        token,
                        amountBody,
                        methodBody,
                        bankNameBody,
                        accountHolderBody,
                        ifscBody,
                        accountNumberBody,
                        upiIdBody,
                        qrImagePart
                );

                // Runs asynchronously. The callback dismisses the dialog and uses points to update
                // the shown balance.
                call2.enqueue(
                        new WithdrawResponseCallback(
                                wFMActivity,
                                points
                        )
                );
            }
        }
    }
}
