/**
 * Receives the log of a build: messages, and a closing message with its status (1 failed, 4 done).
 */
public interface Callback
{
    void logMessage(String message);
    void logResult(String message, int status);
}
