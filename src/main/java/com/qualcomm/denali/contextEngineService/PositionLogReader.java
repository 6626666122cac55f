package com.qualcomm.denali.contextEngineService;

import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

public class PositionLogReader {
    public final static PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(PositionLogReader.class);

    public PositionLogReader() {
    }

    public static PositionLocationFromFile getLocations(Context c) {
        return new PositionLocationFromFile(c);
    }

    /**
     * Reads one record ahead. hasNext() loads and holds it, and next() hands it over and clears
     * it.
     */
    public static class PositionLocationFromFile implements Iterator<PositionLocation> {
        private Context context;

        public PositionLocationFromFile(Context context) {
            this.context = context;

            // If the log file does not exist, input stays null and hasNext() always returns false.
            try {
                FileInputStream fis = (FileInputStream) openFile(
                        PositionLogger.POSITION_privateLogger_FILE_PATH,
                        true, true);

                input = new DataInputStream(new BufferedInputStream(fis));
            } catch (FileNotFoundException e) {
                privateLogger.debug("Unable to open log file: " + PositionLogger.POSITION_privateLogger_FILE_PATH);
            }
        }

        /**
         * For reads the appending flag is ignored. A write without appending uses mode 0, which
         * replaces the file's contents.
         */
        public Closeable openFile(String name, boolean read, boolean appending) throws FileNotFoundException {
            return read
                    ? context.openFileInput(name)
                    : context.openFileOutput(name, appending ? Context.MODE_APPEND : 0);
        }

        /**
         * Closes the stream if the caller never called close().
         */
        @Override
        protected void finalize() {
            close();
        }

        @Override
        public boolean hasNext() {
            boolean ret = true;

            // A new record is read only when none is pending, so repeated hasNext() calls do not
            // skip records.
            if (pendingHelper == null && input != null) {
                try {
                    pendingHelper = new LocationSerialHelper();
                    pendingHelper.readData(input);

                } catch (EOFException e) {
                    pendingHelper = null;
                    close();

                } catch (IOException e) {
                    privateLogger.error("File I/O error", e);
                }
            }

            if (pendingHelper == null) {
                ret = false;
            }
            return ret;
        }

        @Override
        public PositionLocation next() {
            PositionLocation ret;

            if (hasNext()) {
                ret = pendingHelper.location();
                pendingHelper = null;
            } else {
                // Past the end this returns null instead of throwing NoSuchElementException.
                ret = null;
            }
            return ret;
        }

        @Override
        public void remove() {
        }

        public void close() {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    privateLogger.error("File I/O error", e);
                }
                // Nulling input marks the reader closed and makes a second close() do nothing.
                input = null;
            }
        }

        private LocationSerialHelper pendingHelper = null;
        private DataInputStream input = null;
    }
}
