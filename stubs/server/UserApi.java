// Part of the backend stand-in (see StubServer): the endpoints of accounts — the version check,
// SMS codes, register, login, password reset and activation.
package server;

final class UserApi {

    private UserApi() {
    }

    static void register(StubServer s) {
    }
}
