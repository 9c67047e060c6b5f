/*
 * Stand-in for the phone's native SMS library behind unnamed.SmsSender2, whose native methods b
 * and e it provides: b answers that SMS is supported, e records a send as a line on standard
 * output. Built and run with the example by stubs/native/run-example.sh.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL Java_unnamed_SmsSender2_b(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_unnamed_SmsSender2_e(JNIEnv *env, jclass cls)
{
    printf("SMS stand-in: a message was sent\n");
    fflush(stdout);
}
