package com.brarerio.system.article;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.StandInTest;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The doctor signed in, a log of the app's requests, and the few steps the article tests share. */
abstract class ArticleTestBase extends StandInTest {

    /** A screen opened from a row of the doctor's "我的" page, as a user does. */
    protected Activity fromMine(int row) {
        return follow(mineRow(row));
    }

    /** Taps a row of the doctor's "我的" page; gives the screen it asks for. */
    protected android.content.Intent mineRow(int row) {
        tab(start(com.brarerio.system.activity.HealthyMainActivity.class), "我的");
        com.brarerio.system.fragment.MineFragment.getInstance().getView().findViewById(row).performClick();
        return next();
    }

    static final String DOCTOR = "13800000004";

    /** Each request the app sent: its path and form fields, e.g. "/cus/doshare token=.. articleId=3". */
    final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void signInAndLog() {
        signIn(DOCTOR, "123456");
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            StringBuilder line = new StringBuilder(request.url().encodedPath());
            if (request.body() instanceof FormBody) {
                FormBody form = (FormBody) request.body();
                for (int i = 0; i < form.size(); i++) {
                    line.append(' ').append(form.name(i)).append('=').append(form.value(i));
                }
            }
            asked.add(line.toString());
            return chain.proceed(request);
        }).build());
    }

    /** How many requests went to this path with all these form fields ("name=value"). */
    int asked(String path, String... fields) {
        int n = 0;
        synchronized (asked) {
            for (String line : asked) {
                List<String> parts = java.util.Arrays.asList(line.split(" "));
                if (parts.get(0).equals(path) && parts.containsAll(java.util.Arrays.asList(fields))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Adds an article to a category; the newest comes first in its lists. */
    JsonObject article(String category, String title) {
        JsonObject a = new JsonObject();
        a.addProperty("category_id", category);
        a.addProperty("title", title);
        a.addProperty("desc", title + "的摘要");
        a.addProperty("time", System.currentTimeMillis() + server.store.table("articles").size());
        return server.store.insert("articles", a);
    }

    void articles(String category, int count) {
        for (int i = 1; i <= count; i++) {
            article(category, category + "类文章" + i);
        }
    }

    /** Taps the view whose text this is, in the screen. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the footer ("加载更多") of an XListView. */
    static void loadMore(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
    }

    /** What a tap on 收藏 in the article page sends: the page's favorite link. */
    void favoriteOnPage(String pageUrl) throws Exception {
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\">收藏").matcher(fetch(new Request.Builder().url(pageUrl)));
        link.find();
        fetch(new Request.Builder().url(server.url() + link.group(1).replace("&amp;", "&")));
    }

    /** What the comment form of the article page sends: its hidden fields and the text. */
    void commentOnPage(String pageUrl, String text) throws Exception {
        java.util.regex.Matcher field = java.util.regex.Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(fetch(new Request.Builder().url(pageUrl)));
        FormBody.Builder form = new FormBody.Builder().add("content", text);
        while (field.find()) {
            form.add(field.group(1), field.group(2));
        }
        fetch(new Request.Builder().url(server.url() + "/article/commentsList").post(form.build()));
    }

    private static String fetch(Request.Builder request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
