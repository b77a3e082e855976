package logging;

/**
 * Optional handler set through LogConfig.Builder.
 */
public interface LogHandler {
}
