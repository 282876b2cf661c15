/*
 * Checks BlogApi against the in-process backend. Every post in the category-1 listing must be
 * filed under category 1 in the server's blog_posts state. The single-post fetch must return the
 * same title, one more view and an image URL under the server's images path.
 */
package unnamed;

import com.cydatec.app.modules.blog.model.BlogModel;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** BlogApi against the backend stand-in, started in-process from its seed. */
public class BlogApiTest extends StandIn {

    public BlogApi api;

    @Before
    public void makeClient() {
        api = new BlogApi(context);
    }

    @Test
    public void categoryListingAndOnePost() throws Exception {
        Reply<List<BlogModel>> listing = new Reply<>();
        api.getCategoryPosts(1, "1", listing);
        List<BlogModel> posts = listing.await().result;
        assertTrue(posts.size() > 0);
        for (BlogModel post : posts) {
            assertEquals("1", Json.str(Json.find(server.state.list("blog_posts"), "id", String.valueOf(post.getId())), "category_id"));
        }

        BlogModel first = posts.get(0);
        Reply<List<BlogModel>> one = new Reply<>();
        api.getPost(String.valueOf(first.getId()), one);
        BlogModel post = one.await().result.get(0);
        assertEquals(first.getTitle(), post.getTitle());
        // Fetching the post alone counts a view, so its count is the listing's count plus one.
        assertEquals(first.getViews() + 1, (long) post.getViews());
        assertTrue(post.getImg(), post.getImg().startsWith(server.url() + "images/"));
    }
}
