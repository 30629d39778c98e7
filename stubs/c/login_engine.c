/* Stand-in for the native login engine (libapm_iptv; the other four libraries are empty): it
 * refuses every activation. native_Login answers once, from a worker thread, with the login
 * message {"cmd":1,"flag":"e","result":-1} ("code expired"); it never sends a success, a
 * heartbeat or a reconnect. native_logout ends the attempt, so a pending answer is dropped. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>

static JavaVM *vm;
static jclass nativeLoginClass;   /* global ref to com.brivetor.login.NativeLogin */
static jmethodID postMessage;     /* static int postMessageFromNative(Object, int, String) */
static jobject weakRef;           /* global ref to the WeakReference<NativeLogin> */
static long session;              /* changed by every login and logout */

JNIEXPORT jstring JNICALL Java_com_brivetor_login_NativeLogin_getPtl_1version(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, "2.0.11-standin");
}

JNIEXPORT void JNICALL Java_com_brivetor_login_NativeLogin_native_1setup(JNIEnv *env, jobject self, jobject ref) {
    /* The class of the calling object, not FindClass; walk up to NativeLogin (it extends Object). */
    jclass cls = (*env)->GetObjectClass(env, self), sup;
    while ((sup = (*env)->GetSuperclass(env, cls)) != NULL && (*env)->GetSuperclass(env, sup) != NULL) cls = sup;
    (*env)->GetJavaVM(env, &vm);
    if (nativeLoginClass != NULL) (*env)->DeleteGlobalRef(env, nativeLoginClass);
    if (weakRef != NULL) (*env)->DeleteGlobalRef(env, weakRef);
    nativeLoginClass = (*env)->NewGlobalRef(env, cls);
    postMessage = (*env)->GetStaticMethodID(env, cls, "postMessageFromNative", "(Ljava/lang/Object;ILjava/lang/String;)I");
    weakRef = (*env)->NewGlobalRef(env, ref);
}

static void *answer(void *arg) {
    JNIEnv *env;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    /* No lock is held here: Java calls native_logout from inside this callback. */
    if ((long) (intptr_t) arg == __atomic_load_n(&session, __ATOMIC_SEQ_CST)) {
        jstring json = (*env)->NewStringUTF(env, "{\"cmd\":1,\"flag\":\"e\",\"result\":-1}");
        (*env)->CallStaticIntMethod(env, nativeLoginClass, postMessage, weakRef, 0, json);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_brivetor_login_NativeLogin_native_1Login(JNIEnv *env, jobject self, jint version,
        jstring mac, jstring code, jstring info) {
    (void) env; (void) self; (void) version; (void) mac; (void) code; (void) info;
    pthread_t t;
    long id = __atomic_add_fetch(&session, 1, __ATOMIC_SEQ_CST);
    if (postMessage != NULL && pthread_create(&t, NULL, answer, (void *) (intptr_t) id) == 0) pthread_detach(t);
}

JNIEXPORT void JNICALL Java_com_brivetor_login_NativeLogin_native_1logout(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    __atomic_add_fetch(&session, 1, __ATOMIC_SEQ_CST);
}
