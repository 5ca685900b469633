/*
 * One click handler serves every control on the withdraw screen, and the action code given at
 * construction tells them apart: 0 closes the screen, 1 to 3 pick the UPI, bank or QR method, 4
 * opens the image picker, and any other code submits. Submitting reads the form fields, limits and
 * balance straight from the WithdrawFundActivity instance and checks them in a fixed order. It
 * then shows a progress dialog, builds a multipart request and enqueues it with a
 * WithdrawResponseCallback, which later dismisses the dialog.
 */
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

public final class WithdrawClickListener implements View.OnClickListener {
    /**
     * WithdrawFundActivity.onCreate gives the submit button 5, which lands in the default branch.
     */
    public final int action;
    public final WithdrawFundActivity activity;

    public WithdrawClickListener(WithdrawFundActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action){
            case 1: {
                activity.selectMethod("upi");
                break;
            }
            case 2: {
                activity.selectMethod("bank_name");
                break;
            }
            case 3: {
                activity.selectMethod("qr");
                break;
            }
            case 4: {
                // Only starts the picker; the picked image goes to the callback registered with
                // imagePickerLauncher, not to this method.
                activity.imagePickerLauncher.launch("image/*");
                break;
            }
            case 0: {
                activity.finish();
                break;
            }

            // Submit path. Each failing check below ends with break, which leaves the whole
            // switch, so the later checks and the request are skipped.
            default: {
                String amountValue = WithdrawFundActivity.getTrimmedText(activity.amountInput);

                int points;

                if (amountValue.isEmpty()) {
                    activity.amountInput.requestFocus();
                    Toast.makeText(activity, "Please enter withdraw amount", Toast.LENGTH_SHORT).show();
                    break;
                }

                try {
                    // Commas are stripped first, so "1,500" becomes 1500. A decimal such as "12.5"
                    // or a value beyond int range throws and is reported as invalid.
                    points = Integer.parseInt(amountValue.replace(",", ""));
                } catch (Exception e) {
                    Toast.makeText(activity, "Invalid withdraw amount", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Catches zero and negative input such as "-50", which parseInt accepts.
                if (points <= 0) {
                    Toast.makeText(activity, "Invalid withdraw amount", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The int is widened to double for the limit checks. With minAmount 100, an entry
                // of 99 stops here and the toast shows "₹100".
                if (points < activity.minAmount) {
                    Toast.makeText(activity, "Minimum withdraw amount is ₹" + WithdrawFundActivity.formatAmount(activity.minAmount), Toast.LENGTH_SHORT).show();
                    break;
                }

                // With the fallback maximum of Integer.MAX_VALUE this check can never trip, since
                // points is an int.
                if (points > activity.maxAmount) {
                    Toast.makeText(activity, "Maximum withdraw amount is ₹" + WithdrawFundActivity.formatAmount(activity.maxAmount), Toast.LENGTH_SHORT).show();
                    break;
                }

                // balance is the figure loaded in onCreate and lowered by the callback after a
                // success; it is not fetched again here.
                if (points > activity.balance) {
                    Toast.makeText(activity, "Insufficient balance", Toast.LENGTH_SHORT).show();
                    break;
                }

                // selectedMethod starts as "upi", and the shown buttons set only non-empty
                // literals.
                if (TextUtils.isEmpty(activity.selectedMethod)) {
                    Toast.makeText(activity, "Please select withdraw method", Toast.LENGTH_SHORT).show();
                    break;
                }

                if ("upi".equals(activity.selectedMethod)) {
                    String upiId = WithdrawFundActivity.getTrimmedText(activity.upiIdInput);

                    if (upiId.isEmpty()) {
                        activity.upiIdInput.requestFocus();
                        Toast.makeText(activity, "Please enter UPI ID", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Requires 2 to 256 letters, digits, dots, hyphens or underscores, exactly one
                    // @, then 2 to 64 of the same characters. A space or a second @ fails.
                    if (!upiId.matches("^[A-Za-z0-9.\\-_]{2,256}@[A-Za-z0-9.\\-_]{2,64}$")) {
                        activity.upiIdInput.requestFocus();
                        Toast.makeText(activity, "Please enter a valid UPI ID", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                if ("bank_name".equals(activity.selectedMethod)) {
                    String bankName = WithdrawFundActivity.getTrimmedText(activity.bankNameInput);
                    String accountHolder = WithdrawFundActivity.getTrimmedText(activity.accountHolderInput);
                    // The IFSC is upper-cased before matching, so lower-case entry is accepted.
                    String ifsc = WithdrawFundActivity.getTrimmedText(activity.ifscInput).toUpperCase(Locale.US);
                    String accountNumber = WithdrawFundActivity.getTrimmedText(activity.accountNumberInput);

                    if (bankName.isEmpty()) {
                        activity.bankNameInput.requestFocus();
                        Toast.makeText(activity, "Please enter bank name", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (accountHolder.isEmpty()) {
                        activity.accountHolderInput.requestFocus();
                        Toast.makeText(activity, "Please enter account holder name", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (ifsc.isEmpty()) {
                        activity.ifscInput.requestFocus();
                        Toast.makeText(activity, "Please enter IFSC code", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The pattern is four letters, a literal zero, then six letters or digits:
                    // eleven characters in all.
                    if (!ifsc.matches("^[A-Z]{4}0[A-Z0-9]{6}$")) {
                        activity.ifscInput.requestFocus();
                        Toast.makeText(activity, "Please enter valid IFSC code", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The account number is only checked for presence, not format.
                    if (accountNumber.isEmpty()) {
                        activity.accountNumberInput.requestFocus();
                        Toast.makeText(activity, "Please enter bank account number", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // For QR only the picked URI is checked here; the upload part is built after the
                // dialog is shown.
                if ("qr".equals(activity.selectedMethod) &&
                        activity.selectedQrUri == null) {
                    Toast.makeText(activity, "Please select QR Code image", Toast.LENGTH_SHORT).show();
                    break;
                }

                String token = SharPrefClass.getLoginInToken(activity);

                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(activity, "Please login first", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Stored on the activity so WithdrawResponseCallback and onDestroy can close it
                // through dismissProgress. Not cancelable, so back cannot dismiss it while the
                // request runs.
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage("Processing withdrawal...");
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();

                ApiInterface apiService = ApiClass.getClient();

                // The parsed integer is sent, so "1,500" goes out as "1500".
                RequestBody amountBody = WithdrawFundActivity.toTextRequestBody(String.valueOf(points));
                RequestBody methodBody = WithdrawFundActivity.toTextRequestBody(activity.selectedMethod);
                // Every detail field is sent whatever the method, re-read and trimmed here with
                // whatever text it holds.
                RequestBody bankNameBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(activity.bankNameInput));
                RequestBody accountHolderBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(activity.accountHolderInput));
                // Upper-cased again so the sent value matches the validated one.
                RequestBody ifscBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(activity.ifscInput).toUpperCase(Locale.US));
                RequestBody accountNumberBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(activity.accountNumberInput));
                RequestBody upiIdBody = WithdrawFundActivity.toTextRequestBody(WithdrawFundActivity.getTrimmedText(activity.upiIdInput));

                // Stays null for UPI and bank, and is passed to withdraw as null.
                MultipartBody.Part qrImagePart = null;

                Uri qrUri = activity.selectedQrUri;
                if ("qr".equals(activity.selectedMethod) && qrUri != null) {
                    try {
                        ContentResolver contentResolver = activity.getContentResolver();

                        // getFileName falls back to the last path segment or a generated name, so
                        // a non-empty name is always supplied.
                        String fileName = activity.getFileName(qrUri);
                        String contentType = contentResolver.getType(qrUri);

                        // When the resolver reports no type, image/jpeg is used as the part's
                        // content type.
                        if (TextUtils.isEmpty(contentType)) {
                            contentType = "image/jpeg";
                        }

                        // The part goes under the form field "qr_code" with the resolved file
                        // name.
                        qrImagePart = MultipartBody.Part.createFormData(
                                "qr_code",
                                fileName,
                                new UriRequestBody(
                                        activity,
                                        qrUri,
                                        contentType
                                )
                        );

                    } catch (Exception e) {
                        qrImagePart = null;
                    }

                    // Any exception while building the part leaves it null. The dialog is already
                    // showing, so it must be dismissed here before giving up.
                    if (qrImagePart == null) {
                        activity.dismissProgress();
                        Toast.makeText(activity, "Unable to prepare QR image", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // Arguments are positional, so their order must follow ApiInterface.withdraw; the
                // token comes first.
                Call<DataMain> call = apiService.withdraw(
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

                // points goes to the callback so a successful reply can subtract it from the
                // displayed balance.
                call.enqueue(
                        new WithdrawResponseCallback(
                                activity,
                                points
                        )
                );
            }
        }
    }
}
