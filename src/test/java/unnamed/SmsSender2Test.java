/*
 * Checks SmsSender2 as a latch: await blocks until signal and keeps returning until reset.
 * awaitTimeout waits its full time even when signalled early.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmsSender2Test {
    @Test
    public void awaitReturnsAfterASignalUntilResetAndAwaitTimeoutWaitsOutItsTime() throws Exception {
        SmsSender2 signal = new SmsSender2(true);
        Thread waiter = new Thread(signal::await);
        waiter.start();
        waiter.join(200);
        // Still alive after 200 ms means await blocked.
        assertTrue("await returned before the signal", waiter.isAlive());
        signal.signal();
        waiter.join(2000);
        assertFalse(waiter.isAlive());
        // Once signalled, await returns at once on this thread as well.
        signal.await();

        signal.reset();
        Thread again = new Thread(signal::await);
        again.start();
        again.join(200);
        assertTrue("await returned after reset", again.isAlive());
        signal.signal();
        again.join(2000);

        long start = System.currentTimeMillis();
        new Thread(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            signal.signal();
        }).start();
        signal.awaitTimeout(400);
        // Signalled at 50 ms, yet the wait lasts the whole 400 ms.
        assertTrue(System.currentTimeMillis() - start >= 400);
    }
}
