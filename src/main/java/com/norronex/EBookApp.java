/*
 * Application subclass built on LitePalApplication, holding a static, initially empty EBookUrl.
 */
package com.norronex;

import org.litepal.LitePalApplication;

public class EBookApp extends LitePalApplication {
    public static String EBookUrl="";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
