// Part of the backend stand-in (see StubServer): the endpoints of the doctor side's articles, search, favorites, comments and publishing.
package server;

final class ArticleApi {

    private ArticleApi() {
    }

    static void register(StubServer s) {
    }
}
