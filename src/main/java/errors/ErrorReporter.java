package errors;

import android.util.Log;

/**
 * Reports an error that its caller caught and does not pass on.
 */
public final class ErrorReporter {

  public static void report(Throwable error) {
    Log.e("ErrorReporter", String.valueOf(error.getMessage()), error);
  }
}
