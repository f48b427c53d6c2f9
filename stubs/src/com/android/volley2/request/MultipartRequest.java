/*
 * Working replacement for the app's Volley fork (com.android.volley2), which is not served: a
 * multipart/form-data POST. Its file parts come from the source when the body is built; the answer is
 * the raw network response.
 */
package com.android.volley2.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class MultipartRequest extends Request<NetworkResponse> {
    private final String mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final Map<String, String> mHeaders;
    private final Map<String, String> mParams;
    private final PartSource mParts;
    private final Response.Listener<NetworkResponse> mListener;

    /** Gives the file parts of a request, keyed by form field name. */
    public interface PartSource {
        Map<String, FilePart> getMultipartParams(MultipartRequest request);
    }

    /** One file part: its file name, bytes and content type. */
    public class FilePart {
        final String mFileName;
        final byte[] mData;
        final String mType;

        public FilePart(String fileName, byte[] data, String type) {
            mFileName = fileName;
            mData = data;
            mType = type;
        }
    }

    public MultipartRequest(String url, Map<String, String> headers, Map<String, String> params, PartSource parts,
             Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mHeaders = headers;
        mParams = params;
        mParts = parts;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders == null ? Collections.<String, String>emptyMap() : mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mParams != null) {
                for (Map.Entry<String, String> e : mParams.entrySet()) {
                    write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            Map<String, FilePart> parts = mParts == null ? null : mParts.getMultipartParams(this);
            if (parts != null) {
                for (Map.Entry<String, FilePart> e : parts.entrySet()) {
                    FilePart part = e.getValue();
                    write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + part.mFileName + "\"\r\nContent-Type: " + part.mType + "\r\n\r\n");
                    out.write(part.mData);
                    write(out, "\r\n");
                }
            }
            write(out, "--" + mBoundary + "--\r\n");
        } catch (IOException e) {
            throw new AuthFailureError(e.getMessage(), e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }
}
