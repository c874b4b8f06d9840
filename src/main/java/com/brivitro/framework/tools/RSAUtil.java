/*
 * Turns an X.509-encoded public key into a PublicKey and uses it to decrypt data in key-sized
 * chunks; getPublicKey's result is what decryptDataCompatible expects.
 */
package com.brivitro.framework.tools;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 padding named explicitly, so Android (whose "RSA" means no padding) and the
 * server's Java agree.
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param keyBytes X.509 (SubjectPublicKeyInfo) encoding of the key
     */
    public static PublicKey getPublicKey(byte[] keyBytes) throws Exception {
        // KeyFactory throws InvalidKeySpecException when the bytes are not an X.509 RSA public
        // key, and it passes through the throws clause.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * Decrypts data that was encrypted with the private key, block by block (one block is the
     * key's length), so data longer than one block decrypts too.
     */
    public static byte[] decryptDataCompatible(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // The modulus length in bytes, rounded up: a 2048-bit key gives (2048 + 7) / 8 = 256. The
        // cast needs an RSA key.
        int blockSize = (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is decrypted on its own and its plaintext appended, so 512 bytes under a
        // 2048-bit key take two doFinal calls; the last chunk is whatever bytes remain.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
