// Part of the backend stand-in (see StubServer): the endpoints of the cargo/route board, publishing and carriage records.
package server;

final class TaskApi {

    private TaskApi() {
    }

    static void register(StubServer s) {
    }
}
