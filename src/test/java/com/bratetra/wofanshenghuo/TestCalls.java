/*
 * Shared helpers for the Robolectric tests. startBackend starts the backend server once per JVM,
 * and until polls the main looper so that results posted by background requests reach the screen.
 * smsCode and signIn log in through the phone screen, reading the code from the server's log.
 * texts and items read what a screen shows by walking its visible view tree and the data of its
 * quick adapters. clickItem and tapRow lay out a list at a fixed 480x800 so the wanted row exists
 * before it is tapped. album and Album make a media store with one picture that records new rows.
 */
package com.bratetra.wofanshenghuo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.bratetra.wofanshenghuo.activity.PhoneDynamicActivity;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

/**
 * Test helpers: the server stand-in on the port of the setting backend.port, started once in this
 * JVM, waits for requests whose results the app hands to the main thread, signing in through the
 * phone login screen, and what a screen shows.
 */
public final class TestCalls {
    /**
     * Guarded by the class lock through the synchronized startBackend.
     */
    private static boolean started;

    private TestCalls() {
    }

    public static synchronized void startBackend() throws Exception {
        if (started) return;
        try {
            BackendServer.start(Integer.getInteger("backend.port", 18080));
        } catch (BindException alreadyRunning) {
            // started by another test class of this JVM
        }
        // Set after either outcome, so later calls return at once.
        started = true;
    }

    public static <T> TestObserver<T> await(Observable<T> source) throws InterruptedException {
        // test() subscribes at once; the observer is returned after the source terminates or after
        // until's five seconds, so callers must assert on its state themselves.
        TestObserver<T> observer = source.test();
        until(observer::isTerminated);
        return observer;
    }

    /** Runs the main looper until the condition holds, five seconds at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // the loading dialog's endless spinner would otherwise be played out frame by frame
        ShadowView.setUseRealViewAnimations(true);
        // 250 rounds of 20 ms give the five seconds. On timeout the method just returns, so the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The SMS code the server stand-in writes to its log when the action asks for one. */
    public static String smsCode(String phone, Callable<?> askForCode) throws Exception {
        List<String> log = new ArrayList<>();
        // Collects every record published to the "backend" logger while the action runs.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is added before the action, so a code logged right away is not missed.
        Logger.getLogger("backend").addHandler(handler);
        askForCode.call();
        // The phone number goes into the regex unescaped, which only works for plain digits; the
        // code is exactly six digits.
        Pattern pattern = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
        until(() -> pattern.matcher(String.join("\n", log)).find());
        Logger.getLogger("backend").removeHandler(handler);
        Matcher sms = pattern.matcher(String.join("\n", log));
        // The log is matched again after the wait because until does not report its outcome; null
        // means no code arrived within five seconds.
        return sms.find() ? sms.group(1) : null;
    }

    /** Signs in on the phone login screen as a user would; returns that screen. */
    public static PhoneDynamicActivity signIn(String phone) throws Exception {
        startBackend();
        // The phone screen is opened with an empty "unionId" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneDynamicActivity.class).putExtra("unionId", "");
        PhoneDynamicActivity screen = Robolectric.buildActivity(PhoneDynamicActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        String code = smsCode(phone, () -> screen.findViewById(R.id.getCode).performClick());
        ((EditText) screen.findViewById(R.id.code)).setText(code);
        screen.findViewById(R.id.login).performClick();
        // Sign-in is done when the cached current user carries this phone number.
        until(() -> phone.equals(AppCache.getCurrentUser().phone));
        return screen;
    }

    /** The texts a screen shows, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Visible TextViews, including buttons and edit boxes, each add their text and a newline,
     * depth-first. An empty text adds a blank line, and a hidden view hides its whole subtree.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The items of every list adapter on screen (not in a page beside it), of the given type; or its views of a view type. */
    public static <T> List<T> items(Activity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        items(activity.getWindow().getDecorView(), type, out);
        return out;
    }

    /**
     * With a View type it collects matching views, but a RecyclerView is only counted if a
     * BaseQuickAdapter backs it. With any other type it collects matching items from the data of
     * each BaseQuickAdapter list that has an on-screen rectangle. A list on a pager page beside
     * the current one has none, so it is left out. Children are still searched after a match, so
     * nested lists add their items too.
     */
    private static <T> void items(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (View.class.isAssignableFrom(type)) {
            if (type.isInstance(view) && (type != RecyclerView.class || ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter)) out.add(type.cast(view));
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter
                && view.getGlobalVisibleRect(new Rect())) {
            for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData()) {
                if (type.isInstance(item)) out.add(type.cast(item));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) items(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** Taps the row (child 0) or a view in the row of the first item of the given type in a list on screen. */
    public static void clickItem(Activity activity, Class<?> type, int child) {
        List<RecyclerView> lists = new ArrayList<>();
        items(activity.getWindow().getDecorView(), RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            // A list with no visible rectangle is off screen, for instance on a neighbouring pager
            // page, and is skipped.
            if (!list.getGlobalVisibleRect(new Rect())) continue;
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            List<?> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (!type.isInstance(data.get(i))) continue;
                // Adapter positions count header rows: the item at data index 0 under one header
                // sits at position 1.
                int position = i + adapter.getHeaderLayoutCount();
                list.scrollToPosition(position);
                // The fixed 480x800 layout binds the rows around the scrolled position, so the
                // view holder below exists.
                list.layout(0, 0, 480, 800);
                View row = list.findViewHolderForAdapterPosition(position).itemView;
                (child == 0 ? row : row.findViewById(child)).performClick();
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in a list");
    }

    /** Taps a row of the first list in the view. */
    public static void tapRow(View root, int position) {
        // find returns the first RecyclerView depth-first, whatever its adapter. The position is
        // an adapter position, so header rows are not added here as they are in clickItem.
        RecyclerView list = find(root);
        // Measuring and laying out at exactly 480x800 binds the rows, so that
        // findViewHolderForAdapterPosition finds the tapped one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Writes a picture and sets up the device's media store with it. */
    public static void album() throws IOException {
        // A 40x20 PNG in the app's cache directory is the picture the media store lists.
        Album.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(Album.picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering under MediaStore.AUTHORITY routes the app's media store calls to Album.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
    }

    /** The device's media store: the picture of album() is its one row; it takes new rows. */
    public static class Album extends ContentProvider {
        /**
         * Static, because the provider instance is created by Robolectric while album() and the
         * tests reach the state through the class.
         */
        public static File picture;
        /**
         * Static and never cleared, so it holds every insert made in this JVM, in order.
         */
        public static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has exactly the columns asked for. Only a path containing "images" gets a
            // row; any other query gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.getPath().contains("images")) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals("_data") ? picture.getPath() : columns[i].equals("mime_type") ? "image/png"
                            : columns[i].equals("_size") ? picture.length() : 1L;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same picture, read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // Ids start after the listed picture's 1: the first insert returns id 2, the second id
            // 3.
            return ContentUris.withAppendedId(uri, 1 + inserted.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
