// Stands in for the Bridge HTTP client library (not served): a fully read HTTP answer.
package com.afollestad.bridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Response {

    private final String mUrl;
    private final byte[] mBody;

    Response(String url, byte[] body) {
        mUrl = url;
        mBody = body;
    }

    String asString() {
        return new String(mBody, StandardCharsets.UTF_8);
    }

    /** Writes the body to file, replacing it. */
    public void asFile(File file) throws BridgeException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mBody);
        } catch (IOException e) {
            throw new BridgeException(BridgeException.REASON_BAD_CONTENT,
                    mUrl + ": could not write " + file + ": " + e.getMessage(), e);
        }
    }
}
