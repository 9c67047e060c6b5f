/*
 * Example of SmsSender2 on the native SMS stand-in (stubs/native): it does the host's part, loading
 * the library, then asks isSupported, sends, and wakes with signal a second thread that waits in
 * await. Run: stubs/native/run-example.sh
 */
package stubs;

import unnamed.SmsSender2;

public class SmsSender2Example {
    public static void main(String[] args) throws InterruptedException {
        System.loadLibrary("smssender2");
        SmsSender2.isSupported();
        final SmsSender2 sent = new SmsSender2(false);
        Thread waiter = new Thread() {
            public void run() {
                sent.await();
                System.out.println("The waiting thread was woken by the signal.");
            }
        };
        waiter.start();
        SmsSender2.send();
        sent.signal();
        waiter.join();
    }
}
