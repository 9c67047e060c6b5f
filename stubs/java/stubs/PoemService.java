/*
 * Stand-in for the poem service at http://www.poem-service.example/java/, which can't be had
 * here. It answers the program's four requests on this machine, each computed from the request:
 * step 2 opens a session and gives the value lists of the parameters asked for, step 3 gives the
 * code of the SMS for a known session, /java/email/ records the address of a session, and step 4
 * gives the poem only for a paid session. Payment is the premium SMS, a billing service that is
 * not here, so isPaid always says no and step 4 answers "none".
 *
 * The emulator reaches it as its HTTP proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT),
 * so every request line carries the full URL that the program built.
 * Run: java -cp target/poems-stubs.jar stubs.PoemService [port, 8089 by default]
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PoemService implements Runnable {
    /** The parameter codes the service knows, and the values of each. */
    private static final Map<String, String[]> VALUES = new HashMap<String, String[]>();

    static {
        VALUES.put("9", new String[] { "Анна", "Мария", "Елена", "Ольга", "Сергей", "Александр" });
        VALUES.put("8", new String[] { "18", "25", "30", "40", "50", "60" });
        VALUES.put("7", new String[] { "Спорт", "Музыка", "Путешествия", "Рыбалка", "Книги" });
        VALUES.put("6", new String[] { "Врач", "Учитель", "Инженер", "Бухгалтер", "Программист" });
        VALUES.put("10", new String[] { "Овен", "Телец", "Близнецы", "Рак", "Лев", "Дева", "Весы",
                "Скорпион", "Стрелец", "Козерог", "Водолей", "Рыбы" });
    }

    private final ServerSocket server;
    private final Thread thread;
    /** Each session's requests by step ("2", "3", "email"), as their parameters. */
    private final Map<String, Map<String, Map<String, String>>> sessions =
            new HashMap<String, Map<String, Map<String, String>>>();
    private int lastSession;
    /** The full URL of each request, in order: what the program sent. */
    public final List<String> requests = new Vector<String>();

    public PoemService(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        thread = new Thread(this, "poem service");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new PoemService(port);
        System.out.println("Poem service stand-in on localhost:" + port);
        synchronized (PoemService.class) {
            try {
                PoemService.class.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public void close() throws IOException, InterruptedException {
        server.close();
        thread.join();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine()) {
                }
                String url = requestLine == null ? "" : requestLine.split(" ")[1];
                requests.add(url);
                System.out.println("Poem service stand-in: " + url);
                byte[] body = answer(url).getBytes("UTF-8");
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.out.println("Poem service stand-in: " + e);
                }
            }
        }
    }

    /** Whether the SMS with the session's code was paid for. */
    protected boolean isPaid(String session) {
        return false;
    }

    /** The values of a parameter code, or null for a code the service has no list for. */
    protected String[] valuesOf(String code) {
        return VALUES.get(code);
    }

    synchronized String answer(String url) {
        int query = url.indexOf('?');
        Map<String, String> params = parse(query < 0 ? "" : url.substring(query + 1));
        Map<String, Map<String, String>> session = sessions.get(params.get("session"));
        if (url.indexOf("/java/email/") >= 0) {
            if (session == null || !code(params.get("session")).equals(params.get("code"))) {
                return "none";
            }
            session.put("email", params);
            return "ok";
        }
        String step = params.get("step");
        if ("2".equals(step)) {
            String id = String.valueOf(++lastSession);
            session = new HashMap<String, Map<String, String>>();
            session.put("2", params);
            sessions.put(id, session);
            StringBuffer reply = new StringBuffer("session=" + id + ";");
            for (String key : params.keySet()) {
                String code = key.startsWith("params[") ? key.substring(7, key.length() - 1) : null;
                String[] values = code == null ? null : valuesOf(code);
                if (values != null) {
                    reply.append(code).append("=;");
                    for (int i = 0; i < values.length; i++) {
                        reply.append(i + 1).append('#').append(values[i]).append(';');
                    }
                }
            }
            return reply.toString();
        }
        if (session == null) {
            return "none";
        }
        if ("3".equals(step)) {
            session.put("3", params);
            return code(params.get("session"));
        }
        if ("4".equals(step) && isPaid(params.get("session"))) {
            return poem(session);
        }
        return "none";
    }

    /** The code of the SMS that pays for a session. */
    static String code(String session) {
        return "P" + session + "-" + (Math.abs(("poem" + session).hashCode()) % 10000);
    }

    /** A text made from what the session asked for: the occasion, to whom, the style, the values. */
    private String poem(Map<String, Map<String, String>> session) {
        Map<String, String> asked = session.get("2");
        StringBuffer text = new StringBuffer("Поздравление (повод " + asked.get("reason") + ", кому "
                + asked.get("whom") + ", стиль " + asked.get("style") + ")");
        Map<String, String> chosen = session.get("3");
        for (String key : chosen.keySet()) {
            if (key.startsWith("param_")) {
                String code = key.substring(6);
                String[] values = valuesOf(code);
                int index = Integer.parseInt(chosen.get(key)) - 1;
                text.append('\n').append(values != null && index >= 0 && index < values.length ? values[index] : chosen.get(key));
            }
        }
        return text.toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
