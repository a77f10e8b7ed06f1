/*
 * Opens support mail, links and the store page from a Context held in a static field, and reads
 * the app's version name. setContext must run first, because every other method dereferences _ctx.
 * sendEmail builds a mail with a device and account footer, attaches the newest log file from
 * LogService if there is one, and shows an app chooser. The other methods fire ACTION_VIEW intents
 * or look up the package version.
 */
package com.solbelor.empirewar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solbelor.empirewar.logging.LogService;

import java.io.File;
import java.util.Locale;

public class SupportUtil {

    public static void setContext(Context _c) {
        _ctx = _c;
    }

    static void sendEmail(String serverId, String userName, String language, String gameVersion, String subject, int uid) {
        String userInfo = "";

        try {
            // If the package lookup throws, the whole concatenation is abandoned and userInfo
            // stays empty, so the mail still goes out without the footer.
            userInfo =
                    "\n\n\n----DO NOT DELETE----"
                            + "\nApp Version: "
                            + _ctx.getPackageManager().getPackageInfo(_ctx.getPackageName(), 0).versionName
                            + "\nGame Version: " + gameVersion +
                            "\nOS Version: " + android.os.Build.VERSION.SDK_INT
                            + "\nDevice: " + android.os.Build.MODEL
                            + "\nLanguage: " + language + "\nCountry: " + Locale.getDefault().getCountry() + "\nServerId: "
                            + serverId + "\nUserName: " + userName + "\nUid: " + uid;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            String[] tos = { "support@mail.example" };
            mailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
            mailIntent.putExtra(Intent.EXTRA_TEXT, userInfo);
            // A null subject throws here and is caught below, so no mail is started.
            if (subject.isEmpty()) {
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, ">Empire War<");
            }
            else {
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            // Mail type unless an attachment below sets its own.
            mailIntent.setType("message/rfc822");
            // The MIME type follows the file suffix: "log.gz" gives application/x-gzip, "log.txt"
            // gives text/plain, and any other name gives application/octet-stream. With no log
            // path, the mail type set above stays.
            String attachmentFileStr = LogService.getLatestLogFilePath(_ctx);
            if (attachmentFileStr != null) {
                File attachmentFile = new File(attachmentFileStr);
                if (attachmentFile != null) {
                    mailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachmentFile));
                    if (attachmentFile.getName().endsWith(".gz")) {
                        mailIntent.setType("application/x-gzip");
                    } else if (attachmentFile.getName().endsWith(".txt")) {
                        mailIntent.setType("text/plain");
                    } else {
                        mailIntent.setType("application/octet-stream");
                    }
                }
            }

            // Any failure while building or starting the intent is printed and swallowed, so
            // callers get no signal.
            _ctx.startActivity(Intent.createChooser(mailIntent, "Send"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendEmail, this has no try block, so a failed start propagates to the caller.
     */
    static void openLinkInBrowser(String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        _ctx.startActivity(intent);
    }

    static void openMarketLink() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + _ctx.getPackageName()));
        _ctx.startActivity(intent);
    }

    static void openForum(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://forum.example/board"));
        _ctx.startActivity(intent);
    }

    static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = _ctx.getPackageManager().getPackageInfo(_ctx.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to a localized string resource when the package lookup fails.
            versionName = _ctx.getString(R.string.version_unknown);
        }
        return versionName;
    }

    /**
     * Null until setContext is called.
     */
    public static Context _ctx = null;
}
