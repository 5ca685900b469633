// Stand-in for the app's server, running on this machine only (loopback), with all data in memory:
// one parsed request (token header, urlencoded or multipart form fields, uploaded files).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

final class Request {

    /** One uploaded file, read fully into memory. */
    static final class FilePart {
        final String fileName;
        final String contentType;
        final byte[] data;

        FilePart(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final String token;
    final Map<String, String> fields = new HashMap<>();
    final Map<String, FilePart> files = new HashMap<>();

    private Request(String token) {
        this.token = token;
    }

    String field(String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    static Request read(HttpExchange ex) throws IOException, FileUploadException {
        Request rq = new Request(ex.getRequestHeaders().getFirst("token"));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            FileUpload upload = new FileUpload(new DiskFileItemFactory(1 << 20, null));
            upload.setFileSizeMax(10L << 20);
            upload.setSizeMax(20L << 20);
            // parseParameterMap has no servlet overload, so no servlet API is needed to compile or run.
            for (List<FileItem> items : upload.parseParameterMap(new ExchangeContext(ex)).values()) {
                for (FileItem item : items) {
                    if (item.isFormField()) {
                        rq.fields.put(item.getFieldName(), item.getString("UTF-8"));
                    } else if (item.getSize() > 0) {
                        rq.files.put(item.getFieldName(),
                                new FilePart(item.getName(), item.getContentType(), item.get()));
                    }
                    item.delete();
                }
            }
        } else {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                rq.fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return rq;
    }

    /** Feeds an HttpExchange's body and headers to the multipart parser. */
    private static final class ExchangeContext implements UploadContext {
        private final HttpExchange ex;

        ExchangeContext(HttpExchange ex) {
            this.ex = ex;
        }

        @Override
        public String getCharacterEncoding() {
            String type = getContentType();
            int i = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
            return i < 0 ? null : type.substring(i + 8).split(";")[0].replace("\"", "").trim();
        }

        @Override
        public String getContentType() {
            return ex.getRequestHeaders().getFirst("Content-Type");
        }

        @Override
        @Deprecated
        public int getContentLength() {
            return (int) contentLength();
        }

        @Override
        public long contentLength() {
            try {
                return Long.parseLong(ex.getRequestHeaders().getFirst("Content-Length"));
            } catch (RuntimeException e) {
                return -1;
            }
        }

        @Override
        public InputStream getInputStream() {
            return ex.getRequestBody();
        }
    }
}
