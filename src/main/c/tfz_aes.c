/*
 * libtfz_aes: AESUtil 的本地实现。
 * AES-128/ECB/PKCS5Padding，密钥为 key 的 MD5(16字节)，密文为标准 Base64。
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <openssl/evp.h>

static void md5_key(const char *key, unsigned char out[16]) {
    unsigned int len = 0;
    EVP_Digest(key, strlen(key), out, &len, EVP_md5(), NULL);
}

/* encrypt != 0 加密，否则解密；返回写入长度，失败返回 -1 */
static int aes_ecb(int encrypt, const unsigned char *in, int in_len, const char *key, unsigned char *out) {
    unsigned char k[16];
    int len = 0, total = 0;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    md5_key(key, k);
    if (!ctx || !EVP_CipherInit_ex(ctx, EVP_aes_128_ecb(), NULL, k, NULL, encrypt)
            || !EVP_CipherUpdate(ctx, out, &len, in, in_len)) {
        EVP_CIPHER_CTX_free(ctx);
        return -1;
    }
    total = len;
    if (!EVP_CipherFinal_ex(ctx, out + total, &len)) {
        EVP_CIPHER_CTX_free(ctx);
        return -1;
    }
    EVP_CIPHER_CTX_free(ctx);
    return total + len;
}

JNIEXPORT jstring JNICALL Java_com_ralrirex_mobile_utils_AESUtil_encrypt(JNIEnv *env, jclass clazz, jstring data, jstring key) {
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    int in_len = strlen(in);
    unsigned char *cipher = malloc(in_len + 32);
    unsigned char *b64 = malloc((in_len + 32) * 4 / 3 + 4);
    jstring result = NULL;
    int len = aes_ecb(1, (const unsigned char *) in, in_len, k, cipher);
    if (len >= 0) {
        EVP_EncodeBlock(b64, cipher, len);
        result = (*env)->NewStringUTF(env, (const char *) b64);
    }
    free(cipher);
    free(b64);
    (*env)->ReleaseStringUTFChars(env, data, in);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_ralrirex_mobile_utils_AESUtil_decrypt(JNIEnv *env, jclass clazz, jstring data, jstring key) {
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    int in_len = strlen(in);
    unsigned char *cipher = malloc(in_len + 4);
    unsigned char *plain = malloc(in_len + 4);
    jstring result = NULL;
    int len = EVP_DecodeBlock(cipher, (const unsigned char *) in, in_len);
    /* EVP_DecodeBlock 不去掉 '=' 填充对应的字节 */
    if (len > 0 && in_len > 0 && in[in_len - 1] == '=') len--;
    if (len > 0 && in_len > 1 && in[in_len - 2] == '=') len--;
    if (len >= 0) {
        len = aes_ecb(0, cipher, len, k, plain);
    }
    if (len >= 0) {
        plain[len] = 0;
        result = (*env)->NewStringUTF(env, (const char *) plain);
    }
    free(cipher);
    free(plain);
    (*env)->ReleaseStringUTFChars(env, data, in);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return result;
}
