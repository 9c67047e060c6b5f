package unnamed;

/**
 * Wraps native SMS calls, and separately holds a signal flag that threads can wait on.
 */
public class SmsSender2 {
    
     public SmsSender2() {
         System.out.println("SMS class");
     }
	 private static native boolean b();
    private static native void e();

	public static boolean isSupported(){
                 boolean isRes = b();
		 System.out.println("SMS: isSupported = " + isRes);
         return isRes;
	}
	
	public static void send(){
		e();
		System.out.println("SMS.send with sm");
	}
	
    private boolean signaled;

    /**
	 * Constructor. Always starts in the unsignaled state.
	 * 
	 * @param initialSignal
	 *            ignored
	 */
	public SmsSender2(boolean initialSignal) {
		signaled = false;
	}

	/**
	 * Resets the state to unsignaled.
	 */
	public synchronized void reset() {
		signaled = false;
	}

	/**
	 * Informs waiting threads that an event has occurred.
	 */
	public synchronized void signal() {
		signaled = true;
		notifyAll();
	}

	/**
	 * Wait until a signal is sent.
	 * 
	 * <p>
	 * Note: If the signal has already occurred when you call this method then
	 * the thread will be returned immediately (even though the thread will
	 * still be blocked for entry into the monitor).
	 */
	public synchronized void await() {
		// Loops to ignore spurious wakeups. Interruptions are swallowed, so the only way out is
		// signal().
		while (!signaled) {
			try {
				wait();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns only once timeoutMills has elapsed. signal() wakes it, but the loop waits out the
	 * rest of the time. Remaining time is recomputed each pass, so wait never receives 0, which
	 * would mean wait forever. A timeout of 0 or less returns at once.
	 */
	public synchronized void awaitTimeout(long timeoutMills) {

		long startTime = System.currentTimeMillis();

		for (long elapsed = 0L; elapsed < timeoutMills; elapsed = System.currentTimeMillis() - startTime) {
			try {
				wait(timeoutMills - elapsed);
			} catch( Exception e) {
				
			}	
		}
	}
	
}
