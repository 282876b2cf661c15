/*
 * Keeps a local SQLite copy of categories, places, form fields, favorites and one signed-in user,
 * and turns rows back into the app's data-model objects. The bulk save methods each drop and
 * recreate their table through the matching drop and create helpers, then insert every item inside
 * one transaction, so each save replaces the whole table. Read methods open a database from the
 * helper, walk a cursor, close both and return freshly built objects. The list readers for
 * categories and places can put a synthetic "all" entry at the head of the list, and getPlaces
 * uses the stored context to look up its labels. Most methods open and close their own connection,
 * so calls do not share an open handle.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydatec.app.R;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.Field;
import com.cydatec.app.datamodel.Place;
import com.cydatec.app.modules.panel.model.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDatabase extends SQLiteOpenHelper {

    /**
     * Used only by getPlaces to read string resources for the synthetic "all" place labels.
     */
    public Context context;

    /**
     * Opens or creates the file db.db at schema version 5 with the default cursor factory; raising
     * the version number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public AppDatabase(Context context) {
        super(context, "db.db", null, 5);
        this.context = context;
    }


    /**
     * Runs only when the database file has no schema yet; the category, place and field
     * definitions here must stay identical to the SQL in createCategoriesTable, createPlacesTable
     * and createFieldsTable, because the save methods rebuild those tables from that SQL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table categories (id INTEGER PRIMARY KEY AUTOINCREMENT , cat_id TEXT,cat_name TEXT ,parent TEXT ,last TEXT,img TEXT,count TEXT ,slug TEXT ,description TEXT ,link TEXT,cat_order TEXT,show_price TEXT )");
        db.execSQL("create table places (id INTEGER PRIMARY KEY AUTOINCREMENT , place_id TEXT, name TEXT ,parent TEXT ,count TEXT ,slug TEXT ,link TEXT,place_order TEXT,coord_lat TEXT,coord_long TEXT  )");
        db.execSQL("create table fields (id INTEGER PRIMARY KEY AUTOINCREMENT , field_id TEXT, name TEXT ,type TEXT ,options TEXT ,required TEXT ,searchable TEXT,category_id TEXT,sort TEXT,search_limits TEXT  )");
        db.execSQL("create table labels (id INTEGER PRIMARY KEY AUTOINCREMENT , label_id TEXT, name TEXT ,type TEXT )");
        db.execSQL("create table favorite (id INTEGER PRIMARY KEY AUTOINCREMENT , favorite_id TEXT)");
        // user_id is an INTEGER PRIMARY KEY, so it doubles as the row id, and inserting a second
        // row with the same user_id fails instead of adding a duplicate.
        db.execSQL("create table user (user_id INTEGER PRIMARY KEY ,name TEXT ,email TEXT ,mobile TEXT ,region TEXT ,region_id TEXT ,city TEXT ,city_id TEXT ,token TEXT ,city_area TEXT ,city_area_id TEXT ,zip TEXT ,username TEXT ,website TEXT ,phone TEXT ,country TEXT ,country_id TEXT ,address TEXT ,lat TEXT ,long TEXT ,company TEXT ,reg_date TEXT ,mod_date TEXT ,info TEXT ,wallet_amount TEXT,wallet_amount_formatted TEXT)");

    }


    /**
     * Drops all six tables and rebuilds them, so any version change wipes every stored row,
     * including favorites and the saved user, whatever oldVersion and newVersion are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS places");
        db.execSQL("DROP TABLE IF EXISTS fields");
        db.execSQL("DROP TABLE IF EXISTS favorite");
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS labels");

        onCreate(db);

    }


    /**
     * Counts rows in categories with DatabaseUtils.queryNumEntries; returns 0 after a fresh
     * install or upgrade, before any saveCategories call.
     */
    public long getCategoryCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        long cnt = DatabaseUtils.queryNumEntries(db, "categories");

        db.close();
        return cnt;
    }


    /**
     * --------------------------- Save Categories -------------------------------
     **/
    public void saveCategories(List<Category> categories) {
        // createCategoriesTable has no IF NOT EXISTS, so the drop must come first or the create
        // would throw; each of the two helpers opens and closes its own connection before this
        // method opens the one used for inserts.
        dropCategoriesTable();
        createCategoriesTable();
        SQLiteDatabase db = getWritableDatabase();
        // All inserts share one transaction. If an insert throws, endTransaction rolls back only
        // the inserts and leaves the new table empty, because the drop and create ran outside it.
        db.beginTransaction();
        try {
            // One ContentValues object is reused for all rows; every iteration puts the same
            // eleven keys, so no value from the previous category carries over.
            ContentValues values = new ContentValues();
            for (Category category : categories) {
                values.put("cat_id", category.getCatId());
                values.put("cat_name", category.getCatName());
                values.put("parent", category.getParent());
                values.put("last", category.getLast());
                values.put("link", category.getLink());
                values.put("img", category.getImg());
                values.put("description", category.getDescription());
                values.put("count", category.getCount());
                values.put("slug", category.getSlug());
                values.put("show_price", category.getShowPrice());
                // Every category gets cat_order 0; the TEXT column affinity stores it as the text
                // '0'.
                values.put("cat_order", 0);


                db.insert("categories", null, values);
            }

            // Without this call endTransaction in the finally block would roll back every insert.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        db.close();
    }


    /**
     * Recreates the categories table with the same columns as onCreate; throws an SQLException if
     * the table already exists, which is why saveCategories calls dropCategoriesTable first.
     */
    public void createCategoriesTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        String createTableSql = "create table categories (id INTEGER PRIMARY KEY AUTOINCREMENT , cat_id TEXT,cat_name TEXT ,parent TEXT ,last TEXT,img TEXT,count TEXT ,slug TEXT ,description TEXT ,link TEXT,cat_order TEXT,show_price TEXT )";
        database.execSQL(createTableSql);
        database.close();
    }


    /**
     * IF EXISTS lets this run on a database that has no categories table without raising an error.
     */
    public void dropCategoriesTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        String dropTableSql = "DROP TABLE IF EXISTS categories";
        database.execSQL(dropTableSql);
        database.close();
    }


    /**
     * --------------------------- Save Categories End -------------------------------
     **/


    /**
     * --------------------------- Save Places -------------------------------
     **/

    public void savePlaces(List<Place> places) {
        // Same replace-all pattern as saveCategories: drop, recreate, then insert every place in
        // one transaction, so an empty list leaves an empty places table.
        dropPlacesTable();
        createPlacesTable();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();


            for (Place location : places) {

                values.put("place_id", location.getPlaceId());
                values.put("name", location.getName());
                values.put("parent", location.getParent());
                values.put("count", location.getCount());
                values.put("slug", location.getSlug());
                values.put("link", location.getLink());
                values.put("coord_lat", location.getCoordLat());
                values.put("coord_long", location.getCoordLong());
                // Every place gets place_order 0, stored as text by the column's TEXT affinity.
                values.put("place_order", 0);

                db.insert("places", null, values);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        db.close();
    }


    /**
     * Must match the places definition in onCreate; fails if the table exists, so savePlaces drops
     * it first.
     */
    public void createPlacesTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        String createTableSql = "create table places (id INTEGER PRIMARY KEY AUTOINCREMENT , place_id TEXT, name TEXT ,parent TEXT ,count TEXT ,slug TEXT ,link TEXT,place_order TEXT,coord_lat TEXT,coord_long TEXT )";
        database.execSQL(createTableSql);
        database.close();
    }


    public void dropPlacesTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        String dropTableSql = "DROP TABLE IF EXISTS places";
        database.execSQL(dropTableSql);
        database.close();
    }


    /**
     * --------------------------- Save Places End-------------------------------
     **/



    /**
     * --------------------------- Save FIEDLS -------------------------------
     **/

    public void saveFields(List<Field> fields) {
        // Replaces every stored field definition; the value of field.getId() goes into the
        // field_id column, while the id column receives a new local autoincrement number.
        dropFieldsTable();
        createFieldsTable();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();


            for (Field field : fields) {
                values.put("field_id", field.getId());
                values.put("name", field.getName());
                values.put("type", field.getType());
                values.put("options", field.getOptions());
                values.put("required", field.getRequired());
                values.put("searchable", field.getSearchable());
                values.put("category_id", field.getCategory_id());
                values.put("sort", field.getSort());
                values.put("search_limits", field.getSearch_limits());

                db.insert("fields", null, values);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        db.close();
    }


    /**
     * Must match the fields definition in onCreate; savePlaces-style drop first is required
     * because there is no IF NOT EXISTS.
     */
    public void createFieldsTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        String createTableSql = "create table fields (id INTEGER PRIMARY KEY AUTOINCREMENT , field_id TEXT, name TEXT ,type TEXT ,options TEXT ,required TEXT ,searchable TEXT,category_id TEXT,sort TEXT ,search_limits TEXT )";


        database.execSQL(createTableSql);
        database.close();
    }


    public void dropFieldsTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        String dropTableSql = "DROP TABLE IF EXISTS fields";
        database.execSQL(dropTableSql);
        database.close();
    }


    /**
     * --------------------------- Save Fields End-------------------------------
     **/




    public List<Category> getCategories(String parent_id) {
        // Returns the direct children of parent_id, matched as text against the parent column,
        // with no synthetic "all" entry; an unknown parent gives an empty list.
        List<Category> list = new ArrayList<>();
        String selectQuery = "select * from categories where parent = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(parent_id)});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category obj = new Category();
            // cat_id, parent and show_price must hold integer text; a null or non-numeric value
            // makes Integer.parseInt throw NumberFormatException and the whole call fails.
            obj.setCatId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("cat_id"))));
            obj.setCatName(cursor.getString(cursor.getColumnIndex("cat_name")));
            obj.setImg(cursor.getString(cursor.getColumnIndex("img")));
            obj.setParent(Integer.parseInt(cursor.getString(cursor.getColumnIndex("parent"))));
            obj.setShowPrice(Integer.parseInt(cursor.getString(cursor.getColumnIndex("show_price"))));
            list.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return list;
    }

    /**
     * Like getCategories, but the list may start with one synthetic "all" entry whose image key is
     * "all" and whose parent is 0, followed by the real children.
     */
    public List<Category> getCategoriesWithAll(String parent_id) {
        List<Category> list = new ArrayList<>();
        String selectQuery = "select * from categories where parent = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(parent_id)});
        cursor.moveToFirst();

        // prepend an "all" entry for the top level or for the parent category


        if (parent_id.equals("0")) {
            Category obj = new Category();
            obj.setCatId(1110000111);
            obj.setCatName("همه دسته بندی ها");
            obj.setImg("all");
            obj.setParent(0);
            list.add(obj);


        } else if (cursor != null && cursor.getCount() > 0) {
            // Reads the parent's row through getCategory to get its id and name for the label.
            Category parent = getCategory(parent_id);
            Category all = new Category();
            // The id is the digits 1001 followed by the parent's id: parent 25 gives the string
            // "100125" and the number 100125. A parent id of seven or more digits makes the string
            // exceed int range, and Integer.valueOf throws NumberFormatException.
            all.setCatId(Integer.valueOf("1001" + parent.getCatId()));
            all.setCatName("همه دسته بندی " + parent.getCatName());
            all.setImg("all");
            all.setParent(0);
            list.add(all);


        }

        // The cursor still sits on the first row from moveToFirst, so this loop copies every child
        // after the synthetic entry.
        while (!cursor.isAfterLast()) {
            Category obj = new Category();
            obj.setCatId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("cat_id"))));
            obj.setCatName(cursor.getString(cursor.getColumnIndex("cat_name")));
            obj.setImg(cursor.getString(cursor.getColumnIndex("img")));
            obj.setParent(Integer.parseInt(cursor.getString(cursor.getColumnIndex("parent"))));
            obj.setShowPrice(Integer.parseInt(cursor.getString(cursor.getColumnIndex("show_price"))));

            list.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return list;
    }



    /**
     * Looks up one place by place_id and fills only id, name and coordinates; with no match it
     * returns a new Place with none of those set, never null.
     */
    public Place getPlace(String city_id) {
        String selectQuery = "select * from places where place_id = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(city_id)});
        cursor.moveToFirst();
        Place obj = new Place();
        // Each row overwrites the same object, so if several rows share a place_id the last one
        // read wins.
        while (!cursor.isAfterLast()) {

            obj.setPlaceId(cursor.getString(cursor.getColumnIndex("place_id")));
            obj.setName(cursor.getString(cursor.getColumnIndex("name")));
            obj.setCoordLat(cursor.getString(cursor.getColumnIndex("coord_lat")));
            obj.setCoordLong(cursor.getString(cursor.getColumnIndex("coord_long")));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return obj;
    }


    /**
     * Returns a Category filled from the row with this cat_id, or a new blank Category when none
     * matches; with duplicate cat_id rows the last row read wins.
     */
    public Category getCategory(String cat_id) {
        String selectQuery = "select * from categories where cat_id = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(cat_id)});
        cursor.moveToFirst();
        Category obj = new Category();
        while (!cursor.isAfterLast()) {
            obj.setCatId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("cat_id"))));
            obj.setCatName(cursor.getString(cursor.getColumnIndex("cat_name")));
            obj.setImg(cursor.getString(cursor.getColumnIndex("img")));
            obj.setParent(Integer.parseInt(cursor.getString(cursor.getColumnIndex("parent"))));
            obj.setShowPrice(Integer.parseInt(cursor.getString(cursor.getColumnIndex("show_price"))));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return obj;
    }


    /**
     * Lists the places whose parent is city_id, prefixed by a synthetic "all" entry chosen by
     * level: "0" always adds the whole-country entry, while "1" and "2" add the region or city
     * entry only when children exist. Any other level adds nothing, and a null level throws
     * NullPointerException.
     */
    public List<Place> getPlaces(String city_id,String level) {
        List<Place> list = new ArrayList<>();
        String selectQuery = "select * from places where parent = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(city_id)});
        cursor.moveToFirst();
        // The whole-country entry has id "all_country", parent "0" and empty coordinates, and is
        // added even when the query found no rows.
        if (level.equals("0")) {
            Place obj = new Place();
            obj.setPlaceId("all_country");
            obj.setName(context.getResources().getString(R.string.db_all_country));
            obj.setParent("0");
            obj.setCoordLong("");
            obj.setCoordLat("");
            list.add(obj);


        } else if (cursor != null && cursor.getCount() > 0 && level.equals("1")) {
            Place parent = getPlace(city_id);
            Place all = new Place();
            // The id joins a prefix and the parent's place_id: for city_id "12" with children,
            // level "1" gives "all_region-12" and level "2" gives "all_city-12".
            all.setPlaceId("all_region-"+parent.getPlaceId());
            all.setName(context.getResources().getString(R.string.db_all_region) + " " + parent.getName());
            all.setParent("0");
            all.setCoordLong("");
            all.setCoordLat("");
            list.add(all);


        }else if (cursor != null && cursor.getCount() > 0 && level.equals("2")) {
            Place parent = getPlace(city_id);
            Place all = new Place();
            all.setPlaceId("all_city-"+parent.getPlaceId());
            all.setName(context.getResources().getString(R.string.db_all_city) + " " + parent.getName());
            all.setParent("0");
            all.setCoordLong("");
            all.setCoordLat("");
            list.add(all);


        }
        // Real rows carry id, name and coordinates but no parent value; getPlacesByParent is the
        // reader that also fills parent.
        while (!cursor.isAfterLast()) {
            Place obj = new Place();

            obj.setPlaceId(cursor.getString(cursor.getColumnIndex("place_id")));
            obj.setName(cursor.getString(cursor.getColumnIndex("name")));
            obj.setCoordLat(cursor.getString(cursor.getColumnIndex("coord_lat")));
            obj.setCoordLong(cursor.getString(cursor.getColumnIndex("coord_long")));


            list.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return list;
    }

    /**
     * Same query as getPlaces but with no synthetic entry, and each returned place also has its
     * parent filled.
     */
    public List<Place> getPlacesByParent(String parent_id) {
        List<Place> list = new ArrayList<>();
        String selectQuery = "select * from places where parent = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(parent_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Place obj = new Place();

            obj.setPlaceId(cursor.getString(cursor.getColumnIndex("place_id")));
            obj.setParent(cursor.getString(cursor.getColumnIndex("parent")));
            obj.setName(cursor.getString(cursor.getColumnIndex("name")));
            obj.setCoordLong(cursor.getString(cursor.getColumnIndex("coord_long")));
            obj.setCoordLat(cursor.getString(cursor.getColumnIndex("coord_lat")));

            list.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return list;
    }


    /**
     * Returns every stored field for one category in insertion order. After this round trip getId
     * holds the local autoincrement id, and the value saved from getId is found in getField_id.
     */
    public List<Field> getFields(int category_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // category_id is an int, so only digits and an optional minus sign enter the SQL; the
        // quotes make it compare as text with the TEXT column, so 7 matches the stored '7'.
        String selectQuery = "SELECT * FROM fields WHERE category_id = '" + category_id + "' ORDER BY id ASC";
        List<Field> field_list = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // A new cursor starts before the first row, so moveToNext both advances and ends the loop
        // when no rows are left; an empty result gives an empty list.
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String field_id = cursor.getString(cursor.getColumnIndex("field_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String options = cursor.getString(cursor.getColumnIndex("options"));
            String required = cursor.getString(cursor.getColumnIndex("required"));
            String searchable = cursor.getString(cursor.getColumnIndex("searchable"));
            String field_category_id = cursor.getString(cursor.getColumnIndex("category_id"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String search_limits = cursor.getString(cursor.getColumnIndex("search_limits"));


            Field field = new Field();
            field.setId(id);
            field.setField_id(field_id);
            field.setName(name);
            field.setType(type);
            field.setOptions(options);
            field.setRequired(required);
            field.setSearchable(searchable);
            field.setCategory_id(field_category_id);
            field.setSort(sort);
            field.setSearch_limits(search_limits);


            field_list.add(field);
        }

        cursor.close();
        // Closes the helper's open database instead of the local handle, with the same effect of
        // releasing the connection opened above.
        close();
        return field_list;
    }


    /**
     * Same as getFields, limited to rows whose searchable column is exactly the text '1'; any
     * other value, including null, is left out.
     */
    public List<Field> getSearchableFields(int category_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM fields WHERE category_id = '" + category_id + "' AND searchable = '1' ORDER BY id ASC";
        List<Field> field_list = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String field_id = cursor.getString(cursor.getColumnIndex("field_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String options = cursor.getString(cursor.getColumnIndex("options"));
            String required = cursor.getString(cursor.getColumnIndex("required"));
            String searchable = cursor.getString(cursor.getColumnIndex("searchable"));
            String field_category_id = cursor.getString(cursor.getColumnIndex("category_id"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String search_limits = cursor.getString(cursor.getColumnIndex("search_limits"));


            Field field = new Field();
            field.setId(id);
            field.setField_id(field_id);
            field.setName(name);
            field.setType(type);
            field.setOptions(options);
            field.setRequired(required);
            field.setSearchable(searchable);
            field.setCategory_id(field_category_id);
            field.setSort(sort);
            field.setSearch_limits(search_limits);

            field_list.add(field);
        }

        cursor.close();
        close();
        return field_list;
    }








    /**
     * Inserts without checking for an existing row, so adding the same id twice stores two rows;
     * callers can check getFavoritesById first.
     */
    public void addFavorite(String fav_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("favorite_id", fav_id);
            db.insert("favorite", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        db.close();
    }

    /**
     * Builds one Ads per favorite row with only its id set; favorite_id must be numeric text or
     * Long.parseLong throws NumberFormatException.
     */
    public List<Ads> getFavorites() {
        List<Ads> list = new ArrayList<>();
        // Select All Query
        String selectQuery = "select * from favorite";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ads obj = new Ads();
            obj.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("favorite_id"))));
            list.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return list;
    }


    /**
     * Deletes every row with this id and returns true if at least one was removed, false when the
     * id was not stored.
     */
    public Boolean removeFavorite(String favorite_id) {
        Boolean state = false;
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.delete("favorite", "favorite_id=?", new String[]{String.valueOf(favorite_id)});
        db.close();
        if (res > 0) {
            state = true;
        }
        return state;
    }


    /**
     * Returns the favorite rows with this id; an empty list means the id is not a favorite, and
     * more than one entry means it was added more than once.
     */
    public List<Ads> getFavoritesById(String fav_id) {
        List<Ads> list = new ArrayList<>();
        String selectQuery = "select * from favorite where favorite_id = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(fav_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ads obj = new Ads();
            obj.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("favorite_id"))));
            list.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return list;
    }


    /**
     * Stores the signed-in user's profile from the nested login response as one row; every getter
     * in the chain must return non-null, or the call throws before anything is written.
     */
    public boolean saveUser(Login user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getData().getUserData().getId());
        values.put("name", user.getData().getUserData().getName());
        values.put("email", user.getData().getUserData().getEmail());
        values.put("mobile", user.getData().getUserData().getMobile());
        values.put("region", user.getData().getUserData().getRegion());
        values.put("region_id", user.getData().getUserData().getRegionId());
        values.put("city", user.getData().getUserData().getCity());
        values.put("city_id", user.getData().getUserData().getCityId());
        values.put("token", user.getData().getUserData().getToken());
        values.put("city_area", user.getData().getUserData().getCityArea());
        values.put("city_area_id", user.getData().getUserData().getCityAreaId());
        values.put("zip", user.getData().getUserData().getZip());
        values.put("username", user.getData().getUserData().getUsername());
        values.put("website", user.getData().getUserData().getWebsite());
        values.put("phone", user.getData().getUserData().getPhoneLand());
        values.put("country", user.getData().getUserData().getCountry());
        values.put("country_id", user.getData().getUserData().getCountryId());
        values.put("company", user.getData().getUserData().getCompany());
        values.put("address", user.getData().getUserData().getAddress());
        values.put("lat", user.getData().getUserData().getLocationLat());
        values.put("long", user.getData().getUserData().getLocationLong());
        values.put("reg_date", user.getData().getUserData().getRegDate());
        values.put("mod_date", user.getData().getUserData().getModDate());
        values.put("info", user.getData().getUserData().getInfo());
        // The credit values from the login response are kept under the wallet column names that
        // updateWallet and getUser use.
        values.put("wallet_amount", user.getData().getUserData().getCreditUser());
        values.put("wallet_amount_formatted", user.getData().getUserData().getCreditUserFormatted());
        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns -1 when the row is rejected, for example when a row with this user_id
        // already exists, so the method then returns false.
        long _id = db.insert("user", null, values);
        db.close();
        if (_id > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Overwrites the two wallet columns on the row whose user_id matches; if no row matches,
     * nothing is written and no row is created.
     */
    public void updateWallet(String user_id, String balance, String balance_formatted) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("wallet_amount", balance);
        values.put("wallet_amount_formatted", balance_formatted);
        db.update("user", values, "user_id=?", new String[]{String.valueOf(user_id)});
        db.close();

    }


    /**
     * Returns the profile as a map of column name to text value; an empty user table gives an
     * empty map, so callers can test isEmpty to see whether anyone is signed in.
     */
    public HashMap<String, String> getUser() {
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM user";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // Only the first row is read; with several user rows the rest are ignored, and no ORDER BY
        // fixes which one comes first.
        if (cursor.getCount() > 0) {
            user.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            user.put("name", cursor.getString(cursor.getColumnIndex("name")));
            user.put("email", cursor.getString(cursor.getColumnIndex("email")));
            user.put("mobile", cursor.getString(cursor.getColumnIndex("mobile")));
            user.put("token", cursor.getString(cursor.getColumnIndex("token")));
            user.put("website", cursor.getString(cursor.getColumnIndex("website")));
            user.put("address", cursor.getString(cursor.getColumnIndex("address")));
            user.put("region_id", cursor.getString(cursor.getColumnIndex("region_id")));
            user.put("region", cursor.getString(cursor.getColumnIndex("region")));
            user.put("city", cursor.getString(cursor.getColumnIndex("city")));
            user.put("city_id", cursor.getString(cursor.getColumnIndex("city_id")));
            user.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
            user.put("info", cursor.getString(cursor.getColumnIndex("info")));
            user.put("city_area", cursor.getString(cursor.getColumnIndex("city_area")));
            user.put("city_area_id", cursor.getString(cursor.getColumnIndex("city_area_id")));
            user.put("country", cursor.getString(cursor.getColumnIndex("country")));
            user.put("country_id", cursor.getString(cursor.getColumnIndex("country_id")));
            user.put("company", cursor.getString(cursor.getColumnIndex("company")));
            user.put("lat", cursor.getString(cursor.getColumnIndex("lat")));
            user.put("long", cursor.getString(cursor.getColumnIndex("long")));
            user.put("reg_date", cursor.getString(cursor.getColumnIndex("reg_date")));
            user.put("mod_date", cursor.getString(cursor.getColumnIndex("mod_date")));
            user.put("wallet_amount", cursor.getString(cursor.getColumnIndex("wallet_amount")));
            user.put("wallet_amount_formatted", cursor.getString(cursor.getColumnIndex("wallet_amount_formatted")));
        }
        cursor.close();
        db.close();
        return user;
    }

    /**
     * Removes every user row, which also lets a later saveUser insert a user_id that was stored
     * before.
     */
    public void clearUser() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete("user", null, null);
        db.close();
    }


}
