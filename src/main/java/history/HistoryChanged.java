package history;

/**
 * Posted by HistoryManager2 after a text translation is saved; the text history list reloads on it.
 */
public final class HistoryChanged {
}
