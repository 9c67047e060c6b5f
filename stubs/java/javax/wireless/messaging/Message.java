/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which no registry serves: only the
 * members the program and the SMS stand-in call. It is on the build's class path and the
 * emulator's, never in the application JAR.
 */
package javax.wireless.messaging;

public interface Message {
}
