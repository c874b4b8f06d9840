package com.brivitro.framework.tools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesDigestsAndKeysFollowTheirRules() throws Exception {
        String dir = tmp.getRoot() + "/h5/app1";
        String path = dir + "/index.js";
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        assertTrue(FileUtil.save(path, abc));
        assertTrue(FileUtil.isExist(path) && FileUtil.isExit(path));
        try (InputStream in = FileUtil.read(new File(path))) {
            assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5(in.readAllBytes()));
        }
        assertEquals(MD5Util.getMD5(abc), MD5Util.stringToMd5("abc"));
        assertTrue(FileUtil.delete(tmp.getRoot() + "/h5"));
        assertFalse(FileUtil.isExist(dir) || FileUtil.isExist(null));

        // Decryption with the public key of data longer than one RSA block, as the server signs it.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        byte[] plain = new byte[150];
        Arrays.fill(plain, (byte) 'h');
        byte[] first = cipher.doFinal(plain, 0, 117);
        byte[] second = cipher.doFinal(plain, 117, 33);
        byte[] sealed = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, sealed, first.length, second.length);
        String key = Base64Util.encode(pair.getPublic().getEncoded());
        assertArrayEquals(plain, RSAUtil.decryptDataCompatible(Base64Util.decode(Base64Util.encode(sealed)),
                RSAUtil.getPublicKey(Base64Util.decode(key))));
    }
}
