package news.buzznews.bn.download;

import common.util.log.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import news.buzznews.bn.util.AppInitializer;
import news.buzznews.bn.util.PrefsHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Process-wide downloads (apks) with OkHttp into the app's files folder (files/downloads, which
 * the FileProvider serves to the installer). A download is known by its save name: it is written
 * to "<saveName>.part" and renamed when complete, so getDownloadFile(saveName) exists only for a
 * finished download. One download per save name runs at a time. The URL of each save name is
 * kept in "download_prefs", so remove(url) finds its file later.
 */
public class DownloadHelper {

    /** Told on the main thread when the file is there. */
    public interface DownloadListener {
        void onDownloaded(File file);
    }

    private static final String PREFS = "download_prefs";

    private static DownloadHelper instance;

    private final Context appContext;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a save name to its running call. Guarded by the instance lock: every method that
     * touches it is synchronized.
     */
    private final Map<String, Call> running = new HashMap<>();

    private DownloadHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Sets up the instance for the application (App does it at start). */
    public static synchronized void init(Context context) {
        // Replaces any earlier instance; downloads started by the old one are not tracked by the
        // new one.
        instance = new DownloadHelper(context);
    }

    public static synchronized DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    public File getDownloadFile(String saveName) {
        return new File(new File(appContext.getFilesDir(), "downloads"), saveName);
    }

    public boolean isDownloaded(String url, String saveName) {
        return getDownloadFile(saveName).exists();
    }

    /** Downloads ahead of need; force downloads again a file that is there. */
    public void startPreDownload(String url, String saveName, boolean force) {
        download(url, saveName, force, null);
    }

    /** Downloads, then hands the apk to the installer. */
    public void startDownload(String url, String saveName, boolean force) {
        download(url, saveName, force, file -> AppInitializer.installApk(appContext, file));
    }

    /**
     * Downloads the URL as saveName, unless it is there already (and force is false) or is being
     * downloaded; the listener (may be null) hears of the file there, and of nothing when the
     * download fails.
     */
    public synchronized void download(String url, final String saveName, boolean force, final DownloadListener listener) {
        final File file = getDownloadFile(saveName);
        // A file already there is reported at once without using the network. With force it is
        // fetched again, and the old file is replaced only once the new copy is complete.
        if (file.exists() && !force) {
            if (listener != null) {
                mainHandler.post(() -> listener.onDownloaded(file));
            }
            return;
        }
        // A second request for a save name that is running is dropped, and its listener never
        // hears.
        if (running.containsKey(saveName)) {
            return;
        }
        Logger.info("download, saveName:" + saveName + ", url:" + url);
        // Keyed by URL so that remove(url) can find the save name. If one URL is saved under two
        // names, only the last is kept.
        PrefsHelper.putString(appContext, PREFS, url, saveName);
        Call call = client.newCall(new Request.Builder().url(url).build());
        // Registered under the lock before enqueue, so a concurrent call sees it at once.
        running.put(saveName, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finished(saveName);
                Logger.warn("download failed, saveName:" + saveName + ", " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Writing into the .part file keeps an unfinished download from ever showing up as
                // getDownloadFile.
                File part = new File(file.getPath() + ".part");
                // Closing the response on every path releases the connection.
                try (Response body = response) {
                    // A non-2xx answer takes the failure path, so an error page is never saved as
                    // the file.
                    if (!body.isSuccessful()) {
                        throw new IOException("HTTP " + body.code());
                    }
                    // files/downloads may not exist yet.
                    file.getParentFile().mkdirs();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                        sink.writeAll(body.body().source());
                    }
                    // A failed rename counts as a failed download.
                    if (!part.renameTo(file)) {
                        throw new IOException("can't save " + file);
                    }
                } catch (IOException e) {
                    // Drops partial data. A cancelled call also ends here, because cancel makes
                    // the read throw IOException.
                    part.delete();
                    // Going through onFailure removes the save name from running and logs the
                    // failure.
                    onFailure(call, e);
                    return;
                }
                // Removed only after the rename, so a new download of the same name cannot start
                // while this one is still writing.
                finished(saveName);
                Logger.info("downloaded " + file);
                if (listener != null) {
                    mainHandler.post(() -> listener.onDownloaded(file));
                }
            }
        });
    }

    private synchronized void finished(String saveName) {
        running.remove(saveName);
    }

    /** Stops the URL's download, if running, and deletes its file. */
    public synchronized void remove(String url) {
        // For an unknown URL there is nothing to stop or delete.
        String saveName = PrefsHelper.getString(appContext, PREFS, url, null);
        if (saveName == null) {
            return;
        }
        // After cancel, the call's callback fails; its finished call then finds nothing left to
        // remove.
        Call call = running.remove(saveName);
        if (call != null) {
            call.cancel();
        }
        // This deletes only the finished file; a .part file from the cancelled call is deleted by
        // that call's failure path.
        getDownloadFile(saveName).delete();
    }

    /** Stops the running downloads. */
    public synchronized void release() {
        // Each cancelled call still ends in onFailure, which only removes its name again.
        for (Call call : running.values()) {
            call.cancel();
        }
        running.clear();
    }
}
