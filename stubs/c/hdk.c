/* Stand-in for the device's native GPIO library `hdk` (the JNI side of
 * fr.norvodor.sdk.hdk.system.Gpio: get and set). On the device each GPIO path is a device node
 * holding "0" or "1"; here each path lives under a root directory, so "/dev/X" is the file
 * <root>/dev/X. The root is the Java system property "hdk.root", else <java.io.tmpdir>/hdk.
 * The device side makes a node by creating its file and changes an input by writing it; a path
 * with no node fails to open, as on the device.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define RESULT_OK 0
#define RESULT_ERROR 1
#define RESULT_ERROR_OPEN_FAIL 2

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, system);
    return value;
}

/* Builds <root><path> into out; returns 0 on success. */
static int node_path(JNIEnv *env, jstring path, char *out, size_t size) {
    const char *suffix = "";
    jstring root = property(env, "hdk.root");
    if (root == NULL) {
        root = property(env, "java.io.tmpdir");
        suffix = "/hdk";
    }
    if (root == NULL || path == NULL) {
        return -1;
    }
    const char *r = (*env)->GetStringUTFChars(env, root, NULL);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int n = snprintf(out, size, "%s%s%s", r, suffix, p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    (*env)->ReleaseStringUTFChars(env, root, r);
    return (n < 0 || (size_t) n >= size) ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_fr_norvodor_sdk_hdk_system_Gpio_get(JNIEnv *env, jclass clazz, jstring path) {
    char file[4096];
    char buf[16];
    if (node_path(env, path, file, sizeof(file)) != 0) {
        return -1;
    }
    int fd = open(file, O_RDONLY);
    if (fd < 0) {
        return -1;
    }
    ssize_t n = read(fd, buf, sizeof(buf) - 1);
    close(fd);
    if (n <= 0) {
        return -1;
    }
    buf[n] = '\0';
    return atoi(buf);
}

JNIEXPORT jint JNICALL Java_fr_norvodor_sdk_hdk_system_Gpio_set(JNIEnv *env, jclass clazz, jstring path, jint val) {
    char file[4096];
    char buf[16];
    if (node_path(env, path, file, sizeof(file)) != 0) {
        return RESULT_ERROR_OPEN_FAIL;
    }
    int fd = open(file, O_WRONLY | O_TRUNC);
    if (fd < 0) {
        return RESULT_ERROR_OPEN_FAIL;
    }
    int len = snprintf(buf, sizeof(buf), "%d\n", (int) val);
    ssize_t n = write(fd, buf, len);
    close(fd);
    return n == len ? RESULT_OK : RESULT_ERROR;
}
