// Part of the backend stand-in (see StubServer): the endpoints of the doctor side's orders, order chat, common phrases and notices.
package server;

final class OrderApi {

    private OrderApi() {
    }

    static void register(StubServer s) {
    }
}
