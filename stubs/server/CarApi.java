// Part of the backend stand-in (see StubServer): the endpoints of my cars and the verifications (real name, driver, company).
package server;

final class CarApi {

    private CarApi() {
    }

    static void register(StubServer s) {
    }
}
