/*
 * Writes a multipart/form-data body straight onto an HttpURLConnection's output stream as each
 * part is added, then ends the form and reads the reply. The constructor opens the connection and
 * its stream; addFormField and addFilePart append parts in call order; finish must come last and
 * only once, since it writes the closing boundary and closes the stream. All text, headers
 * included, is encoded with the charset passed to the constructor, and the reply is decoded with
 * it too.
 */
package com.selmelor.e_attendance.multipart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends one multipart/form-data POST over HttpURLConnection: the form fields and file parts in the
 * order they are added, then finish() returns the response body.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    /**
     * Taken from the clock at construction, so each instance writes its own marker between parts.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        // The boundary named in this header must match the one written before each part, or the
        // server cannot split the body.
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects at once, so the URL must be reachable here; with
        // output enabled HttpURLConnection sends the request as a POST.
        outputStream = httpConn.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        // Each part is two dashes and the boundary, its headers, a blank line, then the value and
        // a line break.
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
                + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        String fileName = file.getName();
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + URLConnection.guessContentTypeFromName(fileName) + LINE_FEED + LINE_FEED);
        try (InputStream in = new FileInputStream(file)) {
            // The file's bytes go unchanged; try-with-resources closes the file stream even when
            // the copy fails.
            copy(in, outputStream);
        }
        // Ends the file data so the next boundary starts on its own line.
        write(LINE_FEED);
    }

    /**
     * Closes the form and reads the answer. A status other than 200 throws an IOException.
     */
    public String finish() throws IOException {
        // The boundary followed by two dashes marks the end of the form.
        write("--" + boundary + "--" + LINE_FEED);
        // The body must be complete before getResponseCode, which finishes sending the request and
        // waits for the status.
        outputStream.close();
        int status = httpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            // On a non-200 status the body is not read; the connection is released before the
            // exception is thrown.
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = httpConn.getInputStream()) {
            copy(in, body);
        }
        httpConn.disconnect();
        return body.toString(charset);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and each pass writes only the n bytes just
        // read; a 10,000-byte file goes out as 4096, 4096 and 1808.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private void write(String text) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException, so
        // callers see it like any send failure.
        outputStream.write(text.getBytes(charset));
    }
}
