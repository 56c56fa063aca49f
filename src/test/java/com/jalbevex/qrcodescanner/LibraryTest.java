/*
 * Robolectric tests that call the app's helper classes directly instead of going through the main
 * screen: AES and hashing, Hangul syllable arithmetic, FileStorage lists, PageFetcher against a
 * local HTTP server, AsyncRunner on a background thread, DialogHelper buttons and views, and
 * androidx helper methods on Robolectric services. Several helpers report through
 * ScannerUtils.ClickHandler, whose listener is called and whose values hold what was handed over.
 * Tests that cross threads wait on a CountDownLatch with a time limit rather than idling the
 * looper. The dialog tests build their activity with buildActivity and do not go through
 * launchMain.
 */
package com.jalbevex.qrcodescanner;

import static com.jalbevex.qrcodescanner.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.impl.utils.ProcessUtils$$ExternalSyntheticApiModelOutline0;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The helper classes, each through its own class. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void aesKeysAndRoundTrips() throws Exception {
        // The lowercase hex SHA-256 digest of "abc", which pins hash256 to SHA-256 written as
        // lowercase hex.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", new Hasher().hash256("abc"));
        AesHelper aes = new AesHelper();
        // Before any key is generated, encrypt and decrypt return null instead of throwing.
        assertNull(aes.encrypt("no key yet"));
        assertNull(aes.decrypt("no key yet"));
        // The generated key strings are 16 and 24 characters long.
        assertEquals(16, aes.generateKey128().length());
        assertEquals(24, aes.generateKey192().length());
        // generateKey256 gives 32 characters, all lowercase hex.
        assertTrue(aes.generateKey256().matches("[0-9a-f]{32}"));

        // Once keys have been generated encrypt works; the Korean text checks that multibyte
        // characters survive the round trip.
        String secret = aes.encrypt("안녕 hello");
        assertEquals("안녕 hello", aes.decrypt(secret));
        // encryptToBytes output is accepted by the byte form of decrypt.
        assertEquals("bytes", aes.decrypt(aes.encryptToBytes("bytes")));
        String custom = "0123456789abcdef";
        // The two-argument forms use the given 16-character key instead of the stored one.
        assertEquals("custom", aes.decrypt(aes.encrypt("custom", custom), custom));
        try {
            // A different key either throws, which the catch accepts, or yields other text.
            assertNotEquals("안녕 hello", aes.decrypt(secret, custom));
        } catch (Exception wrongKey) {
            // a bad padding is the usual answer
        }

        assertEquals(16, Base64.decode(aes.generateRandomKey(128), Base64.DEFAULT).length);
        // 128 gives 16 random bytes once Base64 is decoded; 100 gives 32 bytes.
        assertEquals(32, Base64.decode(aes.generateRandomKey(100), Base64.DEFAULT).length);
    }

    @Test
    public void aesCtrReadsItsIvFromTheFirstSixteenBytes() throws Exception {
        // 16 ASCII characters, so the raw key bytes make an AES-128 key.
        String key = "fedcba9876543210";
        byte[] iv = "sixteen byte iv!".getBytes();
        Cipher ctr = Cipher.getInstance("AES/CTR/NoPadding");
        ctr.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv));
        byte[] body = ctr.doFinal("counter mode".getBytes());
        // The layout decryptCtr expects: the 16-byte IV first, then the ciphertext, all
        // Base64-encoded below.
        byte[] message = new byte[16 + body.length];
        System.arraycopy(iv, 0, message, 0, 16);
        System.arraycopy(body, 0, message, 16, body.length);
        // The helper is built with the same key string and must split off the IV itself to
        // decrypt.
        assertEquals("counter mode", new AesHelper(key).decryptCtr(Base64.encodeToString(message, Base64.DEFAULT)));
    }

    @Test
    public void aesWithASecretKeyRoundTrips() throws Exception {
        // encryptWithKey output feeds decryptWithKey, and null input gives null rather than an
        // exception.
        AesHelper aes = new AesHelper(KeyGenerator.getInstance("AES").generateKey());
        assertEquals("secret key", aes.decryptWithKey(aes.encryptWithKey("secret key")));
        assertNull(aes.encryptWithKey(null));
    }

    @Test
    public void hangulComposeDecomposeAndFinals() throws Exception {
        HangulUtil h = new HangulUtil();
        // Index arithmetic: 0xAC00 + (18 × 21 + 20) × 28 + 27 = 0xD7A3, the last Hangul syllable,
        // so 18, 20 and 27 are the highest initial, medial and final indexes.
        assertEquals('\uD7A3', h.compose(18, 20, 27));
        // Initial 19 is past the last index 18, so compose returns 0.
        assertEquals(0, h.compose(19, 0, 0));
        assertEquals("ㅎㅏㄴ", h.decompose('한'));
        // A compound medial is split: the ㅘ of 곽 comes out as ㅗ then ㅏ.
        assertEquals("ㄱㅗㅏㄱ", h.decompose('곽'));
        assertEquals("ㅎㅏ", h.decompose('하'));
        // Non-Hangul input gives null.
        assertNull(h.decompose('A'));
        // Indexes follow Unicode order: 한 has initial 18 (ㅎ), 개 has medial 1 (ㅐ), and the final ㄴ
        // of 한 is 4.
        assertEquals(18, h.getInitialIndex('한'));
        assertEquals(1, h.getMedialIndex('개'));
        assertEquals(4, h.getFinalIndex('한'));
        // A non-Hangul character has final index -1.
        assertEquals(-1, h.getFinalIndex('A'));
        assertTrue(h.hasFinal('한'));
        assertFalse(h.hasFinal('하'));
        // initialToJamo takes a syllable and medialToJamo an index; finalJamoIndex maps ㅁ back to
        // final index 16.
        assertEquals('ㄴ', h.initialToJamo('나'));
        assertEquals('ㅣ', h.medialToJamo(20));
        assertEquals('ㄴ', h.finalIndexToJamo(4));
        assertEquals(16, h.finalJamoIndex('ㅁ'));

        // Each block start is the syllable with that initial and no medial or final offset: 0xAC00
        // + 18 × 588 = 0xD558 (하).
        assertEquals('\uD558', h.getInitialBlockStarts()[18]);
        assertTrue(h.isBlockStart('나'));
        // 낙 has a final, so it is not a block start.
        assertFalse(h.isBlockStart('낙'));
        // 0xD558 + 588 = 0xD7A4, one past 힣, so the last block has an end as well.
        assertEquals('\uD7A4', h.getNextBlockStart('\uD558'));
        char[] block = h.expandInitialBlock('낙');
        // Any syllable expands to its whole initial block, 21 × 28 = 588 syllables, starting at 나.
        assertEquals(588, block.length);
        assertEquals('나', block[0]);
        // 21 syllables come back for 가.
        assertEquals(21, h.getSameMedialSyllables('가').length);
        // Index 2 of the table filled from 2 holds the label 받침 없음, no final.
        assertEquals("받침 없음", h.fillFinalJamoTable(2)[2]);

        // Swapping ㅁ into 한 gives 함; with true, 하, which has no final, gets ㄱ and becomes 학.
        assertEquals('함', h.replaceFinalConsonant('한', 'ㅁ', false, null));
        assertEquals('학', h.replaceFinalConsonant('하', 'ㄱ', true, null));
        // Non-Hangul input returns 0.
        assertEquals(0, h.replaceFinalConsonant('A', 'ㅁ', false, null));
        char similar = h.randomizeFinal('한', null);
        // Only 핝 or 핞 are accepted: 한 with the final ㄵ or ㄶ, both starting with its ㄴ.
        assertTrue(similar == '핝' || similar == '핞');
        // A syllable with no final is returned unchanged.
        assertEquals('하', h.randomizeFinal('하', null));
        assertEquals(0, h.randomizeFinal('A', null));
    }

    @Test
    public void fileStorageAddsFindsListsAndRemovesEveryMatch() throws Exception {
        // FileStorage takes folder and name apart; the joined path is kept here because the test
        // reads the file directly.
        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/lists/";
        FileStorage list = new FileStorage(dir, "words.dat");
        // With no file, list and read give null, contains is false and remove returns its
        // no-saved-data message.
        assertNull(list.listEntries());
        assertNull(list.readAllEntries());
        assertFalse(list.contains("alpha"));
        assertEquals("저장 데이터가 존재하지 않습니다", list.remove("alpha", false));
        // An empty entry is refused with a message.
        assertEquals("fail: empty input", list.add(""));

        // A successful add returns text starting with "_".
        assertTrue(list.add("alpha").startsWith("_"));
        list.add("beta");
        // Without a second argument a duplicate is stored again.
        list.add("alpha");
        // With true, a duplicate is refused with a message starting 이미 존재하는 항목입니다.
        assertTrue(list.add("beta", true).startsWith("이미 존재하는 항목입니다."));
        // compact gives the entries in insertion order, duplicates kept: alpha, beta, alpha.
        assertArrayEquals(new String[]{"alpha", "beta", "alpha"}, list.listEntries().compact());
        assertTrue(list.contains("beta"));
        assertFalse(list.contains("gamma"));

        // remove with true deletes every alpha and returns null on success.
        assertNull(list.remove("alpha", true));
        // The int read from the file now gives 1, for the one entry left, and the file is 12 bytes
        // in all.
        assertEquals(1, ScannerUtils.readIntFromFile(dir + "words.dat", 0));
        assertEquals(12, new File(dir + "words.dat").length());
        assertArrayEquals("beta".getBytes(), list.readAllEntries().getAt(0));
        // An empty target and an absent one each return their own message.
        assertEquals("No entry was entered to delete", list.remove("", true));
        assertEquals("Could not find anything to delete.\nDoesn't exist in save data.", list.remove("gamma", true));
    }

    @Test
    public void pageFetcherHandsOnThePageOrTheStatus() throws Exception {
        // Port 0 lets the system pick a free port; the chosen one is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] page = "<html><body><p>fetched here</p></body></html>".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Three signals: the success listener, the callback and the error listener each count
            // down once.
            final CountDownLatch done = new CountDownLatch(3);
            final Object[] handed = new Object[1];
            // successModel and callback both receive the page; the callback must get the same
            // object the success model stores.
            PageFetcher fetcher = new PageFetcher(true);
            fetcher.successModel = new ScannerUtils.ClickHandler();
            fetcher.successModel.listener = params -> done.countDown();
            fetcher.callback = values -> {
                handed[0] = values.getAt(0);
                done.countDown();
            };
            // Results arrive on other threads, so the assertions wait on the latch first.
            fetcher.fetch(base + "/page");

            PageFetcher missing = new PageFetcher(true);
            missing.errorModel = new ScannerUtils.ClickHandler();
            missing.errorModel.listener = params -> done.countDown();
            // A path with no context gets a 404 from the server, handed to errorModel as the text
            // "404".
            missing.fetch(base + "/missing");

            // A bounded wait, so a hung fetch fails the test instead of blocking it.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertTrue(((String) fetcher.successModel.values.getAt(0)).contains("<p>fetched here</p>"));
            assertEquals(fetcher.successModel.values.getAt(0), handed[0]);
            assertEquals("404", missing.errorModel.values.getAt(0));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
        try {
            // An empty address throws with its own message.
            new PageFetcher().fetch("");
            fail();
        } catch (Exception e) {
            assertEquals("input site address is empty", e.getMessage());
        }
    }

    @Test
    public void asyncRunnerRunsItsListenerOffTheMainThreadAndCancels() throws Exception {
        // ran signals that the listener started; hold keeps it running so cancelTask meets a live
        // task.
        final CountDownLatch ran = new CountDownLatch(1);
        final Thread[] where = new Thread[1];
        AsyncRunner runner = new AsyncRunner();
        runner.listener = new ScannerUtils.ClickHandler();
        final CountDownLatch hold = new CountDownLatch(1);
        runner.listener.listener = params -> {
            where[0] = Thread.currentThread();
            ran.countDown();
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException cancelled) {
                // cancelTask interrupts the running task
            }
        };
        runner.startTask();
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), where[0]);
        // task is private and cancelTask clears it, so it is read by reflection before cancelling.
        Field task = AsyncRunner.class.getDeclaredField("task");
        task.setAccessible(true);
        AsyncTask<?, ?, ?> started = (AsyncTask<?, ?, ?>) task.get(runner);
        runner.cancelTask();
        // Cancelling releases the listener and the task reference and marks the AsyncTask
        // cancelled.
        assertNull(runner.listener);
        assertNull(task.get(runner));
        assertTrue(started.isCancelled());
        // Lets the listener finish if it was not interrupted.
        hold.countDown();
    }

    @Test
    public void dialogButtonsRunTheirHandlerThenRelease() throws Exception {
        QrScanActivity activity = Robolectric.buildActivity(QrScanActivity.class).setup().get();
        // A fresh helper for each button, so releasing after one press does not affect the next
        // round.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            final int[] hits = new int[1];
            DialogHelper helper = new DialogHelper(activity);
            ScannerUtils.ClickHandler[] handlers = new ScannerUtils.ClickHandler[3];
            for (int i = 0; i < 3; i++) {
                handlers[i] = new ScannerUtils.ClickHandler();
                final int slot = i;
                // Each handler adds its slot plus one, so the sum tells which ran: positive 1,
                // negative 2, neutral 3, and only one of them.
                handlers[i].listener = params -> hits[0] += slot + 1;
            }
            helper.positiveCallback = handlers[0];
            helper.negativeCallback = handlers[1];
            helper.neutralCallback = handlers[2];
            // True as the first argument makes the dialog non-cancelable; the false in the last
            // call below makes it cancelable.
            helper.showDialog(true, "title", "message", "yes", "no", "later");
            AlertDialog dialog = latestDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            press(dialog, which);
            assertEquals(which == AlertDialog.BUTTON_POSITIVE ? 1 : which == AlertDialog.BUTTON_NEGATIVE ? 2 : 3, hits[0]);
            // Whichever button was pressed, the positive callback and its listener are released
            // and the dialog closes.
            assertNull(helper.positiveCallback);
            assertNull(handlers[0].listener);
            assertFalse(dialog.isShowing());
        }
        new DialogHelper(activity).showDialog(false, "message", "ok");
        assertTrue(shadowOf(latestDialog()).isCancelable());
    }

    @Test
    public void dialogCheckBoxesRadiosAndViewsReachThePositiveHandler() throws Exception {
        QrScanActivity activity = Robolectric.buildActivity(QrScanActivity.class).setup().get();
        DialogHelper choices = new DialogHelper(activity);
        choices.positiveCallback = new ScannerUtils.ClickHandler();
        // Check boxes a, b and radios x, y are built and handed to the positive handler's values
        // as soon as the dialog shows, before any press.
        choices.showDialog(false, 0, "t", "m", "ok", null, null, new String[]{"a", "b"}, new String[]{"x", "y"});
        CheckBox[] boxes = (CheckBox[]) choices.positiveCallback.values.getAt(0);
        RadioButton[] radios = (RadioButton[]) choices.positiveCallback.values.getAt(1);
        assertEquals("b", boxes[1].getText().toString());
        assertEquals("y", radios[1].getText().toString());

        final Object[] got = new Object[2];
        DialogHelper views = new DialogHelper(activity);
        views.positiveCallback = new ScannerUtils.ClickHandler();
        views.positiveCallback.listener = params -> {
            got[0] = params.getAt(0);
            got[1] = params.getAt(1);
        };
        EditText field = new EditText(activity);
        field.setText("typed");
        CheckBox box = new CheckBox(activity);
        TextView label = new TextView(activity);
        // With views, showViewDialog returns non-null, and on OK the handler's first two values
        // are the field's text and the check box itself.
        assertNotNull(views.showViewDialog(false, 0, "t", "ok", null, null, new View[]{label, field, null, box}));
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("typed", got[0]);
        assertSame(box, got[1]);
        DialogHelper noViews = new DialogHelper(activity);
        noViews.positiveCallback = new ScannerUtils.ClickHandler();
        noViews.positiveCallback.listener = params -> got[0] = "pressed";
        // Without views it returns null, yet the positive button still calls the handler and then
        // releases it.
        assertNull(noViews.showViewDialog(false, 0, "t", "ok", null, null, null));
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("pressed", got[0]);
        assertNull(noViews.positiveCallback);
    }

    @Test
    public void androidxOutlineHelpersWorkOnTheStandIns() throws Exception {
        // Built and created through Robolectric so its shadow records the calls.
        SystemJobService job = Robolectric.buildService(SystemJobService.class).create().get();
        // jobFinished with reschedule true reaches the service: the shadow records both the finish
        // and the reschedule flag.
        Trace$$ExternalSyntheticApiModelOutline0.jobFinished(job, null, true);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertTrue(shadowOf(job).getIsRescheduleNeeded());
        // Both getters return the application the service runs in.
        assertSame(RuntimeEnvironment.getApplication(), ProcessUtils$$ExternalSyntheticApiModelOutline0.getApplication(job));
        assertSame(RuntimeEnvironment.getApplication(), ProcessUtils$$ExternalSyntheticApiModelOutline0.getApplicationContext(job));

        ErrnoException errno = new ErrnoException("open", OsConstants.ENOENT);
        // isErrnoException is a type check; asErrnoException casts, and getErrno reads ENOENT
        // back.
        assertTrue(ProcessUtils$$ExternalSyntheticApiModelOutline0.isErrnoException(errno));
        assertFalse(ProcessUtils$$ExternalSyntheticApiModelOutline0.isErrnoException("no"));
        assertEquals(OsConstants.ENOENT, ProcessUtils$$ExternalSyntheticApiModelOutline0.getErrno(
                ProcessUtils$$ExternalSyntheticApiModelOutline0.asErrnoException(errno)));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Sets the cutout mode field on the params.
        ProcessUtils$$ExternalSyntheticApiModelOutline0.setLayoutInDisplayCutoutMode(params,
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);

        SystemForegroundService service = Robolectric.buildService(SystemForegroundService.class).create().get();
        Notification note = new Notification.Builder(service, "work").build();
        // startForeground with a service type records id 7 and the very same Notification object.
        ProcessUtils$$ExternalSyntheticApiModelOutline0.startForeground(service, 7, note, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        assertSame(note, shadowOf(service).getLastForegroundNotification());
    }
}
