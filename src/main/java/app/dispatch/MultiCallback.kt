package app.dispatch

import N2.A_2

import P.L_2
import P.l0_2
import P.p0_2

import D1.n_2
import D1.p_2

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.internal.measurement.f2_2
import com.google.android.material.internal.CheckableImageButton
import com.zentenia.app.activityclass.ChatActivity
import com.zentenia.app.activityclass.HousingEndingActivity
import com.zentenia.app.activityclass.NotificationPermissionActivity
import com.zentenia.app.activityclass.PlayGuttiActivity
import com.zentenia.app.activityclass.WithdrawFundActivity
import com.zentenia.app.activityclass.ImageUploadCallback
import com.zentenia.app.adapterclass.GuttiAdapter
import com.zentenia.app.adapterclass.HousingEndingAdapter
import com.zentenia.app.model.GuttiModel

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledFuture
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import m.v_2

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import p3.y_2

/**
 * Shared callback implementation; [kind] selects which behaviour applies to [target].
 */
class MultiCallback : p2.a_2<Any?, Any?>, p2.c_2<Any?>, F1.b_2<Any?>, w0.a_2, E2.c_2<Any?>, P.n_2, X2.e_2, androidx.activity.result.b_2<Any?>, B0.j, HousingEndingAdapter.OnAmountChangeListener, GuttiAdapter.OnAmountChangeListener {
    /**
     * kind chooses the branch in execute, j and d. The other overrides ignore it.
     */
    val kind: Int
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    override fun c(container: C1.c_2): Any? {
        // Returns target unchanged, whatever container is passed.
        return target
    }

    override fun onAmountChanged() {
        // target must be a HousingEndingActivity. Any other type fails the cast.
        HousingEndingActivity.updateChips(
            target as HousingEndingActivity
        )
    }

    /** Posts the gzipped JSON batch and maps the HTTP outcome to a response. */
    @Throws(IOException::class)
    fun f(obj: Any?): v1.c_2 {
        val request: v1.b_2 = obj as v1.b_2
        val backend: v1.d_2 = target as v1.d_2
        val url: URL = request.a
        val tag: String = a.a_2.o("CctTransportBackend")
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection: HttpURLConnection = request.a.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms (30 s). The read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(backend.g)
        connection.setDoOutput(true)
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey: String? = request.c
        // The key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoder: com.google.android.material.datepicker.h_2 = backend.a_4
                    val batch: w1.i = request.b
                    val writer = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val encoderConfig: e3.d_2 = encoder.m_3 as e3.d_2
                    val jsonWriter = e3.e_2(writer, encoderConfig.a, encoderConfig.b, encoderConfig.c, encoderConfig.d)
                    jsonWriter.f(batch)
                    jsonWriter.h()
                    jsonWriter.b.flush()
                }
            }
        } catch (th: ConnectException) {
            a.a_2.j("CctTransportBackend", "Couldn't open connection, returning with 500", th)
            return v1.c_2(500, null as URL?, 0L)
        } catch (th: UnknownHostException) {
            a.a_2.j("CctTransportBackend", "Couldn't open connection, returning with 500", th)
            return v1.c_2(500, null as URL?, 0L)
        } catch (th: c3.b_2) {
            a.a_2.j("CctTransportBackend", "Couldn't encode request, returning with 400", th)
            return v1.c_2(400, null as URL?, 0L)
        } catch (th: IOException) {
            a.a_2.j("CctTransportBackend", "Couldn't encode request, returning with 400", th)
            return v1.c_2(400, null as URL?, 0L)
        }
        val responseCode: Int = connection.getResponseCode()
        val statusTag: String = a.a_2.o("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        a.a_2.i(
            "CctTransportBackend",
            "Content-Type: %s",
            connection.getHeaderField("Content-Type")
        )
        a.a_2.i(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding")
        )
        // Redirects are not followed, so 301, 302 and 307 come back with their Location URL and a
        // zero value, and the caller decides whether to retry there.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return v1.c_2(
                responseCode,
                URL(connection.getHeaderField("Location")),
                0L
            )
        }
        if (responseCode != 200) {
            return v1.c_2(responseCode, null as URL?, 0L)
        }
        connection.getInputStream().use { responseStream ->
            val inputStream: InputStream =
                if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(responseStream)
                } else {
                    responseStream
                }
            inputStream.use { bodyStream ->
                val responseValue: Long = w1.m_2.a(BufferedReader(
                    InputStreamReader(bodyStream)
                )).a
                // Only a 200 response reaches this point. The value parsed from the body is
                // returned with no redirect URL.
                return v1.c_2(responseCode, null as URL?, responseValue)
            }
        }
    }

    override fun execute(): Any? {
        val obj = target
        when (kind) {
            0 -> {
                val eventStore: E1.h_2 = (obj as E1.c_2) as E1.h_2
                val metricsBuilder = P0.i()
                metricsBuilder.l = null
                metricsBuilder.m = ArrayList()
                metricsBuilder.n = null
                metricsBuilder.o = ""
                val hashMap = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = eventStore.b()
                database.beginTransaction()
                try {
                    val metrics: A1.a_2 =
                        E1.h_2.L(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                arrayOfNulls<String>(0)),
                            C1.a_2(
                                eventStore,
                                hashMap,
                                metricsBuilder,
                                3
                            )
                        ) as A1.a_2
                    // The read runs inside a transaction so all dropped-event rows come from one
                    // consistent snapshot.
                    database.setTransactionSuccessful()
                    return metrics
                } finally {
                    database.endTransaction()
                }
            }

            1 -> {
                val eventStore: E1.h_2 = (obj as E1.d_2) as E1.h_2
                // Events older than the retention window are expired. For example, a clock value
                // of 100000 with a window of 40000 drops every event stamped before 60000.
                val cutoff: Long = eventStore.m.h() - eventStore.o.d
                val database: SQLiteDatabase = eventStore.b()
                database.beginTransaction()
                try {
                    // The same argument array is used for the count and the delete, so both use
                    // the same cutoff.
                    val strArr = arrayOf(cutoff.toString())
                    val rawQuery: Cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        strArr
                    )
                    try {
                        while (rawQuery.moveToNext()) {
                            val count = rawQuery.getInt(0)
                            val transportName = rawQuery.getString(1)
                            // Each transport's expired count is recorded as MESSAGE_TOO_OLD before
                            // its rows are deleted. Both steps share one transaction, so the
                            // recorded counts match the deletion.
                            eventStore.y(
                                count,
                                A1.c_2.MESSAGE_TOO_OLD,
                                transportName
                            )
                        }
                    } finally {
                        rawQuery.close()
                    }
                    val deleted = database.delete(
                        "events",
                        "timestamp_ms < ?",
                        strArr
                    )
                    database.setTransactionSuccessful()
                    // Returns the number of event rows deleted.
                    return deleted
                } finally {
                    database.endTransaction()
                }
            }

            2 -> {
                val eventStore: E1.h_2 = (obj as n_2).i as E1.h_2
                val database: SQLiteDatabase = eventStore.b()
                database.beginTransaction()
                try {
                    // The drop counters are cleared and the upload time is stamped in one
                    // transaction. If either statement throws, neither is kept.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.m.h())
                        .execute()
                    database.setTransactionSuccessful()
                    database.endTransaction()
                    return null
                } catch (th2: Throwable) {
                    // endTransaction runs on both paths. Without setTransactionSuccessful it rolls
                    // back before the error is rethrown.
                    database.endTransaction()
                    throw th2
                }
            }

            else -> {
                val initializer: p_2 = obj as p_2
                val pending = (initializer.b as E1.h_2).h(D0.n_2(5)) as Iterable<x1.i>
                // Each context returned by the store is handed to initializer.c.
                for (transportContext: x1.i in pending) {
                    initializer.c.a(transportContext, 1, false)
                }
                return null
            }
        }
    }

    override fun a() {
        val delegate: A_2 = target as A_2
        val longClickListener: View.OnLongClickListener? = delegate.t
        val checkableImageButton: CheckableImageButton = delegate.o
        f2_2.r(checkableImageButton, longClickListener, checkableImageButton.getContentDescription())
    }

    override fun e(configuration: E2.a_2): w0.b_2 {
        val context: Context = target as Context
        val callback: G.d_2 = configuration.e as G.d_2
        val name: String? = configuration.d as String?
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return x0.g_2(context, name, callback, true, true)
    }

    @Throws(IOException::class)
    override fun b(task: p2.m_2<Any?>): Any? {
        val result: Any? = synchronized(task.a) {
            // The task must already be complete. Inside the lock, a canceled task throws
            // CancellationException and an IOException failure is rethrown unchanged. Any other
            // failure is wrapped by p2.f.
            R1.A_2.i("Task is not yet complete", task.c)
            if (task.d) {
                throw CancellationException("Task is already canceled.")
            }
            if (IOException::class.java.isInstance(task.f)) {
                throw IOException::class.java.cast(task.f)
            }
            val exception: Exception? = task.f
            if (exception != null) {
                throw p2.f(exception)
            }
            task.e
        }
        val bundle: Bundle? = result as Bundle?
        if (bundle == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        // Keys are checked in order: registration_id, then unregistered, then error. The first one
        // present decides the result.
        var string: String? = bundle.getString("registration_id")
        if (string == null) {
            string = bundle.getString("unregistered")
            if (string == null) {
                val error: String? = bundle.getString("error")
                // An error of "RST" is mapped to INSTANCE_ID_RESET. Any other error text becomes
                // the exception message.
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                // A bundle with none of the three keys is logged with a stack trace and treated as
                // SERVICE_NOT_AVAILABLE.
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return string
    }

    override fun j(task: p2.m_2<Any?>) {
        // kind 17 takes the Intent path and kind 18 completes p3.A_2's b with null. Every other
        // kind cancels the future without interrupting a task that is already running.
        val kind2 = kind
        val obj = target
        if (kind2 == 17) {
            y_2.b(obj as Intent)
        } else if (kind2 != 18) {
            (obj as ScheduledFuture<*>).cancel(false)
        } else {
            (obj as p3.A_2).b.c(null)
        }
    }

    override fun r(view: View?, insets: p0_2?): p0_2? {
        val secondaryInputFieldLayouter: S.d_2 = target as S.d_2
        // insets must be non-null. A null value fails here with a NullPointerException.
        val impl: l0_2 = insets!!.a
        val current: H.c_2 = H.c_2.b(
            impl.f(519),
            impl.f(64)
        )
        val ignoringVisibility: H.c_2 = H.c_2.b(
            impl.g(519),
            impl.g(64)
        )
        // The stored values and listeners are touched only when either inset value differs from
        // what is stored. The insets are always returned unchanged.
        if (current != secondaryInputFieldLayouter.c || ignoringVisibility != secondaryInputFieldLayouter.d) {
            secondaryInputFieldLayouter.c = current
            secondaryInputFieldLayouter.d = ignoringVisibility
            val listeners: ArrayList<*> = secondaryInputFieldLayouter.b
            for (i1 in listeners.size - 1 downTo 0) {
                val entries: ArrayList<*> = (listeners.get(i1) as S.a_2).a
                val last = entries.size - 1
                if (last >= 0) {
                    throw n0.a_2.i(entries, last)
                }
            }
        }
        return insets
    }

    /** Commits IME content to the target view, requesting read permission first when asked to. */
    fun g(inputContentInfoCompat: r3.c_2, flags: Int, bundle: Bundle?): Boolean {
        var bundle = bundle
        val sdkInt: Int = Build.VERSION.SDK_INT
        // Bit 1 of flags asks for read permission first, and only on API 25 and above. If that
        // request fails, nothing is committed and false is returned.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (inputContentInfoCompat.l as R.g_2).f()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val inputContentInfo: Parcelable? =
                (inputContentInfoCompat.l as R.g_2).c() as Parcelable?
            bundle =
                if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val contentInfo: R.g_2 = inputContentInfoCompat.l as R.g_2
        val clipData: ClipData = ClipData(contentInfo.b(), ClipData.Item(contentInfo.e()))
        val builder: P.c_2
        // API 31 and above use the r3.c_2 builder. Older versions fill P.d_2 directly with the
        // same clip and source value.
        if (sdkInt >= 31) {
            builder = r3.c_2(clipData, 2)
        } else {
            val builderCompat: P.d_2 = P.d_2()
            builderCompat.m = clipData
            builderCompat.n = 2
            builder = builderCompat
        }
        builder.j(contentInfo.h())
        builder.e(bundle)
        val payload: P.f = builder.build()
        // Success means L_2.i returned null.
        return L_2.i(target as v_2, payload) == null
    }

    override fun d(obj: Any?) {
        when (kind) {
            10 -> {
                val uri: Uri? = obj as Uri?
                val chatActivity: ChatActivity = target as ChatActivity
                if (uri != null) {
                    // The upload needs a positive chatId. A null uri means nothing was picked and
                    // is ignored.
                    if (chatActivity.chatId <= 0) {
                        Toast.makeText(chatActivity, "Chat is not ready.", 0).show()
                        return
                    }
                    try {
                        val file: File? = chatActivity.getFileFromUri(uri)
                        if (file == null) {
                            Toast.makeText(chatActivity, "Unable to read image.", 0).show()
                            return
                        }
                        RequestBody.create(MediaType.parse("text/plain"), chatActivity.token)
                        val chatIdBody: RequestBody = RequestBody.create(MediaType.parse("text/plain"), java.lang.String.valueOf(chatActivity.chatId))
                        val imageBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
                        val imagePart: MultipartBody.Part = MultipartBody.Part.createFormData(
                            "image",
                            file.getName(),
                            imageBody
                        )
                        // The attach button stays disabled while the upload is in flight.
                        // ImageUploadCallback receives the result.
                        chatActivity.attachButton.setEnabled(false)
                        chatActivity.apiService.uploadChatImage(
                            chatActivity.token,
                            chatIdBody,
                            imagePart
                        )
                            .enqueue(ImageUploadCallback(chatActivity))
                    } catch (e: Exception) {
                        Toast.makeText(chatActivity, "Unable to select image.", 0).show()
                    }
                }
            }

            13 -> {
                val granted: Boolean = obj as Boolean
                val activity: NotificationPermissionActivity = target as NotificationPermissionActivity
                if (granted) {
                    activity.onPermissionGranted()
                } else if (!activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null))
                    activity.startActivity(intent)
                }
            }

            else -> {
                val uri: Uri? = obj as Uri?
                val activity: WithdrawFundActivity = target as WithdrawFundActivity
                if (uri != null) {
                    // qrUri is stored before display, so it stays set even if loading the image
                    // fails.
                    activity.qrUri = uri
                    try {
                        activity.qrImageView.setImageURI(uri)
                        activity.qrNameText.setText(activity.getFileName(uri))
                    } catch (e: Exception) {
                        Toast.makeText(activity, "Unable to load QR image", 0).show()
                    }
                }
            }
        }
    }

    override fun OnAmountChanged() {
        val playGuttiActivity: PlayGuttiActivity = target as PlayGuttiActivity
        // Old chips are removed first so each call rebuilds the list instead of appending to it.
        playGuttiActivity.selectedNumbersLayout.removeAllViews()
        val arrayList = ArrayList<String>()
        var size = 0
        for (guttiModel: GuttiModel in playGuttiActivity.guttiList as ArrayList<GuttiModel>) {
            val amount: String? = guttiModel.getAmount()
            // Blank or non-numeric amounts are skipped, and a number gets a chip only when its
            // amount parses. For example, "10", " 5 " and "x" give a total of 15 and two chips.
            if (amount != null && !amount.trim { it <= ' ' }.isEmpty()) {
                try {
                    val number = Integer.parseInt(amount.trim { it <= ' ' })
                    size += number
                    arrayList.add(guttiModel.getNumber())
                } catch (_: NumberFormatException) {

                }
            }
        }
        playGuttiActivity.totalAmountText.setText("\u20b9" + size)
        // With nothing selected, the section is hidden and the total still shows the sum, which is
        // zero.
        if (arrayList.isEmpty()) {
            playGuttiActivity.selectedNumbersSection.setVisibility(View.GONE)
            return
        }
        playGuttiActivity.selectedNumbersSection.setVisibility(View.VISIBLE)
        val it = arrayList.iterator()
        while (it.hasNext()) {
            val textView = TextView(playGuttiActivity)
            // Chip size and margin are in pixels.
            val layoutParams = LinearLayout.LayoutParams(110, 110)
            layoutParams.setMargins(0, 0, 16, 0)
            textView.setLayoutParams(layoutParams)
            textView.setBackgroundResource(com.zentenia.app.R.drawable.selected_number_background)
            textView.setText(it.next())
            textView.setTextColor(android.graphics.Color.WHITE)
            textView.setTextSize(15f)
            textView.setTypeface(null as android.graphics.Typeface?, android.graphics.Typeface.BOLD)
            textView.setGravity(android.view.Gravity.CENTER)
            playGuttiActivity.selectedNumbersLayout.addView(textView)
        }
        return
    }
}
