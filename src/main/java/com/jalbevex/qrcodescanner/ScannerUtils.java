package com.jalbevex.qrcodescanner;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/*
* shared helpers
*
* - value lists and click handlers for the app's controls
* - text checks
* - random access file helpers: their String results start with "_" on success, anything else is
*   an error message
*
* */
public class ScannerUtils {

    /* ===================== values and handlers ======================== */

    /**
     * A list that also takes values by slot: set() fills the slots before it with null, and
     * getAt() answers null outside the list.
     */
    public static class IndexedStore<T> {
        private ArrayList<T> items = new ArrayList<>();

        public void add(T item) {
            items.add(item);
        }

        public void set(int index, T item) {
            while (items.size() <= index) items.add(null);
            items.set(index, item);
        }

        public T getAt(int index) {
            return (index >= 0 && index < items.size()) ? items.get(index) : null;
        }

        public int size() {
            return items.size();
        }

        // done adding: frees the spare room
        public void finish() {
            items.trimToSize();
        }
    }

    public static class StringList extends IndexedStore<String> {
        public String[] compact() {
            String[] result = new String[size()];
            for (int i = 0; i < result.length; i++) result[i] = getAt(i);
            return result;
        }
    }

    public interface ClickListener {
        void onTouchEvent(IndexedStore<Object> params);
    }

    public interface ResultCallback {
        void onResult(IndexedStore<Object> values);
    }

    /**
     * Hands its values to its listener.
     */
    public static class ClickHandler {
        public IndexedStore<Object> values;
        public ClickListener listener;

        public void notifyListener() {
            if (listener != null) listener.onTouchEvent(values);
        }

        public void release() {
            listener = null;
            values = null;
        }
    }

    /**
     * A button whose clicks go to handler; the first argument waits in slot 0 of its values.
     */
    public static class ClickableButton {
        public Button button;
        public ClickHandler handler = new ClickHandler();

        public ClickableButton(Object value, String text, Context context) {
            handler.values = new IndexedStore<>();
            handler.values.set(0, value);
            button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // read at click time: callers may put another handler in place
                    if (handler != null) handler.notifyListener();
                }
            });
        }
    }

    /**
     * Puts each new text of the field into slot 0 of textListener's values and notifies it.
     */
    public static class InteractiveEditText {
        private EditText editText;
        public ClickHandler textListener;

        public InteractiveEditText(EditText editText) {
            this.editText = editText;
        }

        public void installTextWatcher() {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        if (textListener.values == null) textListener.values = new IndexedStore<>();
                        textListener.values.set(0, s.toString());
                        textListener.notifyListener();
                    }
                }
            });
        }
    }

    /**
     * A seek bar from 0 to max; each new position goes into slot 0 of handler's values.
     */
    public static class SeekBarWidget {
        private Context context;
        public ClickHandler handler;
        private int width, height, max;

        public SeekBarWidget(Context context, ClickHandler handler, int width, int height, int max) {
            this.context = context;
            this.handler = handler;
            this.width = width;
            this.height = height;
            this.max = max;
        }

        public SeekBar build() {
            SeekBar bar = new SeekBar(context);
            bar.setMax(max);
            bar.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            bar.setMinimumHeight(height);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (handler != null) {
                        if (handler.values == null) handler.values = new IndexedStore<>();
                        handler.values.set(0, progress);
                        handler.notifyListener();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            return bar;
        }
    }

    /**
     * A picked file: its display name, extension and opened stream.
     */
    public static class FileEntry {
        public String name;
        public String extension;
        public InputStream stream;
    }

    /**
     * A view laid over the whole parent layout on a white ground until destroy().
     */
    public static class ImageOverlay {
        private RelativeLayout parent;
        public View view;

        public ImageOverlay(RelativeLayout parent, View view) {
            this.parent = parent;
            this.view = view;
            view.setBackgroundColor(Color.WHITE);
            parent.addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        public void destroy() {
            parent.removeView(view);
        }
    }

    /* ===================== text ======================== */

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean stringsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean stringsEqualIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean startsWithUnderscore(String text) {
        return text != null && text.startsWith("_");
    }

    public static boolean doesNotStartWithUnderscore(String text) {
        return !startsWithUnderscore(text);
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * The value of a run of decimal digits; -1 for empty text or any other character.
     */
    public static int parseDigits(String text) {
        if (isEmpty(text)) return -1;
        int value = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isDigit(c)) return -1;
            value = value * 10 + (c - '0');
        }
        return value;
    }

    public static boolean regionMatches(String text, int offset, String part) {
        return text != null && text.regionMatches(true, offset, part, 0, part.length());
    }

    /**
     * The text between the first open at or after fromIndex and the next close; null when either
     * is missing.
     */
    public static String substringBetween(String text, int fromIndex, String open, String close) {
        if (text == null) return null;
        int start = text.indexOf(open, fromIndex);
        if (start < 0) return null;
        start += open.length();
        int end = text.indexOf(close, start);
        if (end < 0) return null;
        return text.substring(start, end);
    }

    public static String getFileExtension(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static float percentOfFloat(int value, float percent) {
        return value * percent / 100;
    }

    public static String getExceptionTraceString(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static byte[] stringToUtf8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String utf8BytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /* ===================== files ======================== */

    public static boolean fileExists(String fullPath) {
        return fullPath != null && new File(fullPath).isFile();
    }

    public static boolean fileNotExists(String fullPath) {
        return !fileExists(fullPath);
    }

    public static long getFileSize(String fullPath) {
        return new File(fullPath).length();
    }

    /**
     * Reads the whole stream and closes it.
     */
    public static byte[] readStream(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The 4-byte big-endian int at offset; -1 when the file ends before it.
     */
    public static int readIntFromFile(String fullPath, long offset) throws Exception {
        RandomAccessFile file = new RandomAccessFile(fullPath, "r");
        try {
            if (offset < 0 || offset + 4 > file.length()) return -1;
            file.seek(offset);
            return file.readInt();
        } finally {
            file.close();
        }
    }

    /**
     * size bytes from offset; null when the range is not all in the file.
     */
    public static byte[] readFileRange(String fullPath, int offset, int size) throws Exception {
        RandomAccessFile file = new RandomAccessFile(fullPath, "r");
        try {
            if (offset < 0 || size < 0 || (long) offset + size > file.length()) return null;
            byte[] buffer = new byte[size];
            file.seek(offset);
            file.readFully(buffer);
            return buffer;
        } finally {
            file.close();
        }
    }

    /**
     * Writes data at offset, creating the folder and file as needed; a gap before offset is
     * filled with zeros. sync forces the bytes to the device before returning.
     */
    public static String writeFixedLengthBytes(boolean sync, byte[] data, String path, String fileName, long offset) {
        try {
            new File(path).mkdirs();
            RandomAccessFile file = new RandomAccessFile(path + fileName, "rw");
            try {
                file.seek(offset);
                file.write(data);
                if (sync) file.getFD().sync();
            } finally {
                file.close();
            }
            return "_written";
        } catch (Exception e) {
            e.printStackTrace();
            return getExceptionTraceString(e);
        }
    }

    public static String writeByteWithPadding(byte value, String path, String fileName, long offset) {
        return writeFixedLengthBytes(false, new byte[]{value}, path, fileName, offset);
    }

    /**
     * Writes value as 4 big-endian bytes at offset.
     */
    public static String writeIntToFile(int value, String path, String fileName, long offset) {
        byte[] data = {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
        return writeFixedLengthBytes(false, data, path, fileName, offset);
    }

    /**
     * Cuts length bytes out at start; the bytes after them move up.
     */
    public static String removeFileBytes(String fullPath, int start, int length) {
        try {
            int size = (int) getFileSize(fullPath);
            if (start < 0 || length < 0 || start + length > size) return "fail: out of range";
            byte[] tail = readFileRange(fullPath, start + length, size - start - length);
            RandomAccessFile file = new RandomAccessFile(fullPath, "rw");
            try {
                file.seek(start);
                file.write(tail);
                file.setLength(size - length);
            } finally {
                file.close();
            }
            return "_removed";
        } catch (Exception e) {
            e.printStackTrace();
            return getExceptionTraceString(e);
        }
    }
}
