/*
 * Subclasses log4j's RollingFileAppender only to put the encrypting writer in place.
 */
package ru.telledex.android.helpers.logs;

import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

class MstRollingFileAppender extends RollingFileAppender {
    MstRollingFileAppender(Layout layout, String filename) throws IOException {
        super(layout, filename);
    }

    @Override
    protected void setQWForFiles(Writer writer) {
        this.qw = new MstCountingQuietWriter(writer, this.errorHandler);
    }
}
