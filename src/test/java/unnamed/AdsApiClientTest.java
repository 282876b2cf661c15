/*
 * Tests call AdsApiClient against a running backend, after a parsed Login is saved to AppDatabase
 * before each test so that calls run as user 1. Each call reports into a Reply, which the test
 * awaits for its result or code before checking ids, fields or `server.state`. Covered paths are a
 * region-filtered category listing, and an image upload followed by ad creation and read-back.
 * They also cover wallet payment with plan options, the codes 403 and 500 for failed status and
 * failed requests, and payments that are posted once when the reply fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.CustomField;
import com.cydatec.app.modules.panel.model.Login;
import com.cydatec.app.modules.panel.model.PlanAds;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.Json;

/** AdsApiClient's calls against the backend stand-in, signed in as the seed's first user. */
public class AdsApiClientTest extends StandIn {

    /**
     * Rebuilt in signIn before each test, so no state carries over between tests.
     */
    AdsApiClient<Object> client;

    @Before
    public void signIn() {
        client = new AdsApiClient<>(context);
        // Stores user 1 with its token from a login-shaped JSON reply, the same shape the client
        // receives when signing in.
        new AppDatabase(context).saveUser(new Gson().fromJson(
                "{\"status\":\"200\",\"data\":{\"user_data\":{\"id\":\"1\",\"name\":\"علی رضایی\",\"token\":\"token-ali\"}}}", Login.class));
    }

    /**
     * Casts each element to Ads and prints the ids in order, for example "[3]" or "[2, 1]". A
     * non-Ads element throws ClassCastException.
     */
    static String ids(Object ads) {
        List<Long> ids = new ArrayList<>();
        for (Object ad : (List<?>) ads) {
            ids.add(((Ads) ad).getId());
        }
        return ids.toString();
    }

    @Test
    public void categoryListingKeepsToTheStoredRegion() throws Exception {
        SettingsStore settings = new SettingsStore(context);
        // With country 1 and region 10 stored, category 1's listing narrows to ad 3 alone.
        settings.putString("COUNTRY_ID", "1");
        settings.putString("REGION_ID", "10");
        Reply<List<Ads>> result = new Reply<>();
        client.getAllAdsInCategory(1, "free", "2", result);
        assertEquals("[3]", ids(result.await().result));
    }

    @Test
    public void addedAdWithUploadedImageReadsBack() throws Exception {
        Reply<ArrayList> upload = new Reply<>();
        client.uploadImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "temp1", upload);
        // The first entry of the upload reply is the stored image name, which the new ad then
        // references.
        String imageName = (String) upload.await().result.get(0);

        Ads ads = new Ads();
        ads.setTitle("دوچرخه کوهستان");
        ads.setDescription("<p>سالم</p>");
        ads.setTags("دوچرخه");
        ads.setPrice("5000000");
        ads.setCountryCode("1");
        ads.setRegionId(10L);
        ads.setCityId(101L);
        ads.setCategoryId(22L);
        ads.setCurrencyCode("IRT");
        CustomField mileage = new CustomField();
        mileage.setId("4");
        mileage.setValue("300");
        ads.setCustomFields(Collections.singletonList(mileage));
        AdsImageItem image = new AdsImageItem();
        image.setImageName(imageName);
        Reply<Login> added = new Reply<>();
        client.addAds(ads, Collections.singletonList(image), added);
        Login login = added.await().result;
        assertEquals(200L, (long) login.getStatus());

        Reply<List<Ads>> read = new Reply<>();
        // The new ad's id comes back as data.param in the Login reply and is used to read the ad
        // back.
        client.getAdById(login.getData().getParam(), read);
        Ads back = read.await().result.get(0);
        // The read-back carries names for city 101 and category 22 rather than the ids that were
        // sent.
        assertEquals("دوچرخه کوهستان تهران موتورسیکلت", back.getTitle() + " " + back.getCity() + " " + back.getCategoryName());
        assertEquals("کارکرد 300", back.getCustomFields().get(0).getTitle() + " " + back.getCustomFields().get(0).getValue());
        // Fetching the image URL confirms the uploaded file is served with status 200.
        HttpURLConnection served = (HttpURLConnection) new URL(back.getImg().get(0).getUrl()).openConnection();
        assertEquals(200, served.getResponseCode());
    }

    @Test
    public void walletPaymentTakesTheCreditAndUpgradesTheAd() throws Exception {
        Reply<Login> paid = new Reply<>();
        client.payAdsWallet("6", "ok", "no", "no", "no", "ok", paid);
        assertEquals(200L, (long) paid.await().result.getStatus());
        // After paying for ad 6 from the wallet, user 1's credit_user in server state reads
        // 440000.
        assertEquals("440000", Json.str(Json.find(server.state.list("users"), "id", "1"), "credit_user"));

        Reply<List<PlanAds>> plans = new Reply<>();
        client.getPaymentOptions("6", plans);
        List<String> active = new ArrayList<>();
        for (PlanAds plan : plans.await().result) {
            active.add(plan.getType() + " " + plan.getActive());
        }
        // The plan options for ad 6 must then include premium with active 1 and pay_per_post with
        // active 3. The full list is the failure message.
        assertTrue(active.toString(), active.contains("premium 1") && active.contains("pay_per_post 3"));
    }

    @Test
    public void failedStatusGives403AndFailedRequest500() throws Exception {
        Reply<List<Ads>> missing = new Reply<>();
        // An unknown ad id yields code 403, while the stopped server below yields 500.
        client.getAdsForEdit("999", missing);
        assertEquals(403, missing.await().code);

        server.stop();
        Reply<String> page = new Reply<>();
        client.getPageContent("about", page);
        assertEquals(500, page.await().code);
    }

    @Test
    public void aPaymentIsPostedOnceWhenItsAnswerFails() throws Exception {
        AtomicInteger posts = new AtomicInteger();
        // Replacing the root context makes every request answer 401 with an empty body, and counts
        // each request that arrives.
        server.http.removeContext("/");
        server.http.createContext("/", exchange -> {
            posts.incrementAndGet();
            BackendServer.send(exchange, 401, "text/plain", new byte[0]);
        });
        Reply<Login> wallet = new Reply<>();
        client.payAdsWallet("6", "ok", "no", "no", "no", "ok", wallet);
        assertEquals(500, wallet.await().code);
        Reply<Login> online = new Reply<>();
        client.payAds("6", "ok", "no", "no", "no", "ok", online);
        assertEquals(500, online.await().code);
        // Both payment calls report 500, and the counter ends at 2, one post per call, so neither
        // call posts again after its failed answer.
        assertEquals(2, posts.get());
    }
}
