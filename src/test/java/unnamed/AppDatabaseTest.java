/*
 * Exercises AppDatabase directly under Robolectric, with no server involved. Objects are built
 * from JSON with Gson, as the app would receive them, and are read back through the store or
 * through AppUtils.getAuthParams, which reports the saved user.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.Place;
import com.cydatec.app.modules.panel.model.Login;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The store's own rules that the sync tests do not reach: favourites, the signed-in user from a
 * login reply, the synthetic "all" entries; and an ad surviving Gson and a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A field initializer, so each test method gets its own AppDatabase object, since JUnit builds
     * a new test instance per method.
     */
    private final AppDatabase db = new AppDatabase(context);

    @Test
    public void favouritesAddTwiceAndRemoveTogether() {
        // Adding id 7 twice keeps both rows, so the count is 2. One removeFavorite deletes both
        // and returns true, and a second finds none and returns false, leaving 9 as the first
        // favourite.
        db.addFavorite("7");
        db.addFavorite("7");
        db.addFavorite("9");
        assertEquals(2, db.getFavoritesById("7").size());
        assertTrue(db.removeFavorite("7"));
        assertFalse(db.removeFavorite("7"));
        assertEquals(0, db.getFavoritesById("7").size());
        assertEquals(Long.valueOf(9), db.getFavorites().get(0).getId());
    }

    @Test
    public void loginReplyIsSavedOnceAndItsWalletUpdated() {
        Login login = new Gson().fromJson("{\"status\":200,\"message\":\"ok\",\"data\":{\"action\":\"login\","
                + "\"user_data\":{\"id\":\"12\",\"name\":\"Ali\",\"token\":\"t-1\",\"phone_land\":\"021\","
                + "\"credit_user\":\"5000\",\"credit_user_formatted\":\"5,000\"}}}", Login.class);
        assertEquals(Long.valueOf(200), login.getStatus());
        // The same login saves once: true the first time, false the second. The later updateWallet
        // for user 12 is what getAuthParams reports, while the token and land phone still come
        // from the login.
        assertTrue(db.saveUser(login));
        assertFalse(db.saveUser(login));
        db.updateWallet("12", "7000", "7,000");
        HashMap<String, String> user = AppUtils.getAuthParams(context);
        assertEquals("t-1", user.get("token"));
        assertEquals("021", user.get("phone"));
        assertEquals("7,000", user.get("wallet_amount_formatted"));
        db.clearUser();
        assertTrue(db.getUser().isEmpty());
    }

    @Test
    public void allEntriesLeadTheChildLists() {
        Category parent = new Gson().fromJson("{\"cat_id\":25,\"cat_name\":\"Cars\",\"parent\":0,\"show_price\":1}", Category.class);
        Category child = new Gson().fromJson("{\"cat_id\":26,\"cat_name\":\"Vans\",\"parent\":25,\"show_price\":0}", Category.class);
        db.saveCategories(Arrays.asList(parent, child));
        List<Category> cats = db.getCategoriesWithAll("25");
        // For parent 25 the list opens with a synthetic entry, id 100125, named with the parent's
        // name "Cars", ahead of the real child 26. Parent 0 gets its own fixed id first.
        assertEquals(100125, cats.get(0).getCatId());
        assertEquals("همه دسته بندی Cars", cats.get(0).getCatName());
        assertEquals(26, cats.get(1).getCatId());
        assertEquals(1110000111, db.getCategoriesWithAll("0").get(0).getCatId());

        Place region = new Gson().fromJson("{\"place_id\":\"3\",\"name\":\"Tehran\",\"parent\":\"1\"}", Place.class);
        Place city = new Gson().fromJson("{\"place_id\":\"4\",\"name\":\"Rey\",\"parent\":\"3\"}", Place.class);
        db.savePlaces(Arrays.asList(region, city));
        List<Place> places = db.getPlaces("3", "2");
        // With parent 3 and "2", an all_city-3 entry precedes city 4. An unknown parent 9 with "0"
        // still yields all_country first, but with "1" yields nothing.
        assertEquals("all_city-3", places.get(0).getPlaceId());
        assertEquals("4", places.get(1).getPlaceId());
        assertEquals("all_country", db.getPlaces("9", "0").get(0).getPlaceId());
        assertEquals(0, db.getPlaces("9", "1").size());
    }

    @Test
    public void adKeepsImagesAndCustomFieldsThroughAParcel() {
        Ads ad = new Gson().fromJson("{\"id\":5,\"title\":\"Bike\","
                + "\"img\":[{\"id\":\"1\",\"url\":\"http://x/1.jpg\"}],"
                + "\"custom_fields\":[{\"id\":\"2\",\"title\":\"Color\",\"type\":\"TEXT\",\"value\":\"red\"}]}", Ads.class);
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from where writeToParcel began; otherwise
        // reading would start past the written data.
        parcel.setDataPosition(0);
        Ads copy = Ads.CREATOR.createFromParcel(parcel);
        assertEquals("http://x/1.jpg", copy.getImg().get(0).getUrl());
        assertEquals("red", copy.getCustomFields().get(0).getValue());
    }
}
