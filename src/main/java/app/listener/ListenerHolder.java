/*
 * Keeps one process-wide MapActionListener in a static field, null until assigned.
 */
package app.listener;

public class ListenerHolder {
    public static MapActionListener current;
}
