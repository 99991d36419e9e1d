// Stand-in for xUtils 2 (not served): form fields of a request.
package com.lidroid.xutils.http;

import okhttp3.FormBody;

public class RequestParams {
    private final FormBody.Builder body = new FormBody.Builder();

    public void addBodyParameter(String name, String value) {
        body.add(name, value == null ? "" : value);
    }

    public FormBody toBody() {
        return body.build();
    }
}
