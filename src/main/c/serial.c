/*
 * Native part of fr.norvodor.sdk.serial.api.SerialPort: opens a tty in raw mode at a given baud
 * rate (termios) and drives its RTS/CTS lines and flow control.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>
#include <sys/ioctl.h>

static speed_t to_speed(jint baudrate)
{
    switch (baudrate) {
    case 50: return B50;
    case 75: return B75;
    case 110: return B110;
    case 134: return B134;
    case 150: return B150;
    case 200: return B200;
    case 300: return B300;
    case 600: return B600;
    case 1200: return B1200;
    case 1800: return B1800;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    case 460800: return B460800;
    case 500000: return B500000;
    case 576000: return B576000;
    case 921600: return B921600;
    case 1000000: return B1000000;
    case 1152000: return B1152000;
    case 1500000: return B1500000;
    case 2000000: return B2000000;
    case 2500000: return B2500000;
    case 3000000: return B3000000;
    case 3500000: return B3500000;
    case 4000000: return B4000000;
    default: return (speed_t) -1;
    }
}

/* Descriptor number held by a java.io.FileDescriptor, -1 when there is none. */
static int get_fd(JNIEnv *env, jobject fileDescriptor)
{
    if (fileDescriptor == NULL) {
        return -1;
    }
    jclass cls = (*env)->GetObjectClass(env, fileDescriptor);
    jfieldID field = (*env)->GetFieldID(env, cls, "fd", "I");
    return (*env)->GetIntField(env, fileDescriptor, field);
}

JNIEXPORT jobject JNICALL
Java_fr_norvodor_sdk_serial_api_SerialPort_open(JNIEnv *env, jobject thiz, jstring path,
                                                jint baudrate, jint flags)
{
    speed_t speed = to_speed(baudrate);
    if (speed == (speed_t) -1) {
        return NULL;
    }

    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(cpath, O_RDWR | O_NOCTTY | flags);
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    if (fd < 0) {
        return NULL;
    }

    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&cfg);
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    cfg.c_cflag |= CLOCAL | CREAD;
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
        close(fd);
        return NULL;
    }

    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jfieldID field = (*env)->GetFieldID(env, cls, "fd", "I");
    jobject fileDescriptor = (*env)->NewObject(env, cls, ctor);
    (*env)->SetIntField(env, fileDescriptor, field, (jint) fd);
    return fileDescriptor;
}

JNIEXPORT void JNICALL
Java_fr_norvodor_sdk_serial_api_SerialPort_close(JNIEnv *env, jobject thiz, jobject fileDescriptor)
{
    int fd = get_fd(env, fileDescriptor);
    if (fd >= 0) {
        close(fd);
    }
}

JNIEXPORT void JNICALL
Java_fr_norvodor_sdk_serial_api_SerialPort_setRts(JNIEnv *env, jobject thiz, jobject fileDescriptor,
                                                  jboolean rts)
{
    int bits = TIOCM_RTS;
    ioctl(get_fd(env, fileDescriptor), rts ? TIOCMBIS : TIOCMBIC, &bits);
}

JNIEXPORT jboolean JNICALL
Java_fr_norvodor_sdk_serial_api_SerialPort_getCts(JNIEnv *env, jobject thiz, jobject fileDescriptor)
{
    int bits = 0;
    if (ioctl(get_fd(env, fileDescriptor), TIOCMGET, &bits) != 0) {
        return JNI_FALSE;
    }
    return (bits & TIOCM_CTS) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_fr_norvodor_sdk_serial_api_SerialPort_setXonXoff(JNIEnv *env, jobject thiz, jobject fileDescriptor,
                                                      jboolean xoffOn)
{
    int fd = get_fd(env, fileDescriptor);
    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) {
        return;
    }
    if (xoffOn) {
        cfg.c_iflag |= IXON | IXOFF;
    } else {
        cfg.c_iflag &= ~(IXON | IXOFF | IXANY);
    }
    tcsetattr(fd, TCSANOW, &cfg);
}

JNIEXPORT void JNICALL
Java_fr_norvodor_sdk_serial_api_SerialPort_setHardwareFlowControl(JNIEnv *env, jobject thiz,
                                                                  jobject fileDescriptor,
                                                                  jboolean hardwareFlowControlOn)
{
    int fd = get_fd(env, fileDescriptor);
    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) {
        return;
    }
    if (hardwareFlowControlOn) {
        cfg.c_cflag |= CRTSCTS;
    } else {
        cfg.c_cflag &= ~CRTSCTS;
    }
    tcsetattr(fd, TCSANOW, &cfg);
}
