/*
 * Writes each message as a line on standard output.
 */
package unnamed;

public final class Log {
    public static void print(String message) {
        System.out.println(message);
    }
}
