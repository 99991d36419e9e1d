/*
 * Accepts a URL only when its host exactly matches an entry of the check_domains string array or
 * ends with a dot plus an entry; a null URL or a URL without a host is rejected.
 */
package cn.brivara.global.core.util;

import android.content.Context;
import android.net.Uri;

import cn.brivara.global.umap39.R;

/**
 * 域名白名单：只允许打开check_domains中的域名及其子域名
 */
public class CheckDomain {
    public static boolean checkDomain(Context context, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String domain : context.getResources().getStringArray(R.array.check_domains)) {
            // The leading dot stops look-alike hosts: with "example.org" listed, "a.example.org"
            // passes but "badexample.org" fails.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        Log.d("CheckDomain", "not allowed: " + host);
        return false;
    }
}
