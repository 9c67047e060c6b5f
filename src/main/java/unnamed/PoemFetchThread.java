package unnamed;

/**
 * Asks the poem service for the poem (step 4) on a thread of its own.
 */
public final class PoemFetchThread extends Thread {
    private PoemMakerScreen screen;

    public PoemFetchThread(PoemMakerScreen screen) {
        this.screen = screen;
    }

    public void run() {
        byte[] data = HttpFetchThread.get(screen, PoemMakerScreen.step4Url(screen));
        if (data != null) {
            PoemMakerScreen.onPoemAnswer(screen, data);
        }
    }
}
