package unnamed;

/**
 * Registers the e-mail address with the poem service on a thread of its own.
 */
public final class EmailFetchThread extends Thread {
    private PoemMakerScreen screen;

    public EmailFetchThread(PoemMakerScreen screen) {
        this.screen = screen;
    }

    public void run() {
        byte[] data = HttpFetchThread.get(screen, PoemMakerScreen.emailUrlOf(screen));
        if (data != null) {
            PoemMakerScreen.onEmailResponse(screen, data);
        }
    }
}
