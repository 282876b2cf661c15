package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.CustomField;
import com.cydatec.app.modules.panel.model.Login;
import com.cydatec.app.modules.panel.model.PlanAds;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.Json;

/** AdsApiClient's calls against the backend stand-in, signed in as the seed's first user. */
@RunWith(RobolectricTestRunner.class)
public class AdsApiClientTest {

    Context context;
    BackendServer server;
    AdsApiClient<Object> client;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandIn.start(context);
        new AppDatabase(context).saveUser(new Gson().fromJson(
                "{\"status\":\"200\",\"data\":{\"user_data\":{\"id\":\"1\",\"name\":\"علی رضایی\",\"token\":\"token-ali\"}}}", Login.class));
        client = new AdsApiClient<>(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Collects what one call hands back: its result, or "failure N". */
    static class Result<T> implements AdsApiClient.ApiCallback<T> {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onSuccess(T result) {
            got.add(result);
        }

        @Override
        public void onFailure(int errorCode) {
            got.add("failure " + errorCode);
        }

        Object await() throws InterruptedException {
            StandIn.await(() -> !got.isEmpty());
            return got.get(0);
        }
    }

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
        settings.putString("COUNTRY_ID", "1");
        settings.putString("REGION_ID", "10");
        Result<List<Ads>> result = new Result<>();
        client.getAllAdsInCategory(1, "free", "2", result);
        assertEquals("[3]", ids(result.await()));
    }

    @Test
    public void addedAdWithUploadedImageReadsBack() throws Exception {
        Result<ArrayList> upload = new Result<>();
        client.uploadImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "temp1", upload);
        String imageName = (String) ((List<?>) upload.await()).get(0);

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
        Result<Login> added = new Result<>();
        client.addAds(ads, Collections.singletonList(image), added);
        Login login = (Login) added.await();
        assertEquals(200L, (long) login.getStatus());

        Result<List<Ads>> read = new Result<>();
        client.getAdById(login.getData().getParam(), read);
        Ads back = ((List<Ads>) read.await()).get(0);
        assertEquals("دوچرخه کوهستان تهران موتورسیکلت", back.getTitle() + " " + back.getCity() + " " + back.getCategoryName());
        assertEquals("کارکرد 300", back.getCustomFields().get(0).getTitle() + " " + back.getCustomFields().get(0).getValue());
        HttpURLConnection served = (HttpURLConnection) new URL(back.getImg().get(0).getUrl()).openConnection();
        assertEquals(200, served.getResponseCode());
    }

    @Test
    public void walletPaymentTakesTheCreditAndUpgradesTheAd() throws Exception {
        Result<Login> paid = new Result<>();
        client.payAdsWallet("6", "ok", "no", "no", "no", "ok", paid);
        assertEquals(200L, (long) ((Login) paid.await()).getStatus());
        assertEquals("440000", Json.str(Json.find(server.state.list("users"), "id", "1"), "credit_user"));

        Result<List<PlanAds>> plans = new Result<>();
        client.getPaymentOptions("6", plans);
        List<String> active = new ArrayList<>();
        for (PlanAds plan : (List<PlanAds>) plans.await()) {
            active.add(plan.getType() + " " + plan.getActive());
        }
        assertTrue(active.toString(), active.contains("premium 1") && active.contains("pay_per_post 3"));
    }

    @Test
    public void failedStatusGives403AndFailedRequest500() throws Exception {
        Result<List<Ads>> missing = new Result<>();
        client.getAdsForEdit("999", missing);
        assertEquals("failure 403", missing.await());

        server.stop();
        Result<String> page = new Result<>();
        client.getPageContent("about", page);
        assertEquals("failure 500", page.await());
    }
}
