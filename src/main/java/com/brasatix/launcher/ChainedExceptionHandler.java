/*
 * Default uncaught-exception handler that reports through AnalyticsReporter.exceptionHandler
 * first, then passes the thread and exception to the default handler set before it was built.
 */
package com.brasatix.launcher;

final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler previousHandler;

	ChainedExceptionHandler() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		AnalyticsReporter.exceptionHandler.uncaughtException(thread, ex);
		previousHandler.uncaughtException(thread, ex);
	}
}
