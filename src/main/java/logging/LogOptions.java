package logging;

/**
 * Settings a sink is created with (LogConfig).
 */
public interface LogOptions {
}
