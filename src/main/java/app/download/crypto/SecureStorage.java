/*
 * Encrypts and decrypts strings with AES in CBC mode, using keys built from a caller's password.
 * It keeps a salt, a shared IV and a one-byte marker file in the app's private files directory.
 * Keys come from PBKDF2 with HMAC-SHA1 over the stored salt, so one password keeps giving the same
 * key only while the salt file survives. The marker file splits behaviour into a first run and
 * later runs. Both encrypt and decrypt take a first-run path that ends in storeKey writing the
 * marker, and every call after that uses the later-run path.
 */
package app.download.crypto;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secure storage of strings using AES-256 encryption.
 *
 * The encryption key is made from a password provided by the caller.
 * The class generates and saves a random salt and a random initialization
 * vector in the app's files. You can reset all data by deleting those
 * files.
 */
public class SecureStorage {

    /**
     * The length of the IV in bytes.
     */
    public static final int IV_LENGTH = 16;
    /**
     * The length of the key in bytes.
     */
    public static final int KEY_LENGTH = 32;
    /**
     * The marker file written once a key has been stored.
     */
    public static final String ENCRYPTED_MARKER_FILE = "encrypted_with_secure_key";
    /**
     * The context used to access the app's files.
     */
    public Context context;

    /**
     * The key kept in memory.
     */
    public byte[] cachedKey = null;

    /**
     * Creates a new secure storage.
     * @param context  the context used to read and write files
     */
    public SecureStorage(Context context) {
        // The context is kept for openFileInput, openFileOutput and getFilesDir, so every stored
        // file lives in this app's private files directory.
        this.context = context;
    }

    /**
     * Converts given string to an AES key.
     * @param key       the secret
     * @param length    the length of the key in bytes
     * @return          the AES key
     */
    public static SecretKey toAesKey(String key, int length) {
        // The UTF-8 bytes of the string are used directly as key material, passed through
        // ByteUtils.resize with the target length. Unlike deriveKey, there is no salt and no
        // iteration.
        return new SecretKeySpec(ByteUtils.resize(key.getBytes(StandardCharsets.UTF_8), length), "AES");
    }

    /**
     * Deletes the salt, IV and marker files, creates a new IV and sets the
     * key kept in memory.
     */
    private void reset() {
        deleteFile("salt");
        deleteFile("iv");
        deleteFile(ENCRYPTED_MARKER_FILE);
        cachedKey = encrypt(
                "I hope it helped!".getBytes(),
                loadIv(),
                toAesKey("PLACEHOLDER_SECRET", KEY_LENGTH));
    }

    /**
     * Reads the content of a file to given byte array.
     * @param fileName  the file to read
     * @param output    the array to write to
     */
    private void readFile(String fileName, byte[] output) {
        // Loops because read may return fewer bytes than requested. A file shorter than output
        // reaches end of stream, where read returns -1, and this throws. A truncated salt or IV
        // file therefore fails instead of leaving zeros in the array. Bytes beyond output.length
        // are not read.
        try (FileInputStream in = context.openFileInput(fileName)) {
            int totalBytesRead = 0;
            while (totalBytesRead < output.length) {
                int bytesRead = in.read(output, totalBytesRead, output.length - totalBytesRead);
                if (bytesRead > 0) {
                    totalBytesRead += bytesRead;
                } else {
                    throw new RuntimeException("Couldn't read from " + fileName);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read from " + fileName, e);
        }
    }

    /**
     * Stores the key in memory and writes the marker file.
     * @param storedKey the key
     */
    private void storeKey(byte[] storedKey) {
        // Writing the marker is what ends the first-run state. isFirstRun only checks that the
        // file exists, and its single zero byte is never read back.
        cachedKey = storedKey;
        byte[] isEncryptedContent = new byte[1];
        writeFile(ENCRYPTED_MARKER_FILE, isEncryptedContent);
    }

    /**
     * Checks whether a file exists.
     * @param fileName  the name to check
     * @return          true if a file exists
     */
    private boolean fileExists(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    /**
     * Encrypts or decrypts the given data using AES-256.
     * @param data      the data to encrypt/decrypt
     * @param aesKey    the key, must match the key size
     * @param iv        the 128-bit initialization vector (IV)
     * @param encrypt   true=en-, false=decryption
     * @return          the resulting data
     */
    public static byte[] crypt(byte[] data, SecretKey aesKey, byte[] iv, boolean encrypt) {
        try {
            // PKCS#7 padding rounds the ciphertext up to the next 16-byte block, so 5 bytes
            // encrypt to 16 and 16 bytes encrypt to 32. The key length selects AES-128, AES-192 or
            // AES-256, and iv must be 16 bytes. Every security exception, including bad padding
            // when decrypting with the wrong key, is rethrown unchecked.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    aesKey,
                    new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("This is unconceivable!", e);
        }
    }

    /**
     * Runs AES-256 in decryption mode on the given data.
     * @param data          the data to process
     * @param initialVector the initialization vector
     * @return              the resulting data
     */
    public static byte[] decrypt(byte[] data, byte[] initialVector, SecretKey secretKey) {
        return crypt(data, secretKey, initialVector, false);
    }

    /**
     * Derives the AES key from a password.
     * @param password  the password to derive the key from
     * @param length    the key length in bytes
     * @return          the AES key
     */
    private SecretKey deriveKey(String password, int length) {
        // Every call goes through loadSalt. The first call writes a random 32-byte salt file and
        // later calls reuse it, so deleting that file changes every derived key. PBKDF2 runs 100
        // iterations and produces length*8 bits, which is 256 for KEY_LENGTH.
        byte[] salt = loadSalt();
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 100, length*8);
        try {
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = secretKeyFactory.generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            throw new RuntimeException("Deal with exceptions properly!", e);
        }
    }

    /**
     * Deletes an existing file, but does nothing if the file does not exist.
     * @param fileName  the file to delete
     */
    private void deleteFile(String fileName) {
        // File.delete returns false when the file is missing, and that result is ignored.
        File file = new File(context.getFilesDir(), fileName);
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /**
     * Reads an existing file or creates it with random content.
     * @param fileName  the file to read/create
     * @param target    the target array in case of reading
     */
    private void readOrCreate(String fileName, byte[] target) {
        // Random content is written back at once so that later calls read the same bytes. A file
        // that exists but is shorter than target makes readFile throw.
        if (fileExists(fileName)) {
            readFile(fileName, target);
        } else {
            new SecureRandom().nextBytes(target);
            writeFile(fileName, target);
        }
    }

    /**
     * Checks whether this is the first run, that is, whether the marker file
     * does not exist yet.
     * @return true if this is the first run
     */
    private boolean isFirstRun() {
        return !fileExists(ENCRYPTED_MARKER_FILE);
    }

    /**
     * Runs AES-256 in encryption mode on the given data.
     * @param data          the data to process
     * @param initialVector the initialization vector
     * @return              the resulting data
     */
    public static byte[] encrypt(byte[] data, byte[] initialVector, SecretKey secretKey) {
        return crypt(data, secretKey, initialVector, true);
    }

    /**
     * Decrypts given data using AES-256. On the first run the data is
     * decrypted with a key made directly from the password; the result is
     * then encrypted with the PBKDF2-derived key, kept in memory and the
     * marker file is written.
     * @param password          the password for decryption
     * @param encryptedData     the encrypted data
     * @return                  the decrypted data
     */
    private String decryptString(String password, byte[] encryptedData) {
        if (isFirstRun()) {
            // On the first run, encryptedData is taken as raw ciphertext, not Base64. It is
            // decrypted with the password bytes as the key and with the stored IV. The plaintext
            // is then re-encrypted with the PBKDF2 key, and that ciphertext, not the plaintext, is
            // passed to storeKey.
            SecretKey credentialKey = toAesKey(password, KEY_LENGTH);
            // If this loadIv call creates the IV file, the next call reads it back, so both steps
            // use the same 16 bytes.
            byte[] key = decrypt(encryptedData, loadIv(), credentialKey);
            SecretKey derivedKey = deriveKey(password, KEY_LENGTH);
            byte[] encrypted = encrypt(key, loadIv(), derivedKey);
            storeKey(encrypted);
            return new String(key, StandardCharsets.UTF_8);
        } else {
            SecretKey derivedKey = deriveKey(password, KEY_LENGTH);
            // Later runs expect the format that encrypt produces: Base64 of a 16-byte IV followed
            // by ciphertext. A 48-byte decoded value splits into bytes 0 to 15 as the IV and 16 to
            // 47 as ciphertext. Malformed Base64 makes decode throw IllegalArgumentException.
            byte[] raw = Base64.decode(encryptedData, Base64.DEFAULT);
            byte[] decrypted = decrypt(Arrays.copyOfRange(raw, IV_LENGTH, raw.length), Arrays.copyOf(raw, IV_LENGTH), derivedKey);
            return new String(decrypted, StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the key kept in memory.
     * @return  the key
     */
    private byte[] getCachedKey() {
        return cachedKey;
    }

    /**
     * Encrypts the given data with a fresh random IV placed before the result.
     * @param data      the data to encrypt
     * @param secretKey the key
     * @return          the IV followed by the encrypted data
     */
    private byte[] encryptWithRandomIv(byte[] data, SecretKey secretKey) {
        // A fresh IV per call means the same text encrypts to different output each time. The IV
        // sits in clear in the first 16 bytes so decryptString can split it off. Five bytes of
        // data give 16 + 16 = 32 bytes of output.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = encrypt(data, iv, secretKey);
        byte[] output = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, output, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, output, IV_LENGTH, encrypted.length);
        return output;
    }

    /**
     * Writes the given content to a file.
     * @param fileName  the file to write
     * @param content   the content to write
     */
    private void writeFile(String fileName, byte[] content) {
        // Mode 0 is Context.MODE_PRIVATE, so an existing file is replaced rather than appended to.
        try (FileOutputStream out = context.openFileOutput(fileName, 0)) {
            out.write(content);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't write to " + fileName, e);
        }
    }

    /**
     * Loads an existent file containing the IV or creates it with random
     * values.
     * @return  the IV
     */
    private byte[] loadIv() {
        byte[] iv = new byte[IV_LENGTH];
        // Returns the bytes of the "iv" file, the same ones on every call until that file is
        // deleted.
        readOrCreate("iv", iv);
        return iv;
    }

    /**
     * Loads an existent file containing the salt or creates it with random
     * values.
     * @return  the salt
     */
    private byte[] loadSalt() {
        byte[] salt = new byte[32];
        // The salt is 32 bytes, created randomly on first use and read again by every deriveKey
        // call.
        readOrCreate("salt", salt);
        return salt;
    }

    /**
     * Decrypts the given string using AES with a key made from the password.
     * @param password  the password for decryption
     * @param data      the data to decrypt
     * @return          the decrypted data
     */
    public String decrypt(String password, String data) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. On later runs
        // these bytes must be the Base64 text that encrypt returns.
        return decryptString(password, data.getBytes());
    }

    /**
     * Encrypts the given string using AES with a key made from the password.
     * @param password  the password for encryption
     * @param data      the data to encrypt
     * @return          the encrypted data
     */
    public String encrypt(String password, String data) {
        // Both branches return the same format: Base64 without line breaks of the IV followed by
        // the ciphertext. Only the first-run branch also puts that output into cachedKey and
        // writes the marker, which switches decrypt to its later-run path.
        if (isFirstRun()) {
            // The very first time the result is kept in memory and the
            // marker file is written.
            byte[] key = encryptWithRandomIv(data.getBytes(), deriveKey(password, KEY_LENGTH));
            storeKey(key);
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } else {
            SecretKey derivedKey = deriveKey(password, KEY_LENGTH);
            byte[] encrypted = encryptWithRandomIv(data.getBytes(), derivedKey);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }
    }
}
