/*
 * Uncaught-exception handler that only passes the exception to AnalyticsReporter.logException as
 * "UncaughtException".
 */
package com.brasatix.launcher;

final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
	UncaughtExceptionLogger() {}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		AnalyticsReporter.logException("UncaughtException", ex);
	}
}
