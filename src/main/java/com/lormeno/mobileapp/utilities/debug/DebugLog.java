package com.lormeno.mobileapp.utilities.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Debug;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.lormeno.mobileapp.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * App log. Each line is tagged with the calling class and starts with the calling method, followed
 * by the given objects joined with " | ". Debug and verbose lines are written only in debug mode,
 * which is on when the tag "DebugLog" is loggable at DEBUG level
 * (adb shell setprop log.tag.DebugLog DEBUG).
 */
public final class DebugLog
{
  private static final String TAG = "DebugLog";
  private static final String SEPARATOR = " | ";

  /** method(int, ...) kinds: entering a method, leaving it, or a single line for the call. */
  private static final int METHOD_ENTER = 5;
  private static final int METHOD_EXIT = 6;

  /** Performance start times in ms, by label; the unlabelled timer uses the empty label. */
  private static final Map<String, Long> sPerformanceStarts = new HashMap<String, Long>();

  private DebugLog ()
  {
  }

  public static boolean isInDebugMode ()
  {
    return Log.isLoggable(TAG, Log.DEBUG);
  }

  public static boolean isInTraceMode ()
  {
    return AppConstants.DEBUG_TRACE;
  }

  /**
   * Starts method tracing into a trace file with the given name.
   */
  public static void startTracing (String traceName)
  {
    Debug.startMethodTracing(traceName);
  }

  public static void d (Object... objects)
  {
    if (isInDebugMode())
    {
      Log.d(callerTag(), callerMethod() + join(objects));
    }
  }

  public static void v (Object... objects)
  {
    if (isInDebugMode())
    {
      Log.v(callerTag(), callerMethod() + join(objects));
    }
  }

  public static void w (Object... objects)
  {
    Log.w(callerTag(), callerMethod() + join(objects));
  }

  public static void e (Throwable throwable)
  {
    Log.e(callerTag(), callerMethod(), throwable);
  }

  public static void e (Object... objects)
  {
    Log.e(callerTag(), callerMethod() + join(objects));
  }

  /**
   * Logs an exception with the given objects as its message.
   */
  public static void ex (Throwable throwable, Object... objects)
  {
    Log.e(callerTag(), callerMethod() + join(objects), throwable);
  }

  /**
   * Logs the memory state of the app, with the trim level the system passed.
   */
  public static void m (int level)
  {
    Runtime rt = Runtime.getRuntime();
    Log.i(callerTag(), callerMethod() + join("level=" + level,
        "heapUsedKB=" + (rt.totalMemory() - rt.freeMemory()) / 1024,
        "heapMaxKB=" + rt.maxMemory() / 1024,
        "nativeAllocKB=" + Debug.getNativeHeapAllocatedSize() / 1024));
  }

  /**
   * Logs the fragment back stack, bottom entry first.
   */
  public static void f (FragmentManager fragmentManager)
  {
    if (fragmentManager != null)
    {
      int count = fragmentManager.getBackStackEntryCount();
      StringBuilder sb = new StringBuilder("backStack=" + count);
      for (int i = 0; i < count; i++)
      {
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
        sb.append(SEPARATOR).append(i).append(':').append(entry.getName());
      }
      Log.d(callerTag(), callerMethod() + sb);
    }
  }

  /**
   * Traces a method: kind 5 marks entering it (+++), kind 6 leaving it (---), any other kind logs
   * the call as one line. Written only in debug mode.
   */
  public static void method (int kind, Object... objects)
  {
    if (isInDebugMode())
    {
      String mark = (kind == METHOD_ENTER) ? "+++ " : (kind == METHOD_EXIT) ? "--- " : "";
      Log.d(callerTag(), mark + callerMethod() + join(objects));
    }
  }

  public static void startPerformance ()
  {
    startPerformance("");
  }

  public static void startPerformance (String label)
  {
    synchronized (sPerformanceStarts)
    {
      sPerformanceStarts.put(label, SystemClock.elapsedRealtime());
    }
  }

  public static void endPerformance ()
  {
    endPerformance("");
  }

  /**
   * Logs the time since startPerformance with the same label; nothing when it was not started.
   */
  public static void endPerformance (String label)
  {
    Long start;
    synchronized (sPerformanceStarts)
    {
      start = sPerformanceStarts.remove(label);
    }
    if (start != null && isInDebugMode())
    {
      Log.d(callerTag(), callerMethod() + join("performance " + label,
          (SystemClock.elapsedRealtime() - start) + " ms"));
    }
  }

  /**
   * Shows a message dialog with one button.
   */
  public static void showDebugAlert (Activity activity, String title, String msg, int okResId,
                                     boolean cancelable)
  {
    if (activity != null && !activity.isFinishing())
    {
      new AlertDialog.Builder(activity)
          .setTitle(title)
          .setMessage(msg)
          .setPositiveButton(okResId, null)
          .setCancelable(cancelable)
          .show();
    }
  }

  private static String join (Object... objects)
  {
    StringBuilder sb = new StringBuilder();
    if (objects != null)
    {
      for (Object o : objects)
      {
        sb.append(SEPARATOR).append(o);
      }
    }
    return sb.toString();
  }

  /** The stack element of the code that called into this class. */
  private static StackTraceElement caller ()
  {
    StackTraceElement[] stack = new Throwable().getStackTrace();
    for (StackTraceElement el : stack)
    {
      if (!DebugLog.class.getName().equals(el.getClassName()))
      {
        return el;
      }
    }
    return null;
  }

  private static String callerTag ()
  {
    StackTraceElement el = caller();
    if (el == null)
    {
      return TAG;
    }
    String cls = el.getClassName();
    return cls.substring(cls.lastIndexOf('.') + 1);
  }

  private static String callerMethod ()
  {
    StackTraceElement el = caller();
    return (el == null) ? "" : el.getMethodName() + "()";
  }
}
