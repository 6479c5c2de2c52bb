// Part of the backend stand-in (see StubServer): the endpoints of member centre, membership, wallet and payments, policies, referrals, services, settings.
package server;

final class WalletApi {

    private WalletApi() {
    }

    static void register(StubServer s) {
    }
}
