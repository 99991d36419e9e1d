// Stand-in for xUtils 2 (not served): form fields of a request; a file field makes it multipart.
package com.lidroid.xutils.http;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Unlike xUtils 2, which also takes headers and query-string fields, this stub keeps only body
 * fields.
 */
public class RequestParams {
    private final FormBody.Builder body = new FormBody.Builder();
    private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        body.add(name, value == null ? "" : value);
        multipart.addFormDataPart(name, value == null ? "" : value);
    }

    public void addBodyParameter(String name, File file) {
        hasFile = true;
        multipart.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    public RequestBody toBody() {
        return hasFile ? multipart.build() : body.build();
    }
}
