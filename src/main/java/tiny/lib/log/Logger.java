/*
 * Builds a log message from loose arguments, writes it to the Android log at the method's level
 * and keeps the last 500 lines in memory for sendLogs to share. The level flags drop a call before
 * any formatting; warn and error calls pass whenever enabled is true.
 */
package tiny.lib.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Static log calls over android.util.Log. Every method takes the same parts: an optional tag, a
 * format (a tag without '%' followed by a String is a tag), an optional Throwable and the format
 * arguments, the last of which may be an Object[]. The last lines are kept for sendLogs.
 */
public final class Logger {
	public static final String TAG = "Ditalix";
	private static final int KEPT_LINES = 500;
	private static final ArrayDeque<String> lines = new ArrayDeque<>();

	public static boolean enabled = true;
	public static boolean infoEnabled = true;
	public static boolean debugEnabled = true;

	private Logger() {
	}

	public static void d(String first, Object... rest) { print(Log.DEBUG, first, rest); }
	public static void debug(String first, Object... rest) { print(Log.DEBUG, first, rest); }
	public static void log(String first, Object... rest) { print(Log.DEBUG, first, rest); }
	public static void logf(String first, Object... rest) { print(Log.DEBUG, first, rest); }
	public static void info(String first, Object... rest) { print(Log.INFO, first, rest); }
	public static void warn(String first, Object... rest) { print(Log.WARN, first, rest); }
	public static void error(String first, Object... rest) { print(Log.ERROR, first, rest); }
	public static void logError(String first, Object... rest) { print(Log.ERROR, first, rest); }
	public static void exception(String first, Object... rest) { print(Log.ERROR, first, rest); }

	private static void print(int level, String first, Object[] rest) {
		if (!enabled || (level == Log.DEBUG && !debugEnabled) || (level == Log.INFO && !infoEnabled)) {
			return;
		}
		String tag = TAG;
		String format = first;
		int from = 0;
		// A first argument without '%' followed by a String is taken as the tag: info("Sync",
		// "took %d ms", 42) logs "took 42 ms" under Sync, while info("took %d ms", 42) keeps TAG.
		if (rest.length > 0 && rest[0] instanceof String && first != null && first.indexOf('%') < 0) {
			tag = first;
			format = (String) rest[0];
			from = 1;
		}
		Throwable error = null;
		// Only a Throwable right after the format is treated as the error; it leaves the arguments
		// and its stack trace is appended to the line sent to the Android log.
		if (from < rest.length && rest[from] instanceof Throwable) {
			error = (Throwable) rest[from++];
		}
		Object[] args = Arrays.copyOfRange(rest, from, rest.length);
		// A trailing Object[] is spread into the arguments: (1, new Object[]{2, 3}) becomes (1, 2,
		// 3).
		if (args.length > 0 && args[args.length - 1] instanceof Object[]) {
			Object[] last = (Object[]) args[args.length - 1];
			args = Arrays.copyOf(args, args.length - 1 + last.length);
			System.arraycopy(last, 0, args, args.length - last.length, last.length);
		}
		String message = format;
		if (args.length > 0) {
			try {
				message = String.format(format, args);
			} catch (RuntimeException e) {
				message = format + " " + Arrays.toString(args);
			}
		}
		Log.println(level, tag, error == null ? message : message + '\n' + Log.getStackTraceString(error));
		synchronized (lines) {
			// Once 500 lines are kept the oldest is dropped, so memory stays bounded; a kept line
			// holds only the throwable's toString, not its stack trace.
			if (lines.size() == KEPT_LINES) {
				lines.removeFirst();
			}
			lines.addLast(tag + ": " + message + (error == null ? "" : " (" + error + ")"));
		}
	}

	/** Offers the kept log lines to a sending app, with the formatted subject. */
	public static void sendLogs(Context context, String subject, Object... args) {
		StringBuilder text = new StringBuilder();
		synchronized (lines) {
			for (String line : lines) {
				text.append(line).append('\n');
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, args.length > 0 ? String.format(subject, args) : subject)
				.putExtra(Intent.EXTRA_TEXT, text.toString());
		// The subject is formatted only when arguments are given; the chooser title uses the raw
		// subject.
		context.startActivity(Intent.createChooser(send, subject));
	}
}
