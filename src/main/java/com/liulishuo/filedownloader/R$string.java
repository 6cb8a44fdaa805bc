/*
 * Holds integer resource ids for the downloader's default notification title and content strings.
 */
package com.liulishuo.filedownloader;

public final class R$string {
    public static final int default_filedownloader_notification_content = 2131689537;
    public static final int default_filedownloader_notification_title = 2131689538;

    private R$string() {
    }
}
