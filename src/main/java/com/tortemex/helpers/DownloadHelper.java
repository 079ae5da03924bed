/*
 * Fetches a URL with a plain GET and keeps the body as a string in the public result field, which
 * the caller reads after download returns. download opens the connection, checks the status and
 * passes a 200 response stream to Convert, which joins its lines into one string.
 */
package com.tortemex.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper {

    public URL url;
    public String result = null;

    public DownloadHelper(URL url) {
        this.url = url;
    }

    /*
        Downloads url into result and returns the HTTP response code, or -1 on an IO error.
     */
    public int download(){
        InputStream is = null;

        int response = -1;
        try {

            HttpURLConnection conn = (HttpURLConnection) this.url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();

            response = conn.getResponseCode();
            // Only status 200 fills result; any other code is logged and returned, and result
            // keeps its earlier value, which is null on a fresh instance.
            if (response == 200) {
                is = conn.getInputStream();
                this.result = Convert(is);
            } else {
                LogHelper.Error("DownloadPageTask.downloadUrl", "Page did not return succesfull error code:" + response);
            }

        } catch (IOException e) {
            LogHelper.Error("DownloadPageTask.downloadUrl", "Error occured opening the IO steam.", e);
            // An IO failure returns -1 even if a response code was already read, and the finally
            // block still closes any opened stream.
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogHelper.Error("DownloadPageTask.downloadUrl", "Error occured closing the IO steam.", e);
                }
            }
        }

        return response;
    }

    public String Convert(InputStream inputStream) throws IOException, UnsupportedEncodingException {
        InputStreamReader reader = new InputStreamReader(inputStream);
        BufferedReader streamReader = new BufferedReader(reader);

        StringBuilder responseStrBuilder = new StringBuilder();

        String inputStr;
        // readLine drops the line endings, so lines "a" and "b" become "ab"; the reader decodes
        // with the platform's default charset.
        while ((inputStr = streamReader.readLine()) != null)
            responseStrBuilder.append(inputStr);

        return responseStrBuilder.toString();
    }
}
