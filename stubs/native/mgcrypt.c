/*
 * Stand-in for the native library mgcrypt, which is not in the project: the one member that is called,
 * com.android.base.ui.crypt.MiugoCrypt.Md5Sign(String), giving the MD5 digest of the string's UTF-8
 * bytes as 32 lowercase hex characters. The digest itself is the JDK's java.security.MessageDigest.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_android_base_ui_crypt_MiugoCrypt_Md5Sign(JNIEnv *env, jclass cls, jstring data)
{
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
	jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
	jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
			"(Ljava/lang/String;)Ljava/security/MessageDigest;");
	jmethodID digest = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
	jobject bytes = (*env)->CallObjectMethod(env, data, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
	if ((*env)->ExceptionCheck(env))
		return NULL;
	jobject md5 = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
	if ((*env)->ExceptionCheck(env))
		return NULL;
	jbyteArray sum = (*env)->CallObjectMethod(env, md5, digest, bytes);
	if ((*env)->ExceptionCheck(env))
		return NULL;

	jbyte raw[16];
	char hex[33];
	static const char digits[] = "0123456789abcdef";
	(*env)->GetByteArrayRegion(env, sum, 0, 16, raw);
	for (int i = 0; i < 16; i++) {
		hex[2 * i] = digits[(raw[i] >> 4) & 0xf];
		hex[2 * i + 1] = digits[raw[i] & 0xf];
	}
	hex[32] = '\0';
	return (*env)->NewStringUTF(env, hex);
}
