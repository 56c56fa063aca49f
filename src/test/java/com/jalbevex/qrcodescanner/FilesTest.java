/*
 * Robolectric tests for backing up, signing and verifying files through the main screen, plus
 * RsaCipher and ZipHelper used on their own. Each test launches the activity and registers
 * PickedFiles. The pick helper presses a button and answers its multi-select GET_CONTENT request
 * with ClipData URIs, after which the app either asks for a save document or shows a result
 * dialog. Keys and signatures land in the app's external files folder, so a second activity built
 * in the same test sees what the first one wrote.
 */
package com.jalbevex.qrcodescanner;

import static com.jalbevex.qrcodescanner.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Backup, signing and verifying files, and RsaCipher and ZipHelper under them. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    QrScanActivity activity;

    @Before
    public void start() throws Exception {
        activity = launchMain();
        PickedFiles.register();
    }

    /** Presses the button, then answers its picker as the system's would, with several files. */
    private ShadowActivity.IntentForResult pick(QrScanActivity on, String button, Uri... files) {
        // The button must start GET_CONTENT with EXTRA_ALLOW_MULTIPLE set, as checked just below.
        withText(on.mainLayout, button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(on).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Multiple picks come back as ClipData rather than setData; the first URI opens the clip
        // and the rest are added as items, so files must not be empty.
        ClipData clip = ClipData.newRawUri("picked", files[0]);
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(files[i]));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(on).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Returned so callers can check which request code the button used.
        return pick;
    }

    private static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void backupZipsThePickedFilesAndWritesTheZipToTheChosenDocument() throws Exception {
        // After zipping the two picked files the app asks where to save the result.
        pick(activity, "Back up files", PickedFiles.put("notes.txt", "hello".getBytes()), PickedFiles.put("data.bin", new byte[]{1, 2, 3}));
        ShadowActivity.IntentForResult save = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        // The save request code is the one held on the shared AppContext callback; it must differ
        // from the activity's three picker codes and the fixed codes listed, so the result reaches
        // the right handler.
        int code = AppContext.getInstance().callback.requestCode;
        assertEquals(code, save.requestCode);
        for (int other : new int[]{activity.anyFileRequestCode, activity.mediaRequestCode, activity.documentRequestCode, 20, 34873, 49374})
            assertNotEquals(other, code);

        // Answering with a PickedFiles URI makes the app write the zip through openFile, into
        // PickedFiles.dir as saved.zip.
        shadowOf(activity).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(PickedFiles.uri("saved.zip")));
        assertTrue(message(latestDialog()).startsWith("Backup saved."));
        File out = new File(PickedFiles.dir, "restored");
        // extractZip returns null when no entry was refused; both files must come back with their
        // bytes intact.
        assertNull(new ZipHelper().extractZip(new File(PickedFiles.dir, "saved.zip").getPath(), out.getPath()));
        assertArrayEquals("hello".getBytes(), read(new File(out, "notes.txt")));
        assertArrayEquals(new byte[]{1, 2, 3}, read(new File(out, "data.bin")));
    }

    @Test
    public void aFailedPickIsIgnored() {
        withText(activity.mainLayout, "Back up files").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Clears the picker start so the last check sees only what follows the null result.
        shadowOf(activity).clearNextStartedActivities();
        // RESULT_OK but no result intent at all.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        // The app reports it with a toast and starts nothing further.
        assertEquals("canceled: data is null", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signingMakesAndKeepsTheKeyPairAndSavesASignaturePerFile() throws Exception {
        byte[] contract = "I agree".getBytes();
        ShadowActivity.IntentForResult pick = pick(activity, "Sign files", PickedFiles.put("contract.txt", contract));
        // Sign files uses the media request code.
        assertEquals(activity.mediaRequestCode, pick.requestCode);
        // One .sig file per picked file, named after it, listed in the dialog.
        assertEquals("Signatures saved:\ncontract.txt.sig", message(latestDialog()));

        RsaCipher check = new RsaCipher();
        // public.key holds the Base64 text of the public key; a fresh RsaCipher given only that
        // text must be able to verify.
        check.publicKeyBase64 = new String(read(new File(storage(), "public.key")));
        // The bytes in contract.txt.sig must verify against the original file bytes.
        assertTrue(check.verifySignature(contract, read(new File(storage(), "contract.txt.sig"))));
        assertTrue(new File(storage(), "private.key").isFile());
    }

    @Test
    public void verifyingInALaterRunReportsValidChangedAndUnsignedFiles() throws Exception {
        pick(activity, "Sign files", PickedFiles.put("a.txt", "first".getBytes()), PickedFiles.put("b.txt", "second".getBytes()));
        // Idles so signing has finished and its dialog is up before the second activity is built.
        latestDialog();

        // A second activity on the same storage, as on a later run; it must reuse the saved keys
        // and signatures.
        QrScanActivity later = Robolectric.buildActivity(QrScanActivity.class).setup().get();
        // Overwritten after signing, so its signature no longer matches.
        PickedFiles.put("b.txt", "second, changed".getBytes());
        ShadowActivity.IntentForResult pick = pick(later, "Verify files", PickedFiles.uri("a.txt"), PickedFiles.uri("b.txt"),
                PickedFiles.put("c.txt", "never signed".getBytes()));
        assertEquals(later.documentRequestCode, pick.requestCode);
        // c.txt was never signed, so it has no .sig file; the report has one line per file in pick
        // order, each ending in a newline.
        assertEquals("a.txt : valid\nb.txt : changed\nc.txt : no signature\n", message(latestDialog()));
    }

    @Test
    public void rsaKeysEncryptionAndSignatures() throws Exception {
        RsaCipher rsa = new RsaCipher();
        // With no pair yet the argument sets the key size, so the parsed X.509 key has a 3072-bit
        // modulus.
        String publicKey = rsa.getPublicKeyBase64(3072);
        RSAPublicKey parsed = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        assertEquals(3072, parsed.getModulus().bitLength());
        String secret = rsa.encryptWithPublicKey("short secret", publicKey);
        // The 2048 passed here does not replace the pair: decryption works, so this private key
        // belongs to the 3072-bit pair made above.
        assertEquals("short secret", rsa.decryptWithPrivateKey(secret, rsa.getPrivateKeyBase64(2048)));

        byte[] signature = rsa.signData("signed text");
        assertTrue(rsa.verifySignature("signed text", signature));
        // A signature covers its exact text; other text fails to verify.
        assertFalse(rsa.verifySignature("other text", signature));

        RsaCipher empty = new RsaCipher();
        try {
            // With no key pair, signing throws instead of making one.
            empty.signData("x");
            fail();
        } catch (Exception e) {
            assertEquals("not exist decryption key", e.getMessage());
        }
        RsaCipher big = new RsaCipher();
        // After initKeyPair(2048), asking for the public key with 1024 still gives the 2048-bit
        // key: an existing pair wins over the argument.
        big.initKeyPair(2048);
        assertEquals(2048, ((RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(big.getPublicKeyBase64(1024), Base64.DEFAULT)))).getModulus().bitLength());
    }

    @Test
    public void zipExtractionRefusesEntriesLeadingOutsideTheFolder() throws Exception {
        File zip = new File(PickedFiles.dir, "evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Each entry holds its own name as content; the first one climbs out of the target folder.
        for (String name : new String[]{"../escaped.txt", "inside.txt", "sub/nested.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes());
        }
        out.close();
        File target = new File(PickedFiles.dir, "unzipped");
        // Only the entry leading outside is refused and returned by name; the rest are still
        // extracted.
        assertArrayEquals(new String[]{"../escaped.txt"}, new ZipHelper().extractZip(zip.getPath(), target.getPath()));
        // escaped.txt would have landed in PickedFiles.dir, the target's parent.
        assertFalse(new File(PickedFiles.dir, "escaped.txt").exists());
        assertArrayEquals("inside.txt".getBytes(), read(new File(target, "inside.txt")));
        // Entries in subfolders are allowed, and their folder is created.
        assertArrayEquals("sub/nested.txt".getBytes(), read(new File(target, "sub/nested.txt")));
    }
}
