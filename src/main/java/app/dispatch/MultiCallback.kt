/*
 * Gives one listener object four roles: an activity-result callback, a pull-to-refresh listener,
 * and two amount-change listeners. Each callback casts the stored target to the activity it serves
 * and drives that activity's views. The target must match the callback the object is registered
 * for, because a mismatched cast throws ClassCastException. onActivityResult branches on kind: 10
 * uploads a picked chat image as a multipart request, and 13 reacts to the notification-permission
 * answer. Any other kind treats the result as a QR image for a withdrawal.
 */
package app.dispatch

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zentenia.app.activityclass.ChatActivity
import com.zentenia.app.activityclass.DashboardActivity
import com.zentenia.app.activityclass.HousingEndingActivity
import com.zentenia.app.activityclass.NotificationPermissionActivity
import com.zentenia.app.activityclass.PlayGuttiActivity
import com.zentenia.app.activityclass.WithdrawFundActivity
import com.zentenia.app.activityclass.ImageUploadCallback
import com.zentenia.app.adapterclass.GuttiAdapter
import com.zentenia.app.adapterclass.HousingEndingAdapter
import com.zentenia.app.model.GuttiModel

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Shared callback implementation; [kind] selects which behaviour applies to [target].
 */
class MultiCallback : ActivityResultCallback<Any?>, SwipeRefreshLayout.OnRefreshListener, HousingEndingAdapter.OnAmountChangeListener, GuttiAdapter.OnAmountChangeListener {
    /**
     * kind chooses the branch in onActivityResult. The other overrides ignore it.
     */
    val kind: Int
    /**
     * The single receiver for every callback; each override casts it to a different activity type.
     */
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    override fun onRefresh() {
        // kind 11: pull to refresh on the dashboard.
        (target as DashboardActivity).refreshData()
    }

    /**
     * Recomputation is left to HousingEndingActivity.updateChips, which receives the target cast
     * to that activity.
     */
    override fun onAmountChanged() {
        HousingEndingActivity.updateChips(
            target as HousingEndingActivity
        )
    }

    /**
     * The type of obj depends on the branch: a nullable Uri for kind 10 and the default branch,
     * and a Boolean for 13.
     */
    override fun onActivityResult(obj: Any?) {
        when (kind) {
            10 -> {
                val uri: Uri? = obj as Uri?
                val chatActivity: ChatActivity = target as ChatActivity
                if (uri != null) {
                    // The upload needs a positive conversationId. A null uri means nothing was picked and
                    // is ignored.
                    if (chatActivity.conversationId <= 0) {
                        Toast.makeText(chatActivity, "Chat is not ready.", Toast.LENGTH_SHORT).show()
                        return
                    }
                    try {
                        val file: File? = chatActivity.copyUriToCache(uri)
                        if (file == null) {
                            Toast.makeText(chatActivity, "Unable to read image.", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The conversation id travels as a plain-text form part next to the image
                        // part.
                        val chatIdBody: RequestBody = RequestBody.create(MediaType.parse("text/plain"), chatActivity.conversationId.toString())
                        val imageBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
                        // The server sees the file under the form field "image", named after the
                        // cached copy.
                        val imagePart: MultipartBody.Part = MultipartBody.Part.createFormData(
                            "image",
                            file.getName(),
                            imageBody
                        )
                        // The button is disabled right before the asynchronous enqueue; the
                        // response is handled by ImageUploadCallback, which holds this activity.
                        chatActivity.attachButton.setEnabled(false)
                        chatActivity.apiService.uploadChatImage(
                            chatActivity.loginToken,
                            chatIdBody,
                            imagePart
                        )
                            .enqueue(ImageUploadCallback(chatActivity))
                    } catch (e: Exception) {
                        // Failures while copying or building the request land here; since these
                        // happen before the button is disabled, it stays enabled.
                        Toast.makeText(chatActivity, "Unable to select image.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            13 -> {
                val granted: Boolean = obj as Boolean
                val activity: NotificationPermissionActivity = target as NotificationPermissionActivity
                if (granted) {
                    activity.navigateToAuth()
                } else if (!activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    // The "package" scheme with this app's package name points the settings screen
                    // at this app.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null))
                    activity.startActivity(intent)
                }
            }

            else -> {
                // Reached by every kind except 10 and 13, so an unlisted kind also casts target to
                // WithdrawFundActivity.
                val uri: Uri? = obj as Uri?
                val activity: WithdrawFundActivity = target as WithdrawFundActivity
                if (uri != null) {
                    // selectedQrUri is stored before display, so it stays set even if loading the image
                    // fails.
                    activity.selectedQrUri = uri
                    try {
                        activity.qrPreview.setImageURI(uri)
                        activity.qrUploadLabel.setText(activity.getFileName(uri))
                    } catch (e: Exception) {
                        Toast.makeText(activity, "Unable to load QR image", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    override fun OnAmountChanged() {
        val playGuttiActivity: PlayGuttiActivity = target as PlayGuttiActivity
        // Old chips are cleared first, so each change rebuilds the row from scratch instead of
        // appending duplicates.
        playGuttiActivity.selectedNumbersLayout.removeAllViews()
        val selectedNumbers = ArrayList<String>()
        var total = 0
        for (guttiModel: GuttiModel in playGuttiActivity.guttiModels) {
            val amount: String? = guttiModel.getAmount()
            // Trimming every char up to a space matches Java's trim; blank or missing amounts are
            // skipped.
            if (amount != null && !amount.trim { it <= ' ' }.isEmpty()) {
                try {
                    // For example, amounts "20", " 5 ", "abc" and "" give a total of 25 and two
                    // selected numbers; "abc" is dropped silently by the catch below.
                    val points = Integer.parseInt(amount.trim { it <= ' ' })
                    total += points
                    selectedNumbers.add(guttiModel.getNumber())
                } catch (_: NumberFormatException) {

                }
            }
        }
        // The total shows with a rupee sign even when it is zero, for example "₹0", before the
        // summary is hidden.
        playGuttiActivity.totalAmountText.setText("\u20b9" + total)
        if (selectedNumbers.isEmpty()) {
            playGuttiActivity.summaryLayout.setVisibility(View.GONE)
            return
        }
        playGuttiActivity.summaryLayout.setVisibility(View.VISIBLE)
        val numberIterator = selectedNumbers.iterator()
        while (numberIterator.hasNext()) {
            val textView = TextView(playGuttiActivity)
            // Sizes and margins here are raw pixels: each chip is 110 by 110 with a 16 pixel gap
            // on its right.
            val layoutParams = LinearLayout.LayoutParams(110, 110)
            layoutParams.setMargins(0, 0, 16, 0)
            textView.setLayoutParams(layoutParams)
            textView.setBackgroundResource(com.zentenia.app.R.drawable.selected_number_background)
            textView.setText(numberIterator.next())
            textView.setTextColor(android.graphics.Color.WHITE)
            textView.setTextSize(15f)
            textView.setTypeface(null, android.graphics.Typeface.BOLD)
            textView.setGravity(android.view.Gravity.CENTER)
            playGuttiActivity.selectedNumbersLayout.addView(textView)
        }
        return
    }
}
