/*
 * Tests the base library helpers one at a time under Robolectric. The cases cover cipher round
 * trips, hex and digest conversion, and the asset and file helpers. They also cover the bit and
 * preference helpers, decoding an HTTP body served by a local HttpServer, and URL argument
 * formatting.
 */
package com.altaren.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;

import com.altaren.base.crypto.Aes;
import com.altaren.base.crypto.Des;
import com.altaren.base.crypto.Hex;
import com.altaren.base.utils.FileUtils;
import com.altaren.base.utils.Helper;
import com.altaren.base.utils.Http;
import com.altaren.base.utils.NetUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLibTest {
    @Test
    public void aesAndDesRoundTrip() {
        // Encrypting must change the text, and decrypting with the same key must restore it; the
        // ciphertext itself is not pinned.
        String aes = Aes.encrypt("role:77", "0123456789abcdef");
        assertNotEquals("role:77", aes);
        assertEquals("role:77", Aes.decrypt(aes, "0123456789abcdef"));
        String des = Des.encryptPassword("secret", "12345678");
        assertEquals("secret", Des.decryptPassword(des, "12345678"));
        // Empty input gives null in both directions instead of a cipher result.
        assertNull(Des.encryptPassword("", "12345678"));
        assertNull(Des.decryptPassword("", "12345678"));
    }

    @Test
    public void hexDigestsAndConverts() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hex.md5("abc"));
        // byte2hex writes two lower-case digits per byte, keeping the leading zero of 0x0f, and
        // byte2webhex puts % before each pair.
        assertEquals("0fa0", Hex.byte2hex(new byte[] {0x0f, (byte) 0xa0}));
        assertEquals("%0f%a0", Hex.byte2webhex(new byte[] {0x0f, (byte) 0xa0}));
        assertArrayEquals(new byte[] {0x0f, (byte) 0xa0}, Hex.hex2byte("0fa0"));
        // An odd-length string cannot be split into byte pairs, so it is rejected.
        assertThrows(IllegalArgumentException.class, () -> Hex.hex2byte("0fa"));
    }

    @Test
    public void fileUtilsReadsAssetsAndCopiesFiles() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // gameinfo is parsed as JSON, and privacy.html is compared with its source file, so asset
        // text must come back unchanged.
        assertEquals("1001", new JSONObject(FileUtils.loadAssetString(assets, "gameinfo")).getString("MITALIO_APPID"));
        assertEquals(new String(Files.readAllBytes(new File("src/main/assets/privacy.html").toPath())), FileUtils.loadAssetString(assets, "privacy.html"));
        assertTrue(FileUtils.isAssetExists(assets, "gameinfo"));
        assertTrue(FileUtils.isAssetExists(assets, "privacy.html"));
        assertFalse(FileUtils.isAssetExists(assets, "missing.html"));
        File dir = Files.createTempDirectory("copy").toFile();
        File src = new File(dir, "a.txt");
        Files.write(src.toPath(), "saved".getBytes());
        FileUtils.copyFile(src.getPath(), new File(dir, "b.txt").getPath());
        assertEquals("saved", new String(Files.readAllBytes(new File(dir, "b.txt").toPath())));
        // Copying a source that does not exist creates no target file and throws nothing.
        FileUtils.copyFile(new File(dir, "none.txt"), new File(dir, "c.txt"));
        assertFalse(new File(dir, "c.txt").exists());
    }

    @Test
    public void helperBitsAndPrefs() {
        // Bits count from 0 at the lowest. 5 is binary 101, so bit 2 is 1 and bit 1 is 0. Setting
        // bit 3 gives 1101, which is 13, and clearing bit 0 gives 100, which is 4.
        assertEquals(1, Helper.getBitState(5, 2));
        assertEquals(0, Helper.getBitState(5, 1));
        assertEquals(13, Helper.setBitState(5, 3, 1));
        assertEquals(4, Helper.setBitState(5, 0, 0));
        Context context = RuntimeEnvironment.getApplication();
        // A key that was never written reads as null.
        assertNull(Helper.getSharedPrefs(context, "role"));
        Helper.setSharedPrefs(context, "role", "77");
        assertEquals("77", Helper.getSharedPrefs(context, "role"));
        // Two calls must give the same device id.
        assertEquals(Helper.getDeviceID(context), Helper.getDeviceID(context));
    }

    @Test
    public void httpDecodesMultibyteTextSplitAcrossReads() throws Exception {
        // Each of the two characters takes three bytes in UTF-8, so the body is 1 + 600 * 3 = 1801
        // bytes and characters start at offsets 1, 4, 7 and so on. A 512-byte read, for example,
        // ends one byte into a character, and the text must still come back whole.
        String body = "a" + "数据".repeat(300);
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        try {
            assertEquals(body, Http.get("http://127.0.0.1:" + server.getAddress().getPort() + "/", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void hostNameAndUrlArgs() {
        assertEquals("127.0.0.1", NetUtils.getHostName("http://127.0.0.1:18650/sdk"));
        // A string that is not a URL gives an empty host name.
        assertEquals("", NetUtils.getHostName("not a url"));
        TreeMap<String, String> args = new TreeMap<String, String>();
        // An empty map and a null map both give an empty string.
        assertEquals("", Http.formatUrlArgs(args));
        assertEquals("", Http.formatUrlArgs(null));
        args.put("b", "2");
        args.put("a", "{\"x\":1}");
        args.put("c", "Li & Co=1");
        // Keys come out in the TreeMap's sorted order. Values are percent-encoded with space as
        // %20 rather than +, so braces, quotes, colons, & and = cannot break the query.
        assertEquals("a=%7B%22x%22%3A1%7D&b=2&c=Li%20%26%20Co%3D1", Http.formatUrlArgs(args));
    }
}
