package parse;

/**
 * Listener the map views take for their map data parsing; it declares no callbacks.
 */
public interface AppLogger {
}
