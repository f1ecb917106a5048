/*
 * Encrypts a string with RSA and returns the result as a single-line Base64 string. The string
 * entry point makes a fresh 1024-bit key pair, encrypts the text's bytes with its public key
 * through the byte-level overload, and returns null if any step throws.
 */
package org.velreren.android.video.ui.account.util;

import android.util.Base64;

import com.iqiyi.psdk.base.utils.ExceptionLogger;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class VCEncrypt {
	// 每次调用都生成新的密钥对，用其公钥加密后返回Base64结果
	public static String encrypt(String datasource) {
		try {
			KeyPair kp = genKeyPair(1024);
			// getBytes() uses the platform default charset. RSA encrypts only one block, so input
			// longer than a 1024-bit key allows makes doFinal throw, and this method then returns
			// null.
			byte[] encrypt = encrypt(
					datasource.getBytes(),
					kp.getPublic());
			// NO_WRAP keeps the Base64 text on one line with no line breaks.
			return new String(Base64.encode(encrypt, Base64.NO_WRAP));
		} catch (Exception e) {
			ExceptionLogger.printStackTrace(e);
			// Callers must handle null, because every exception, including an unsupported
			// algorithm or oversized input, ends here.
			return null;
		}
	}

	
	/**
	 * 随机生成密钥对
	 */
	public static KeyPair genKeyPair(int keyLength) throws Exception {
		// KeyPairGenerator类用于生成公钥和密钥对，基于RSA算法生成对象
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
		// 初始化密钥对生成器
		keyPairGen.initialize(keyLength);
		// 生成一个密钥对，保存在keyPair中
		KeyPair keyPair = keyPairGen.generateKeyPair();
		return keyPair;
	}
	
    /**
     * 公钥加密过程
     *
     * @param plainTextData 明文数据
     * @param publicKey     公钥
     * @return 密文数据
     * @throws Exception 加密过程中的异常信息
     */
	public static byte[] encrypt(byte[] plainTextData, PublicKey publicKey) throws Exception {
		// 实例化密码器
		Cipher cipher = Cipher.getInstance("RSA");
		// 初始化密码器（公钥加密模型）
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// 执行加密操作
		return cipher.doFinal(plainTextData);
	}	
}
