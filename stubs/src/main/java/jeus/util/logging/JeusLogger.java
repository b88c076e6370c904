/*
 * Stand-in for the JEUS application server class of this name, which is not served anywhere:
 * only what 002_scf calls.
 */
package jeus.util.logging;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import jeus.util.logging.message.ErrorMsgManager;

/**
 * A java.util.logging Logger that logs messages by the id ErrorMsgManager gave them.
 */
public class JeusLogger extends Logger {

	protected JeusLogger(String name) {
		super(name, null);
	}

	public static synchronized Logger getLogger(String name) {
		Logger logger = LogManager.getLogManager().getLogger(name);
		if (!(logger instanceof JeusLogger)) {
			logger = new JeusLogger(name);
			LogManager.getLogManager().addLogger(logger);
		}
		return logger;
	}

	/**
	 * Formats the text recorded for id with the params; a trailing Throwable becomes the
	 * record's thrown.
	 */
	public void log(Level level, int id, Object... params) {
		Throwable thrown = null;
		if (params.length > 0 && params[params.length - 1] instanceof Throwable) {
			thrown = (Throwable) params[params.length - 1];
			params = Arrays.copyOf(params, params.length - 1);
		}
		LogRecord record = new LogRecord(level, MessageFormat.format(ErrorMsgManager.getMessage(id), params));
		record.setThrown(thrown);
		record.setLoggerName(getName());
		log(record);
	}
}
