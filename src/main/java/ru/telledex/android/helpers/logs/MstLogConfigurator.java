/*
 * Replaces LogConfigurator's setup so that the file appender is MstRollingFileAppender, whose
 * writer encrypts each line. The same settings still apply: the optional reset, the internal
 * debugging flag, the file and LogCat appenders on the root logger, and the root level.
 */
package ru.telledex.android.helpers.logs;

import de.mindpipe.android.logging.log4j.LogCatAppender;
import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

class MstLogConfigurator extends LogConfigurator {
    @Override
    public void configure() {
        final org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();

        if (isResetConfiguration()) {
            LogManager.getLoggerRepository().resetConfiguration();
        }
        LogLog.setInternalDebugging(isInternalDebugging());

        if (isUseFileAppender()) {
            configureMstFileAppender();
        }
        if (isUseLogCatAppender()) {
            configureMstLogCatAppender();
        }

        root.setLevel(getRootLevel());
    }

    private void configureMstFileAppender() {
        final org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();

        final PatternLayout layout = new PatternLayout(getFilePattern());
        RollingFileAppender rollingFileAppender = null;
        try {
            // Built with the file pattern and file name that FileLogger.configure sets; opening
            // the file here is the step that can fail.
            rollingFileAppender = new MstRollingFileAppender(layout, getFileName());
        }
        catch (IOException e) {
            // FileLogger.configure catches this RuntimeException and retries with LogCat only.
            throw new RuntimeException("Exception configuring log system", e);
        }
        rollingFileAppender.setMaxBackupIndex(getMaxBackupSize());
        rollingFileAppender.setMaximumFileSize(getMaxFileSize());
        rollingFileAppender.setImmediateFlush(isImmediateFlush());

        // Appenders are added, not replaced, so without a reset every configure call attaches one
        // more appender to the root logger.
        root.addAppender(rollingFileAppender);
    }

    private void configureMstLogCatAppender() {
        final org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();

        final PatternLayout layout = new PatternLayout(getLogCatPattern());
        LogCatAppender logCatAppender = new LogCatAppender(layout);

        root.addAppender(logCatAppender);
    }
}
