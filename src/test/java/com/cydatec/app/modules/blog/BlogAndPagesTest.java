/*
 * Drives the blog list, single posts and the web-page screen through their intents and clicks,
 * then waits on adapter counts, fields or toasts, since each screen loads from the test server
 * asynchronously. The list's slider and category strip reload the posts in place, and a post row
 * or post slide starts BlogPostActivity with the post's id. Some tests swap a server method
 * through register to fail an answer or hold it back. They then use settle to let late answers
 * land, proving that one page is asked for once and that a late category answer does not replace a
 * newer pick.
 */
package com.cydatec.app.modules.blog;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.activity.PageTest;
import com.cydatec.app.modules.blog.activity.BlogActivity;
import com.cydatec.app.modules.blog.activity.BlogPostActivity;
import com.cydatec.app.modules.other.activity.WebViewShowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BlogMethods;
import backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The blog list, a blog post and the drawer's pages, against the backend stand-in.
 */
public class BlogAndPagesTest extends PageTest {

    /**
     * Reads the HTML last handed to loadDataWithBaseURL from Robolectric's WebView shadow; with
     * nothing loaded the shadow's record is null and this throws, so callers make sure content has
     * loaded first.
     */
    public static String shownHtml(android.webkit.WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theBlogListsPostsWithItsCategoriesAndSlider() {
        BlogActivity blog = open(BlogActivity.class, new Intent(context, BlogActivity.class));
        // The seed blog has three posts, two categories and a slider, and each arrives separately,
        // so all three are waited for.
        waitFor(() -> blog.postAdapter.getItemCount() == 3 && blog.categoriesRecycler.getAdapter().getItemCount() == 2
                && blog.sliderItems != null);
        assertEquals("وبلاگ", blog.titleView.getText().toString());
        assertEquals("نسخه جدید برنامه", blog.postAdapter.posts.get(0).getTitle());
        assertEquals(View.VISIBLE, blog.slider.getVisibility());

        // the first slide opens post 1, the second shows category 2
        blog.slider.setCurrentPosition(0);
        // Slides are clicked through their views; the first slide points at a post and starts the
        // post screen with its id.
        blog.slider.getCurrentSlider().getView().performClick();
        Intent slide = shadowOf(blog).getNextStartedActivity();
        assertEquals(BlogPostActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("1", slide.getStringExtra("post_id"));
        blog.slider.setCurrentPosition(1);
        blog.slider.getCurrentSlider().getView().performClick();
        // The second slide points at a category: instead of a new screen, the list reloads with
        // that category's single post, the title turns to the category's name and the slider
        // hides.
        waitFor(() -> blog.postAdapter.getItemCount() == 1);
        assertEquals("اخبار", blog.titleView.getText().toString());
        assertEquals(View.GONE, blog.slider.getVisibility());

        // a category of the strip shows its own posts under its name
        row(blog.categoriesRecycler, 0).performClick();
        waitFor(() -> blog.postAdapter.getItemCount() == 2);
        assertEquals("راهنما", blog.titleView.getText().toString());

        row(blog.postsRecycler, 0).performClick();
        Intent post = shadowOf(blog).getNextStartedActivity();
        assertEquals(BlogPostActivity.class.getName(), post.getComponent().getClassName());
        // The first post listed in this category has id 2, so the row's intent carries "2".
        assertEquals("2", post.getStringExtra("post_id"));
    }

    /**
     * Waits for the first page and the slider but not for the category strip, which a caller must
     * wait for itself when it needs it.
     */
    public BlogActivity openBlog() {
        BlogActivity blog = open(BlogActivity.class, new Intent(context, BlogActivity.class));
        waitFor(() -> blog.postAdapter.getItemCount() == 3 && blog.sliderItems != null);
        return blog;
    }

    /** Lets the answers still on their way arrive: the main looper runs for about a second. */
    public static void settle() throws InterruptedException {
        // Fifty rounds of a 20 ms sleep give answers still being produced real time to come back,
        // and each idle() then runs the callbacks they posted.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCategorySlideWorksWhenTheCategoriesFailedToLoad() {
        // Only the category list fails; the posts and the slider still load.
        server.register("blog-categories", call -> Json.fail("500", "خطا"));
        BlogActivity blog = openBlog();
        blog.slider.setCurrentPosition(1);
        blog.slider.getCurrentSlider().getView().performClick();
        waitFor(() -> blog.postAdapter.getItemCount() == 1);
        // Without the category list, the slide's posts still show, but the title stays the blog's
        // own, as no category name is known.
        assertEquals("وبلاگ", blog.titleView.getText().toString());
    }

    @Test
    public void theListsEndAsksForTheNextPageOnceUntilItArrives() throws Exception {
        BlogActivity blog = openBlog();
        // each page is counted and answered a little late, so the list's end is reached again first
        AtomicInteger asked = new AtomicInteger();
        // Registered after openBlog, so only later pages go through this counting handler; each
        // answer is held 300 ms before the usual posts are returned.
        server.register("blog-posts", call -> {
            asked.incrementAndGet();
            Thread.sleep(300);
            return BlogMethods.posts(call);
        });
        // NestedScrollView keeps its scroll listener in a private field; reading it lets the test
        // call the listener directly instead of scrolling.
        java.lang.reflect.Field listener = NestedScrollView.class.getDeclaredField("mOnScrollChangeListener");
        listener.setAccessible(true);
        NestedScrollView.OnScrollChangeListener scrolled = (NestedScrollView.OnScrollChangeListener) listener.get(blog.scrollView);
        // The scroll offset at the bottom is the content's height minus the view's own height,
        // e.g. content 2400 px tall in a 1920 px view gives 480.
        int end = blog.scrollView.getChildAt(0).getMeasuredHeight() - blog.scrollView.getMeasuredHeight();
        scrolled.onScrollChange(blog.scrollView, 0, end, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The end is reached a second time while the first request may still be outstanding, and
        // it must not start another.
        scrolled.onScrollChange(blog.scrollView, 0, end, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> blog.page > 2);
        settle();
        assertEquals(1, asked.get());
        // page names the next page to ask for: 2 after the first page, 3 after the second, from
        // one request for the two scrolls.
        assertEquals(3, blog.page);
    }

    @Test
    public void aCategoryPickedWhileAnotherLoadsShowsOnlyItsOwnPosts() throws Exception {
        BlogActivity blog = openBlog();
        // openBlog does not wait for the strip, so this test waits before clicking its row.
        waitFor(() -> blog.categoriesRecycler.getAdapter().getItemCount() == 2);
        row(blog.categoriesRecycler, 0).performClick();
        blog.slider.setCurrentPosition(1);
        // The slide's category is picked right after the strip's, so the two answers race, and the
        // test expects the later pick's posts and title.
        blog.slider.getCurrentSlider().getView().performClick();
        waitFor(() -> blog.page > 1);
        // page > 1 shows an answer was handled; settle then lets the other one land before the
        // check.
        settle();
        assertEquals("اخبار", blog.titleView.getText().toString());
        assertEquals(1, blog.postAdapter.getItemCount());
    }

    @Test
    public void aPostShowsItsContentAndAMissingOneGoesBack() {
        // Post 1 comes from the server; its title, view count and HTML content are checked once it
        // has loaded.
        BlogPostActivity post = open(BlogPostActivity.class, new Intent(context, BlogPostActivity.class).putExtra("post_id", "1"));
        waitFor(() -> post.post != null);
        assertEquals("چگونه آگهی ثبت کنیم", post.titleView.getText().toString());
        assertEquals("11", post.viewsView.getText().toString());
        assertTrue(shownHtml(post.contentView).contains("از منوی ثبت آگهی، دسته بندی را انتخاب کنید."));

        post.shareButton.performClick();
        // The share button starts a chooser that carries the share intent in EXTRA_INTENT, and its
        // text is the app's prefix, the title and the link on separate lines.
        Intent share = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ارسال شده از اپلیکیشن \nچگونه آگهی ثبت کنیم\nhow-to-post", share.getStringExtra(Intent.EXTRA_TEXT));
        post.linkButton.performClick();
        Intent tab = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("how-to-post", tab.getDataString());
        // The Custom Tabs session extra shows that the link opens as a custom tab rather than a
        // plain view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // An unknown post id gets an error answer, after which the screen shows a toast and
        // finishes.
        BlogPostActivity missing = open(BlogPostActivity.class, new Intent(context, BlogPostActivity.class).putExtra("post_id", "99"));
        waitFor(missing::isFinishing);
        assertEquals("خطایی در نمایش مطلب مورد نظر وجود دارد.", ShadowToast.getTextOfLatestToast());

        BlogPostActivity none = open(BlogPostActivity.class, new Intent(context, BlogPostActivity.class));
        // Without a post_id the screen finishes at once, with no server wait, and goes to the blog
        // list.
        assertTrue(none.isFinishing());
        assertEquals(BlogActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertEquals(none.getString(R.string.activity_blog_post_notFoundPost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageShowsItsContentByTypeOrFromItsExtras() throws Exception {
        WebViewShowActivity about = open(WebViewShowActivity.class, new Intent(context, WebViewShowActivity.class)
                .putExtra("type", "about").putExtra("title", "درباره ما"));
        // The about page is fetched by its type, so the test waits for the WebView's first load.
        waitFor(() -> shadowOf(about.webView).getLastLoadDataWithBaseURL() != null);
        assertEquals("درباره ما", about.titleView.getText().toString());
        assertTrue(shownHtml(about.webView).contains("نیازمندی های آنلاین برای خرید و فروش آسان."));

        WebViewShowActivity given = open(WebViewShowActivity.class, new Intent(context, WebViewShowActivity.class)
                .putExtra("type", "webview_text").putExtra("title", "راهنما").putExtra("content", "<p>متن راهنما</p>"));
        // The webview_text type shows the content extra as given, with no request, so it is
        // checked without waiting.
        assertTrue(shownHtml(given.webView).contains("<p>متن راهنما</p>"));

        WebViewShowActivity unknown = open(WebViewShowActivity.class, new Intent(context, WebViewShowActivity.class)
                .putExtra("type", "nothing").putExtra("title", "هیچ"));
        // A type the server does not know ends in the generic API-error toast.
        waitFor(() -> unknown.getString(R.string.error_api).equals(ShadowToast.getTextOfLatestToast()));

        // missing extras: home, and no page is asked for
        WebViewShowActivity none = open(WebViewShowActivity.class, new Intent(context, WebViewShowActivity.class));
        // Without extras the screen finishes at once and starts the main screen with an error
        // toast.
        assertTrue(none.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        String home = "خطایی رخ داده است دوباره امتحان نمایید";
        assertEquals(home, ShadowToast.getTextOfLatestToast());
        // Same pacing as settle, about a second; the toast is unchanged afterwards, so no failing
        // request followed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(home, ShadowToast.getTextOfLatestToast());
    }
}
