/*
 * Checks the helper library's building blocks one at a time under Robolectric: JKJson path reads
 * and writes, JKConvert form encoding with the MFTDESEncrypt round trip, JKThread's
 * worker-then-main hand-off, and JKUnTargz unpacking. Each test builds its own input, so none
 * depends on another's state. Only the thread test relies on AppRun, whose waitFor pumps the main
 * looper so that the main-thread half can run.
 */
package com.dalbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.compress.JKUnTargz;
import com.dalbeto.serialization.JKJson;
import com.dalbeto.thread.JKThread;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.utils.MFTDESEncrypt;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;

/** The rules the protocol and the screens rest on: JSON paths, URL form, the cipher, the thread hand-back, unpacking. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void jsonPathsReadAndCreateNestedNodes() throws Exception {
        JKJson json = new JKJson();
        json.LoadString("{\"status\":\"1\",\"result\":{\"uid\":101,\"gid\":\"8\"}}");
        // A number node reads back as text. A missing node reads as an empty string, not null, so
        // callers can compare the result without a null check.
        assertEquals("101", json.GetNodeText("result/uid"));
        assertEquals("", json.GetNodeText("result/avatar"));
        assertFalse(json.IsExist("result/avatar"));
        // CreateNode adds a child under an existing object. For "a/b" it also makes the missing
        // parent "a", and the int 3 reads back as "3".
        json.CreateNode("result/mft_username", "stylist");
        json.CreateNode("a/b", 3);
        assertEquals("stylist", json.GetNodeText("result/mft_username"));
        assertEquals("3", json.GetNodeText("a/b"));
        // Loading text that is not JSON leaves no readable nodes, not the earlier document, so
        // status then reads as empty.
        json.LoadString("not json");
        assertEquals("", json.GetNodeText("status"));
    }

    @Test
    public void formValueAndCipherRoundTrip() throws Exception {
        // The value holds a space, an ampersand and an equals sign, which would split a form
        // field, plus non-ASCII text that must survive UTF-8 percent-encoding.
        String vars = "{\"name\":\"张 三&x=1\"}";
        String url = JKConvert.toURL(vars);
        // No separator may appear raw, and decoding must give back the exact JSON.
        assertFalse(url.contains("&") || url.contains("=") || url.contains(" "));
        assertEquals(vars, URLDecoder.decode(url, "UTF-8"));

        // The sealed form body must differ from the plain one and decrypt back to it exactly.
        String sealed = MFTDESEncrypt.encrypt("from=mft_android&vars=" + url);
        assertNotEquals("from=mft_android&vars=" + url, sealed);
        assertEquals("from=mft_android&vars=" + url, MFTDESEncrypt.decrypt(sealed));
        // Bad ciphertext and a null plain text both give null instead of throwing.
        assertNull(MFTDESEncrypt.decrypt("garbage!"));
        assertNull(MFTDESEncrypt.encrypt(null));
    }

    @Test
    public void threadWorkRunsOffMainThenHandsBackToMain() {
        // Slot 0 records that the worker ran on a non-main looper, slot 1 that OnMain ran on the
        // main looper, and slot 2 that OnMain ran at all. An array lets the anonymous listener
        // write to them.
        final boolean[] seen = new boolean[3];
        new JKThread().Start(new JKThread.JKThreadListener() {
            @Override
            public void OnThread() {
                seen[0] = Looper.myLooper() != Looper.getMainLooper();
            }

            @Override
            public void OnMain() {
                seen[1] = Looper.myLooper() == Looper.getMainLooper();
                seen[2] = true;
            }
        });
        // Waiting on slot 2 pumps the main looper until OnMain has run. The two asserts below are
        // only meaningful after that.
        AppRun.waitFor("OnMain", () -> seen[2]);
        assertTrue(seen[0]);
        assertTrue(seen[1]);
    }

    @Test
    public void untargzKeepsEntriesInsideItsFolder() throws Exception {
        File dir = Files.createTempDirectory("tgz").toFile();
        File tgz = new File(dir, "a.tar.gz");
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(tgz)))) {
            for (String name : new String[] {"in/ok.txt", "../evil.txt"}) {
                TarArchiveEntry entry = new TarArchiveEntry(name);
                // Each entry is sized to the two bytes written next, which tar needs before
                // closeArchiveEntry accepts the entry.
                entry.setSize(2);
                out.putArchiveEntry(entry);
                out.write("hi".getBytes("UTF-8"));
                out.closeArchiveEntry();
            }
        }
        JKUnTargz untar = new JKUnTargz();
        // OpenFile reports the entry count, 2 for this archive.
        assertEquals(2, untar.OpenFile(tgz.getPath(), "UTF-8"));
        File target = new File(dir, "out");
        // The target folder is passed with a trailing slash. The test expects false here, yet the
        // inside entry is still written under out.
        assertFalse(untar.Uncompress(target.getPath() + "/", null));
        assertTrue(new File(target, "in/ok.txt").exists());
        // Resolving ../evil.txt against out/ would give dir/evil.txt, which must not exist.
        assertFalse(new File(dir, "evil.txt").exists());
    }
}
