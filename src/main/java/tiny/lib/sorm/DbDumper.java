/*
 * Exports model tables to a line-based text stream and loads them back. dump walks
 * config.getObjects() and, for each table not excluded, dumpTable writes a TABLE line, a COLUMNS
 * line, one ROW line per row and a blank line. Every name and value passes through escape, and
 * each token is followed by ';'. restore maps table names back to classes and, on each TABLE line,
 * hands the shared LineReader to restoreTable, which reads the COLUMNS and ROW lines that follow,
 * empties the table and inserts the rows. Both directions use the platform default charset, so
 * non-ASCII text reads back correctly only where that default matches.
 */
package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import tiny.lib.log.Logger;
import tiny.lib.sorm.exceptions.NotWritableException;

public class DbDumper {
    /**
     * Uppercase, so escapes come out as %3B rather than %3b; unescape accepts either case through
     * Character.digit.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Shared by dump and restore; escape leaves everything but its six unsafe characters as is, so
     * non-ASCII text depends on this charset at both ends.
     */
    private static final Charset CHARSET = Charset.defaultCharset();
    /**
     * Written by unescape in place of a byte whenever a %XX group is truncated or not hex.
     */
    private static final byte[] BOM = {(byte) 0xFF, (byte) 0xFD};
    private final SqliteHelper database;
    private final DbConfig config;

    DbDumper(SqliteHelper database, DbConfig config) {
        this.database = database;
        this.config = config;
    }

    /**
     * Dumps all tables except the given ones.
     *
     * @param classes not to dump
     */
    public boolean dump(OutputStream out, final Class classes[], boolean includeIds, boolean closeStream) {
        // Returns true only if every non-excluded table was written; the first failing table ends
        // the loop at once, but the finally block still flushes and, when asked, closes.
        boolean ok = false;

        // With closeStream false these wrappers are only flushed, so out stays open and usable by
        // the caller.
        OutputStreamWriter writer = new OutputStreamWriter(out, CHARSET);
        LineWriter liner = new LineWriter(writer, 16 * 1024);

        try {
            collection:
            for (Class<? extends PersistentDbObject> collection : config.getObjects()) {
                boolean excluded = false;
                if (classes != null) {
                    for (Class exclude : classes) {
                        // Exclusion compares classes by identity, so a subclass of an excluded
                        // class is still dumped.
                        if (exclude == collection) {
                            excluded = true;
                            continue collection;
                        }
                    }
                }
                if (excluded || dumpTable(collection, liner, includeIds)) {
                    continue;
                }
                return false;
            }

            ok = true;
        } finally {
            if (liner != null) {
                try {
                    liner.flush();
                } catch (IOException e) {
                }
            }
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                }
            }

            // Closing liner also closes the wrapped writer and out; the second close then acts on
            // an already closed writer and has no effect.
            if (closeStream) {
                if (liner != null) {
                    try {
                        liner.close();
                    } catch (IOException e) {
                    }
                }
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Writes one table block and returns false after logging when writing throws IOException; the
     * cursor is closed in every case.
     */
    private boolean dumpTable(Class<? extends PersistentDbObject> collection, LineWriter out, boolean includeIds) {
        boolean ok = false;
        String tableName = ModelQueries.tableNameOf(collection);
        Cursor cursor = null;

        try {
            out.writeRaw("TABLE ").writeEncoded(tableName).writeLineEnd();

            cursor = database.queryOrdered(tableName, null, "_id");
            PersistentDbObject.CursorDesc desc = PersistentDbObject.getCursorDesc(collection, cursor);

            out.writeRaw("COLUMNS ");
            for (DbObject.MemberField column : desc.columns) {
                // Null entries (no matching member) are left out, and so is the ID column unless
                // includeIds; the ROW loop applies the same test so each cell lines up with its
                // header name.
                if (column == null || (!includeIds && PersistentDbObject.ID.equals(column.name))) {
                    continue;
                }
                out.writeEncoded(column.name).writeSeparator();
            }
            out.writeLineEnd();

            final int columnCount = desc.columns.length;
            // desc.columns[k] is taken to describe cursor column k, so one index serves both the
            // skip test and cursor.getString.
            while (cursor.moveToNext()) {
                out.writeRaw("ROW ");
                for (int k = 0; k < columnCount; k++) {
                    if (desc.columns[k] == null || (!includeIds && PersistentDbObject.ID.equals(desc.columns[k].name))) {
                        continue;
                    }
                    // escape maps a null value to an empty token and an empty string to "=", and
                    // unescape reverses both, so the two survive a round trip.
                    out.writeEncoded(cursor.getString(k)).writeSeparator();
                }
                out.writeLineEnd();
            }

            // This empty line ends the block; restoreTable stops its ROW loop on it.
            out.writeLineEnd();

            ok = true;
        } catch (IOException e) {
            Logger.error("dumpCollection failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ok;
    }


    public boolean restore(InputStream in, boolean includeIds, boolean closeStream) {
        // Refuses to run unless the helper's wal flag is set, throwing NotWritableException.
        if (!database.wal) {
            throw new NotWritableException("Database not writable");
        }
        boolean ok = false;

        InputStreamReader reader = new InputStreamReader(in, CHARSET);
        LineReader liner = new LineReader(reader, 16 * 1024);

        // Maps table names to model classes; tables in the dump but not in config are skipped, and
        // tables in config but absent from the dump are left untouched.
        HashMap<String, Class> map = new HashMap<String, Class>();
        for (Class<? extends PersistentDbObject> c : config.getObjects()) {
            String tableName = ModelQueries.tableNameOf(c);
            map.put(tableName, c);
        }

        try {
            String line;
            while ((line = liner.readLine()) != null) {
                // Trimming lets blank lines through, but restoreTable reads its own lines
                // untrimmed, so COLUMNS and ROW lines must start at the first character.
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }

                if (line.startsWith("TABLE ")) {
                    String tableName = line.substring("TABLE ".length());
                    // unescape throws RuntimeException when the name lacks the '=' prefix; the
                    // IOException handler below does not catch it.
                    tableName = unescape(tableName);

                    Class collection = map.get(tableName);
                    if (collection == null) {
                        // Its COLUMNS and ROW lines are then skipped below as unrecognized.
                        Logger.error("Unknown table %s in dump", tableName);
                        continue;
                    }
                    // restoreTable consumes the table's whole block, so the next line read here
                    // follows that block.
                    boolean restored = restoreTable(collection, liner, includeIds);
                    // A failing table ends the restore at once; tables restored before it keep
                    // their new contents.
                    if (!restored) {
                        return false;
                    }
                } else {
                    Logger.debug("Unrecognized dump line '%s'", line);
                }
            }
            ok = true;
        } catch (IOException e) {
            Logger.error("restoreDump failed", e);
        } finally {
            if (closeStream) {
                if (liner != null) {
                    try {
                        liner.close();
                    } catch (IOException e) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return ok;
    }

    private boolean restoreTable(Class<? extends PersistentDbObject> collection, LineReader in, boolean includeIds) {
        boolean ok = false;

        try {
            String line;

            line = in.readLine();
            // The line right after TABLE must be COLUMNS; otherwise the method returns false
            // before the table is touched.
            if (line == null || !line.startsWith("COLUMNS ")) {
                Logger.warn("Dump malformed");
                return false;
            }

            String tableName = ModelQueries.tableNameOf(collection);
            // Queried only to build the column description, then closed right away.
            Cursor cursor = database.queryColumns(tableName, (String[]) null);
            PersistentDbObject.CursorDesc desc = PersistentDbObject.getCursorDesc(collection, cursor);
            cursor.close();

            // ';' matches LineWriter.writeSeparator.
            Tokenizer tokenizer = new Tokenizer(';');
            String column;
            // Holds one slot per dump column: the model's column name if it exists and is allowed,
            // else null, so row tokens match by position. Example: header "=title;=gone;" where
            // gone is no longer a model column gives [title, null] and loaded 1.
            ArrayList<String> columns = new ArrayList<String>();
            int loaded = 0;

            tokenizer.setInput(line.substring("COLUMNS ".length()));
            while (null != (column = tokenizer.nextToken())) {
                column = unescape(column);

                boolean found = false;
                for (DbObject.MemberField field : desc.columns) {
                    if (field != null && field.name.equals(column) && (includeIds || !PersistentDbObject.ID.equals(column))) {
                        found = true;
                        columns.add(field.name);
                        loaded++;
                        break;
                    }
                }
                if (!found) {
                    columns.add(null);
                }
            }

            // Remove all previous data
            database.delete(tableName, null, null);

            String data[] = columns.toArray(new String[columns.size()]);
            // One ContentValues is reused for every row and cleared after each insert.
            ContentValues values = new ContentValues(loaded);
            while ((line = in.readLine()) != null) {
                // The first non-ROW line, normally the blank line after the block, ends the table
                // and is consumed here.
                if (!line.startsWith("ROW ")) {
                    break;
                }
                // When no dump column maps to the model, ROW lines are read and dropped, leaving
                // the table empty.
                if (loaded != 0) {
                    tokenizer.setInputAt(line, "ROW ".length());
                    int k = 0;
                    // Token k pairs with data[k]; unmapped columns are skipped but still advance
                    // k. Every value is put as a String.
                    while (null != (column = tokenizer.nextToken())) {
                        if (data[k] != null) {
                            column = unescape(column);
                            values.put(data[k], column);
                        }
                        k++;
                    }
                    long id = database.insert(tableName, values);
                    // A -1 from insert ends the restore with false; by then the table was emptied
                    // and holds only the rows inserted so far.
                    if (id == -1) {
                        return false;
                    } else {
                        values.clear();
                    }
                }
            }

            ok = true;
        } catch (IOException e) {
            Logger.error("restoreCollection %s failed", e, collection.getName());
        }

        return ok;
    }


    private static boolean isSafeChar(char c) {
        // These are line breaks, tab, space, the ';' separator and the '%' marker; all other
        // characters, including non-ASCII, pass through escape unchanged.
        return c != '\n' && c != '\r' && c != '\t' && c != ' ' && c != ';' && c != '%';
    }

    /**
     * Escapes string, replacing unsafe characters with '%XX' hex sequences, prefixing with '='
     * sign. Returns empty string, if input is null. Examples:
     * <pre>
     * escape("string") -> "=string"
     * escape("a b;") -> "=a%20b%3B"
     * escape("_100%") -> "=_100%25"
     * </pre>
     *
     * @param s to escape
     * @return escaped string
     */
    static String escape(String s) {
        // null gives an empty token while "" gives "=", so only a null can come back as null from
        // unescape.
        if (s == null) {
            return "";
        }

        final int length = s.length();

        StringBuilder sb = null;
        int last = 0;
        int i;
        // Each pass copies the safe run starting at last, then hex-encodes the following run of
        // unsafe characters as UTF-8.
        do {
            for (i = last; i < length; i++) {
                char c = s.charAt(i);
                if (!isSafeChar(c)) {
                    if (sb == null) {
                        sb = new StringBuilder("=");
                    }
                    if (i > last) {
                        sb.append(s, last, i);
                    }
                    break;
                }
            }
            // The rest of the string is safe; with sb still null nothing was escaped, so only the
            // prefix is added. An empty input ends here as "=".
            if (i == length) {
                return sb == null ? "=" + s : sb.append(s, last, length).toString();
            }

            int k = i;
            for (; k < length; k++) {
                char c = s.charAt(k);
                if (isSafeChar(c)) {
                    break;
                }
            }

            // The whole unsafe run is encoded at once. Example: for "x\r\n" the run is "\r\n",
            // last becomes 3 and the result is "=x%0D%0A".
            String unsafe = s.substring(i, k);
            last = k;

            byte[] bytes;
            try {
                bytes = unsafe.getBytes("utf8");
                for (byte b : bytes) {
                    sb.append('%');
                    // b is masked before shifting, so the negative bytes of multibyte characters
                    // still index 0 to 15.
                    sb.append(HEX_DIGITS[(b & 0xF0) >> 4]).append(HEX_DIGITS[(b & 0xF)]);
                }
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        } while (last < length);

        // Reached when the string ends in an unsafe run, as in the "x\r\n" case.
        s = sb != null ? sb.toString() : ("=" + s);
        return s;
    }

    /**
     * Reverses escape, stripping the '=' prefix
     *
     * @param s escaped string input
     * @return unescaped string, or null when input is null or empty
     */
    static String unescape(String s) {
        // An empty token is what escape writes for null.
        if (s == null || s.length() == 0) {
            return null;
        } else if (s.charAt(0) != '=') {
            throw new RuntimeException("Wrong encoding");
        }

        final int len = s.length();

        StringBuilder sb = null;
        ByteArrayOutputStream bos = null;
        // Starts at 1 to skip the '=' prefix.
        int last = 1;
        int i;
        // Each pass copies text up to the next '%', then decodes the run of back-to-back %XX
        // groups as one UTF-8 byte sequence, so a character split over several groups is rebuilt
        // whole. Example: "=a%20b" copies "a", writes 0x20, sets last to 4, finds no further '%'
        // and appends "b", giving "a b".
        while (last < len) {
            i = s.indexOf('%', last);
            if (i == -1) {
                return sb == null ? s.substring(1) : sb.append(s, last, len).toString();
            } else if (sb == null) {
                sb = new StringBuilder(len);
                bos = new ByteArrayOutputStream(4);
            } else {
                bos.reset();
            }
            if (i > last) {
                sb.append(s, last, i);
            }
            last = i;

            try {
                do {
                    // Needs two characters after '%'; a truncated or non-hex group writes BOM and
                    // still skips three positions.
                    if (i + 2 < len) {
                        int hi = Character.digit(s.charAt(i + 1), 16);
                        int lo = Character.digit(s.charAt(i + 2), 16);
                        if (hi == -1 || lo == -1) {
                            bos.write(BOM);
                        } else {
                            bos.write((hi << 4) + lo);
                        }
                    } else {
                        bos.write(BOM);
                    }
                    last = i + 3;
                    i += 3;
                } while (i < len && s.charAt(i) == '%');

                sb.append(bos.toString("utf8"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        // Reached when the last escape group ends the string, or for "=" alone, which yields the
        // empty string.
        String out = sb != null ? sb.toString() : s.substring(1);
        return out;
    }


    /**
     * A BufferedWriter whose chained methods write CRLF line ends, raw text, escaped tokens and
     * ';' separators; BufferedReader.readLine on the restore side accepts CRLF.
     */
    static class LineWriter extends BufferedWriter {
        public LineWriter(Writer out, int rawData) {
            super(out, rawData);
        }

        public LineWriter writeLineEnd() throws IOException {
            super.write("\r\n");
            return this;
        }

        public LineWriter writeRaw(String s) throws IOException {
            super.write(s);
            return this;
        }

        public LineWriter writeEncoded(String s) throws IOException {
            return writeRaw(escape(s));
        }

        public LineWriter writeSeparator() throws IOException {
            super.write(';');
            return this;
        }
    }

    static class LineReader extends BufferedReader {
        public LineReader(Reader in, int rawData) {
            super(in, rawData);
        }
    }

    /**
     * Splits one line at separator. position -1 means no input set or no tokens left, and
     * nextToken then returns null. A trailing separator yields no empty final token, but two
     * adjacent separators yield an empty one, which unescape turns into null.
     */
    static class Tokenizer {
        private char separator;
        private String input;
        private int position;
        private int length;

        public Tokenizer(char separator) {
            this.separator = separator;
            position = -1;
        }

        public void setInput(String input) {
            setInputAt(input, 0);
        }

        /**
         * The start offset lets ROW lines be split after their prefix without taking a substring
         * first.
         */
        public void setInputAt(String input, int position) {
            this.input = input;
            this.position = position;
            this.length = input.length();
        }

        public String nextToken() {
            String token = null;
            if (position >= 0 && position < length) {
                int i = input.indexOf(separator, position);
                if (i < 0) {
                    token = input.substring(position);
                } else {
                    token = input.substring(position, i);
                }
                // With no separator left, i is -1, which marks the tokenizer as used up.
                position = i >= 0 ? i + 1 : i;
            }
            return token;
        }
    }
}
