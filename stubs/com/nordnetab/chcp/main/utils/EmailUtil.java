// Stand-in for the mail helper (not served): a mail service is not rebuilt; it accepts the call and logs it.
package com.nordnetab.chcp.main.utils;

import android.util.Log;

public class EmailUtil {
    public void sendMail(String from, String to, String smtpHost, String user, String password,
                         String subject, String body, String[] attachments) throws Exception {
        Log.i("EmailUtil", "mail not sent (no mail service in this build): " + subject);
    }
}
