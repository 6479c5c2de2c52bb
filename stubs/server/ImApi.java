// Part of the backend stand-in (see StubServer): the endpoints of messages between users.
package server;

final class ImApi {

    private ImApi() {
    }

    static void register(StubServer s) {
    }
}
