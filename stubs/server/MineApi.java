// Part of the backend stand-in (see StubServer): the endpoints of the doctor side's my page, bank card, QR code, records, sign-in, gifts, invite, feedback and registration.
package server;

final class MineApi {

    private MineApi() {
    }

    static void register(StubServer s) {
    }
}
