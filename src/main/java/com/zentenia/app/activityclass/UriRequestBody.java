package com.zentenia.app.activityclass;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body that streams a content URI (the picked QR image) into the request as it is sent.
 */
public final class UriRequestBody extends RequestBody {
    public final Context context;
    public final Uri uri;
    public final String contentType;

    public UriRequestBody(Context context, Uri uri, String contentType) {
        this.context = context;
        this.uri = uri;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        // A malformed type makes parse return null, and the body then goes without a content type.
        return MediaType.parse(contentType);
    }

    /**
     * contentLength is not overridden, so the length is unknown and OkHttp sends the body chunked.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Opened anew on each write, so a retried request reads the image from the start.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Unable to read " + uri);
        }
        // Closing the source closes the input stream too.
        try (Source source = Okio.source(inputStream)) {
            sink.writeAll(source);
        }
    }
}
