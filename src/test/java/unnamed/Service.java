package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.PoemService;

/**
 * The poem service stand-in on this machine as the emulator's HTTP proxy, and the SMS stand-in's
 * outbox. Only here can a session be paid for, and a parameter's values be withheld.
 */
final class Service {
    static PoemService service;
    static volatile boolean paid;
    static final Set<String> withheld = new HashSet<String>();
    static final File outbox = new File("target/sms-outbox.txt");
    private static int port;

    static void start() throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("sms.outbox", outbox.getPath());
        }
        service = new PoemService(port) {
            protected boolean isPaid(String session) {
                return paid;
            }

            protected String[] valuesOf(String code) {
                return withheld.contains(code) ? null : super.valuesOf(code);
            }
        };
    }

    static void stop() throws Exception {
        service.close();
    }

    /** The last request whose URL holds part. */
    static String request(String part) {
        List<String> requests = service.requests;
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains(part)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** The last message the SMS stand-in sent. */
    static String lastSms() throws IOException {
        List<String> lines = Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
        return lines.get(lines.size() - 1);
    }
}
