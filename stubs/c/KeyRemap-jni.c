/* Stand-in for the device's native scancode remapper libKeyRemap-jni.so, loaded by
 * fr.norvodor.cpcframework.cpcscancoderemapping.KeyRemapper. It keeps the remappings it is given
 * in the process, one per scancode: a key define name, or the key's own label once the key is
 * switched to a shortcut session (scancodes 3, 4, 5 are P1, P2, P3, as KeyMapperImpl numbers
 * them). An unmapped scancode answers "".
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_KEYS 128

static struct { int key; char *value; } table[MAX_KEYS];
static int count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int find(int key)
{
    for (int i = 0; i < count; i++)
        if (table[i].key == key)
            return i;
    return -1;
}

static void drop(int i)
{
    free(table[i].value);
    table[i] = table[--count];
}

static void put(int key, const char *value)
{
    pthread_mutex_lock(&lock);
    int i = find(key);
    if (i >= 0) {
        free(table[i].value);
        table[i].value = strdup(value);
    } else if (count < MAX_KEYS) {
        table[count].key = key;
        table[count].value = strdup(value);
        count++;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_fr_norvodor_cpcframework_cpcscancoderemapping_KeyRemapper_switchToShortcut(JNIEnv *env, jclass cls, jint key)
{
    char label[16];
    snprintf(label, sizeof label, "P%d", (int) key - 2);
    put(key, label);
}

JNIEXPORT void JNICALL
Java_fr_norvodor_cpcframework_cpcscancoderemapping_KeyRemapper_remap(JNIEnv *env, jclass cls, jint key, jstring keyCode)
{
    if (keyCode == NULL)
        return;
    const char *value = (*env)->GetStringUTFChars(env, keyCode, NULL);
    if (value == NULL)
        return;
    put(key, value);
    (*env)->ReleaseStringUTFChars(env, keyCode, value);
}

JNIEXPORT void JNICALL
Java_fr_norvodor_cpcframework_cpcscancoderemapping_KeyRemapper_removeRemapping(JNIEnv *env, jclass cls, jint key)
{
    pthread_mutex_lock(&lock);
    int i = find(key);
    if (i >= 0)
        drop(i);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_fr_norvodor_cpcframework_cpcscancoderemapping_KeyRemapper_removeAllRemappings(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    while (count > 0)
        drop(count - 1);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL
Java_fr_norvodor_cpcframework_cpcscancoderemapping_KeyRemapper_getRemapping(JNIEnv *env, jclass cls, jint key)
{
    pthread_mutex_lock(&lock);
    int i = find(key);
    jstring result = (*env)->NewStringUTF(env, i >= 0 ? table[i].value : "");
    pthread_mutex_unlock(&lock);
    return result;
}
