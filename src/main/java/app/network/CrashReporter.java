/*
 * Records a crash report before handing the crash on. It writes the time, app version, thread
 * name, heap use, device details and stack trace to last_crash.txt in the app's files directory,
 * then calls the handler that was installed before it.
 */
package app.network;

import android.os.Build;

import com.viboplayer.iptv.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
  public final MainActivity activity;
  /**
   * May be null; in that case nothing runs after the report is written.
   */
  public final Thread.UncaughtExceptionHandler defaultHandler;
  public final String appVersion;

  public CrashReporter(MainActivity mainActivity, Thread.UncaughtExceptionHandler uncaughtExceptionHandler, String appVersion) {
    this.activity = mainActivity;
    this.defaultHandler = uncaughtExceptionHandler;
    this.appVersion = appVersion;
  }

  @Override 
  public final void uncaughtException(Thread thread, Throwable throwable) {
    String appVersion = this.appVersion;
    MainActivity mainActivity = this.activity;
    try {
      StringWriter stringWriter = new StringWriter();
      throwable.printStackTrace(new PrintWriter(stringWriter));
      Runtime runtime = Runtime.getRuntime();
      long currentTimeMillis = System.currentTimeMillis();
      String name = thread.getName();
      long usedMemory = runtime.totalMemory() - runtime.freeMemory();
      // Heap figures are whole mebibytes. For example, 157286400 bytes used divided by 1048576
      // gives 150.
      long megabyte = 1048576;
      String report = "time=" + currentTimeMillis + "\napp=" + appVersion + "\nthread=" + name + "\nheapUsedMB=" + (usedMemory / megabyte) + " heapMaxMB=" + (runtime.maxMemory() / megabyte) + "\ndevice=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT + "\n" + stringWriter;
      File file = new File(mainActivity.getFilesDir(), "last_crash.txt");
      Charset charset = Charsets.UTF_8;
      // FileOutputStream opens the file without append, so each crash replaces the previous report
      // and only the latest one is kept.
      FileOutputStream stream = new FileOutputStream(file);
      try {
        stream.write(report.getBytes(charset));
      } catch (Throwable writeError) {
        // Close the stream, keeping the write error as the primary one.
        CloseableKt.closeFinally(stream, writeError);
        throw writeError;
      }
      stream.close();
    } catch (Throwable ignored) {
    }
    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
    if (uncaughtExceptionHandler != null) {
      // The previous handler runs only after the report has been written or abandoned, so the file
      // is complete before the crash is handed on.
      uncaughtExceptionHandler.uncaughtException(thread, throwable);
    }
  }
}
