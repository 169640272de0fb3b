package stubserver;

/** Stand-in server: answers one path (see StubServer for what it may return). */
public interface Handler {
    Object handle(Request r) throws Exception;
}
