package stubserver;

/**
 * Stand-in server: the paths of one part of the app. register() adds the handlers, seed() the
 * starting data (called on start and on every StubServer.reset()).
 */
public interface Routes {
    void register(StubServer s);

    void seed(Store store);
}
