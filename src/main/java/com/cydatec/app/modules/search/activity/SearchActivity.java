/*
 * Collects search criteria and starts SearchResultActivity with them as intent extras: a text
 * pattern, a min and max price, an images switch, a category, a country/region/city choice, and
 * values for search fields that depend on the chosen category. Category and place are picked in
 * CategoryFragment and LocationPickerFragment instances shown in one container, which report back
 * through listeners that set categoryId, places and the field list. After a category is chosen,
 * buildFieldViews adds one container child per searchable field, and collectCustomFields later
 * reads child i back as field i, so both must keep the same order. A stored setting and each
 * category's flag together decide whether the price box shows.
 */
package com.cydatec.app.modules.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.datamodel.CustomField;
import com.cydatec.app.datamodel.Field;
import com.cydatec.app.datamodel.Place;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.Category;
import unnamed.CategoryFragment;
import unnamed.LocationPickerFragment;
import unnamed.MultiSelectView;
import unnamed.OptionItem;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

/**
 * Implements the place picker callback so LocationPickerFragment can hand the chosen places back
 * through onPlacesSelected.
 */
public class SearchActivity extends BaseActivity implements LocationPickerFragment.LocationPickerListener {

    private EditText patternEdit,minPriceEdit,maxPriceEdit;
    private ImageView backButton;
    private TextView regionText,categoryText;
    private Button searchButton;
    private SwitchCompat imageSwitch;

    /**
     * Chosen category id, 0 until a category is picked; the search button rewrites it in place
     * before sending it.
     */
    int categoryId = 0;
    /**
     * Place ids sent with the search, recomputed from places on every search press, with "0"
     * meaning none.
     */
    String countryId = "0";
    String regionId = "0";
    String cityId = "0";

    /**
     * Sent as image_status: "ok" while the image switch is on, "no" otherwise.
     */
    String imageStatus = "no";
    /**
     * Rebuilt by collectCustomFields on every search and sent as a parcelable list extra.
     */
    ArrayList<CustomField> customFields = new ArrayList<>();

    /**
     * Searchable fields of the chosen category, in the order their views were added; null until a
     * category is picked.
     */
    private List<Field> fields;
    /**
     * Value of the field being read, shared across iterations of collectCustomFields.
     */
    String currentValue;

    private LinearLayout categoriesFieldsContainer;

    private ArrayList<Place> cities = new ArrayList<>();

    private AppDatabase fieldRepository;
    private SettingsStore settingsStore;

    /**
     * Global price setting read at start; only "ok" lets a category change show or hide the price
     * box.
     */
    String priceSetting="ok";
    /**
     * The category's show-price flag: 0 hides the box and any other value shows it.
     */
    private int priceVisible=1;
    private LinearLayout priceBox;

    private LocationPickerFragment placeFragment;
    /**
     * Places from the location picker, ordered country, region, city; its size decides which ids
     * are sent.
     */
    private ArrayList<Place> places = new ArrayList<>();
    private Category selectedCategory;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initFont() {
        // Sets Calligraphy's default font, with fontPath as the attribute that can override it per
        // view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(com.cydatec.app.R.attr.fontPath)
                .build()
        );
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before bindViews looks views up, bindViews creates
        // settingsStore, which loadPriceSetting reads, and listeners attach to views that
        // bindViews found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initFont();
        bindViews();
        bindListeners();
        loadPriceSetting();
    }

    private EditText getPatternEdit() {
        return patternEdit;
    }

    private EditText getMinPriceEdit() {
        return minPriceEdit;
    }

    private EditText getMaxPriceEdit() {
        return maxPriceEdit;
    }

    private TextView getCategoryText() {
        return categoryText;
    }

    private  LinearLayout getCategoriesFieldsContainer() {
        return  categoriesFieldsContainer;
    }

    private AppDatabase getFieldRepository() {
        return fieldRepository;
    }

    /**
     * Looks up layout views and creates the database and settings helpers; applyTheme comes last
     * because it styles searchButton, found above.
     */
    public void bindViews() {
        backButton =  findViewById(R.id.iv_search_back);
        categoryText    = findViewById(R.id.tv_activity_search_category);
        regionText      = findViewById(R.id.tv_activity_search_region);
        minPriceEdit    = findViewById(R.id.et_activity_search_min_price);
        maxPriceEdit    = findViewById(R.id.et_activity_search_max_price);
        patternEdit     = findViewById(R.id.et_activity_search_pattern);
        searchButton    = findViewById(R.id.btn_activity_search_search);
        imageSwitch     = findViewById(R.id.switch_activity_search_img);
        categoriesFieldsContainer   = findViewById(R.id.ll_activity_search_categories_fields);
        priceBox    = findViewById(R.id.ll_activity_search_price_box);

        fieldRepository     = new AppDatabase(this);
        settingsStore     = new SettingsStore(this);

        bindBackButton();
        applyTheme();
    }

    /**
     * Rebuilds customFields from the dynamic views. Child i of the container is read as
     * fields.get(i), so this depends on buildFieldViews adding exactly one child per field in the
     * same order. With no category chosen, the container is empty and the loop never touches
     * fields.
     */
    public void collectCustomFields(){
        customFields = new ArrayList<>();
        int countOfChilds = categoriesFieldsContainer.getChildCount();

        for(int i = 0; i < countOfChilds; i++){
            Field field = fields.get(i);

            String fieldId = field.getField_id();

            View v = categoriesFieldsContainer.getChildAt(i);
            // Limited TEXT fields were built as a horizontal row of two inputs. The min input has id 7
            // for a field id of 7, and the max input has 14.
            if (field.getSearch_limits().equals("1") && field.getType().equals("TEXT")) {
                // The min value comes from the child whose id is the parsed field id and is sent
                // as min_ plus field_id; the max value below is sent as max_ plus field_id.
                EditText editText = v.findViewById(Integer.parseInt(field.getId()));
                currentValue = editText.getText().toString();

                CustomField min = new CustomField();
                min.setTitle(field.getName());
                min.setType(field.getType());
                min.setId("min_"+fieldId);
                min.setValue(currentValue);
                customFields.add(min);


                // the max input carries twice the field id
                int id = Integer.parseInt(field.getId());
                id+=id;
                editText = v.findViewById(id);
                String maxValue = editText.getText().toString();
                CustomField max = new CustomField();
                max.setTitle(field.getName());
                max.setType(field.getType());
                max.setId("max_"+fieldId);
                max.setValue(maxValue);
                customFields.add(max);

                // Skips the generic branches below, which would otherwise treat this row as a
                // plain LinearLayout.
                continue;
            }


            if(v instanceof EditText){
                EditText editText = (EditText) v;
                currentValue = editText.getText().toString();
            }else if(v instanceof TextInputLayout){
                TextInputLayout textInputLayout = (TextInputLayout) v;
                currentValue = textInputLayout.getEditText().getText().toString();
            }else if(v instanceof CheckBox){
                CheckBox checkBox = (CheckBox) v;
                // Checkbox fields are sent as "1" when ticked and "0" otherwise, the form
                // buildFieldViews checks when restoring.
                currentValue = String.valueOf(checkBox.isChecked() ? 1 : 0);
            }else if(v.getClass().equals(AppCompatEditText.class)) {
                EditText editText = (EditText) v;
                currentValue = editText.getText().toString();
            }
            else if(v instanceof LinearLayout){
                LinearLayout linearLayout = (LinearLayout) v;
                // RadioGroup extends LinearLayout, so it is tested first; otherwise its children
                // would be probed as a multi-select or spinner row.
                if(linearLayout instanceof RadioGroup){
                    RadioGroup radioGroup = (RadioGroup) linearLayout;
                    // Sends the label of the checked button, not its id.
                    RadioButton rb = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    currentValue = rb.getText().toString();
                }else if(linearLayout.getChildAt(1) instanceof MultiSelectView){
                    MultiSelectView multiSelectView = (MultiSelectView) linearLayout.getChildAt(1);
                    ArrayList<OptionItem> selectedOptions = multiSelectView.getSelectedItems();
                    StringBuilder stringBuilder = new StringBuilder();
                    boolean isAppend =false;
                    // Joins the values of selected items with commas and no leading comma:
                    // selecting values 2 and 5 of three gives "2,5", and selecting none gives an
                    // empty string.
                    for (int j = 0; j < selectedOptions.size(); j++) {
                        if (selectedOptions.get(j).isSelected()) {
                            if (isAppend) stringBuilder.append(",");
                            stringBuilder.append(selectedOptions.get(j).getValue());
                            isAppend = true;
                        }
                    }
                    currentValue = stringBuilder.toString();
                }else if(linearLayout.getChildAt(0) instanceof Spinner){
                    Spinner spinner = (Spinner)linearLayout.getChildAt(0);
                    // Position 0 is the field title that buildFieldViews put first, so it means
                    // nothing was chosen and sends an empty string; other positions send the
                    // OptionItem value.
                    currentValue = spinner.getSelectedItemPosition() == 0 ? "" : String.valueOf(((OptionItem)spinner.getSelectedItem()).getValue());
                }
            }else {
                // Views that match none of the branches send an empty value.
                currentValue = "";
            }

            CustomField customField = new CustomField();
            customField.setTitle(field.getName());
            customField.setType(field.getType());
            customField.setId(String.valueOf(fieldId));
            customField.setValue(String.valueOf(currentValue));
            customFields.add(customField);
        }
    }


    /**
     * Shows the location picker in the search container; the back-stack entry lets Back close it,
     * and onPlacesSelected receives the result.
     */
    public void openPlaceFragment(){

        Place placeDefault = new Place();
        placeDefault.setPlaceId("0");
        placeDefault.setName("");
        placeDefault.setParent("0");

        Place placeDefaultFrom = new Place();
        placeDefaultFrom.setPlaceId("0");
        placeDefaultFrom.setName("");
        placeDefaultFrom.setParent("0");

        placeFragment = new LocationPickerFragment();

        Bundle bundle = new Bundle();
        // The placeDefault argument holds an id and parent of "0" and an empty name, and
        // container_id names the same container the transaction replaces.
        bundle.putString("counts", "0");
        bundle.putParcelable("placeDefault", placeDefaultFrom);
        bundle.putString("container_id", "frameLayout_activity_search_container");
        bundle.putString("insertAds", "NO");

        placeFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.frameLayout_activity_search_container, placeFragment);

        transaction.addToBackStack(null);

        transaction.commit();

    }

    @Override
    public void onPlacesSelected(ArrayList<Place> places) {
        // Popping with a null name and INCLUSIVE clears the whole back stack, which closes the
        // picker and anything stacked under it.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.places = new ArrayList<>();
        this.places = places;

        regionText.setTextColor( getResources().getColor(com.cydatec.app.R.color.black));

        // With three places, the third place's id is split on "-". A first part of "all_city"
        // shows only the third name; otherwise region and city are shown as "Region, City".
        if(places.size()==3){
            String[] parts = places.get(2).getPlaceId().split("-");
            String city = parts[0];
            if((city.equals("all_city"))){
                regionText.setText(getResources().getString(com.cydatec.app.R.string.activity_search_region)+": "+places.get(2).getName());
            }
            else{
                regionText.setText(getResources().getString(com.cydatec.app.R.string.activity_search_region)+": "+places.get(1).getName()+", "+places.get(2).getName());
            }
        }
        else if(places.size()==2){
            regionText.setText(getResources().getString(com.cydatec.app.R.string.activity_search_region)+": "+places.get(1).getName());
        }
        else{
            // Fewer than two places shows the first name, so at least one place is expected
            // because index 0 is read.
            regionText.setText(getResources().getString(com.cydatec.app.R.string.activity_search_region)+": "+places.get(0).getName());
        }
    }

    public void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Pops back to and including the entry named "CategoryFragment", the name openCategoryPicker
     * gives each picker it adds.
     */
    public void closeCategoryPicker(){
        getSupportFragmentManager().popBackStack("CategoryFragment",FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }
    public void bindCategoryClick() {
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The top level starts from parent "0" with clickAll false; nested pickers pass the
               // chosen id and true.
               openCategoryPicker("0",false);
            }
        });
    }
    private void loadPriceSetting(){
        // A stored "no" hides the price box for the whole screen; the default when nothing is
        // stored is "ok".
        priceSetting =settingsStore.getString("SHOW_PRICE_ADD_ADS", "ok");
        if(priceSetting.equals("no")){
            priceBox.setVisibility(View.GONE);
            priceVisible=0;
        }

    }
    public void updatePriceVisibility(){

        // Acts only when the setting is "ok", so a category cannot re-show a box the setting hid;
        // any other value leaves the box as it is.
        if(priceSetting.equals("ok")){
            if(priceVisible==0){
                priceBox.setVisibility(View.GONE);
            }
            else{
                priceBox.setVisibility(View.VISIBLE);
            }
        }
    }

    public void applyTheme(){
        // ThemeUtils is initialised before any getColor call; Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse.
        ThemeUtils.init(this);

        TextView titleTextView  =   findViewById(R.id.tv_search_title);
        titleTextView.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        titleTextView.setText("جستجو");

        Toolbar toolbar         =   findViewById(R.id.toolbar_search);
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));

        searchButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        searchButton.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
    }
    public void bindRegionClick() {
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlaceFragment();
            }
        });
    }

    private void bindSearchButton() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs first so the custom field values match the views at the moment of the
                // press.
                collectCustomFields();

                String pattern= getPatternEdit().getText().toString();
                String priceMin= getMinPriceEdit().getText().toString();
                String priceMax= getMaxPriceEdit().getText().toString();

                // The stored categoryId is rewritten, not copied, before it is sent; 1110000111
                // becomes 0.
                if(categoryId==1110000111){
                    categoryId=0;
                }
                else{
                    // Removes the "1001" prefix of an "all in parent" id, for example 10015 becomes 5.
                    String result = String.valueOf(categoryId).replaceFirst("^1001", "");
                    categoryId = Integer.valueOf(result);
                }
                // Three places send country, region and city ids, and a city id whose part before
                // the first "-" is "all_city" sends city 0. For ids "1", "5" and "all_city-5" this
                // sends country 1, region 5 and city 0.
                if(places.size()==3){
                    String[] parts = places.get(2).getPlaceId().split("-");

                    countryId=places.get(0).getPlaceId();
                    regionId=places.get(1).getPlaceId();
                    cityId=places.get(2).getPlaceId();

                    if((parts[0].equals("all_city"))){
                        cityId="0";
                    }
                }
                else if(places.size()== 2){
                    // Two places send country and region with city 0, and a region id starting
                    // with "all_region" also sends region 0.
                    String[] parts = places.get(1).getPlaceId().split("-");

                    countryId=places.get(0).getPlaceId();
                    regionId=places.get(1).getPlaceId();
                    cityId="0";

                    if((parts[0].equals("all_region"))){
                        regionId="0";
                    }
                }
                else{
                    // Zero or one place sends all three ids as "0", so a lone country is not sent.
                    countryId="0";
                    regionId="0";
                    cityId="0";
                }
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("cat_id", String.valueOf(categoryId));
                intent.putExtra("pattern", pattern);
                intent.putExtra("priceMin", priceMin);
                intent.putExtra("priceMax", priceMax);
                intent.putExtra("country_id", countryId);
                intent.putExtra("region_id", regionId);
                intent.putExtra("city_id", cityId);
                intent.putExtra("image_status", imageStatus);
                // putParcelableArrayListExtra requires CustomField to be Parcelable.
                intent.putParcelableArrayListExtra("customFields",customFields);
                startActivity(intent);
            }
        });
    }
    private void bindImageSwitch() {
        imageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imageStatus = "ok";
                } else {
                    imageStatus = "no";
                }
            }
        });
    }

    private void bindListeners() {

        bindCategoryClick();
        bindRegionClick();
        bindSearchButton();
        bindImageSwitch();
    }

    /**
     * Adds a new CategoryFragment over the container, named "CategoryFragment" on the back stack.
     * Choosing a subcategory calls this again with that category's id, so pickers stack one per
     * level.
     */
    public void openCategoryPicker(String parent,Boolean clickAll){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        CategoryFragment categoryFragment=new CategoryFragment();
        // Using add rather than replace keeps earlier pickers underneath, so popping one reveals
        // the previous level.
        transaction.add(R.id.frameLayout_activity_search_container, categoryFragment);
        transaction.addToBackStack("CategoryFragment");

        transaction.commit();
        // commit only schedules the transaction, so this listener is set before the fragment is
        // attached.
        categoryFragment.setCategoryPickerListener(new CategoryFragment.CategoryPickerListener() {
            @Override
            public void onSubCategorySelected(Category category) {
                openCategoryPicker(String.valueOf(category.getCatId()),true);
            }
            @Override
            public void onShowAllCategories(){
                // parent and clickAll are the values this picker was opened with, captured by the
                // listener.
                categoryFragment.loadCategories(parent,"allCat",clickAll);
            }
            @Override
            public void onCategoryPickerClosed() {
                // Pops only the top entry, going back one picker level.
                popFragment();
            }

            @Override
            public void onCategorySelected(Category category) {
                categoryId = category.getCatId();
                selectedCategory = category;

                getCategoryText().setText(" دسته ی: "+category.getCatName());
                getCategoryText().setTextColor(getResources().getColor(com.cydatec.app.R.color.black));

                // The category's show-price flag goes through updatePriceVisibility, which
                // respects the global setting.
                priceVisible=category.getShowPrice();
                updatePriceVisibility();

                // Old field views are removed before the new ones are built, so child positions
                // again match fields.
                int CategoriesFieldsContainerCount = getCategoriesFieldsContainer().getChildCount();

                if(CategoriesFieldsContainerCount != 0){
                    getCategoriesFieldsContainer().removeViews(0,CategoriesFieldsContainerCount);
                }
                // fields is replaced together with the views, and collectCustomFields relies on
                // both coming from the same category.
                fields = getFieldRepository().getSearchableFields(category.getCatId());
                buildFieldViews(fields,null);
                // Closes all stacked pickers once a category is final.
                closeCategoryPicker();
            }
        });
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }
    /**
     * Returns the position of the first CustomField whose id equals key, or 0 when none matches.
     * It never returns -1, so a result of 0 cannot tell a match at the start from no match.
     */
    public int indexOfField(List<CustomField> list, String key) {
        int res = 0;
        for(int i = 0; i < list.size(); i++){
            if(list.get(i).getId().equals(key)){
                res = i;
                break;
            }
        }
        return res;
    }

    /**
     * Each option is either "value##title" or a bare string used as both; "3##Red" gives value "3"
     * and title "Red". Only the first two parts of the split are used.
     */
    private ArrayAdapter<OptionItem> createOptionAdapter(String[] options){
        List<OptionItem> list = new ArrayList<OptionItem>();

        for (int i=0;i<options.length;i++){
            String[] parts = options[i].split("##");
            String value = options[i];
            String title = options[i];
            if(parts.length>1){
                value = parts[0];
                title = parts[1];
            }

            list.add(new OptionItem(value, title));
        }

        ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    /**
     * Builds OptionItems as createOptionAdapter does and marks one selected when its value is in
     * the comma list. Options "1##A" and "2##B" with "2" select only B, and an empty string
     * selects none.
     */
    private ArrayList<OptionItem> parseSelectedOptions(String[] options,String selectedOptions){
        ArrayList<OptionItem> list = new ArrayList<OptionItem>();

        String[] selected = new String[0];
        if(!selectedOptions.equals("")){
            selected = selectedOptions.split(",");
        }
        for (int i=0;i<options.length;i++){
            String[] parts = options[i].split("##");
            String value = options[i];
            String title = options[i];
            if(parts.length>1){
                value = parts[0];
                title = parts[1];
            }

            boolean isSelected = selected.length > 0 && Arrays.asList(selected).contains(value);

            OptionItem optionItem = new OptionItem(value, title, isSelected);
            list.add(optionItem);
        }

        return list;
    }
    /**
     * Loads the font asset and spans it over the whole text, from 0 to its length, for labels
     * created in code.
     */
    private Spannable createTypefaceText(String text){
        Typeface typeface = TypefaceUtils.load(getAssets(),"fonts/iranian_sans.ttf");
        CalligraphyTypefaceSpan calligraphyTypefaceSpan = new CalligraphyTypefaceSpan(typeface);

        Spannable spannable = new SpannableString(text);
        spannable.setSpan(calligraphyTypefaceSpan, 0, text.length(),      Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Returns the items of first followed by those of second, keeping order; it is used to put the
     * field title ahead of the options.
     */
    public String[] concatArrays(String[] first, String[] second) {
        List<String> combinedList = new ArrayList<String>(first.length + second.length);

        Collections.addAll(combinedList, first);
        Collections.addAll(combinedList, second);

        return combinedList.toArray(new String[combinedList.size()]);
    }

    /**
     * Adds one container child per field, in fields order, which collectCustomFields relies on.
     * When list is not null, it holds saved values to restore by field_id. A type the switch does
     * not handle adds no child.
     */
    public void buildFieldViews(List<Field> fields, List<CustomField> list){
        categoriesFieldsContainer.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, AppUtils.dpToPx(this, 10), 0, 0);
        // i is advanced at the bottom, and each break inside the switch only leaves the switch, so
        // every field still reaches i++.
        for(int i = 0, len = fields.size();i<len;){

            Field field = fields.get(i);
            String id = field.getId();
            String fieldTitle = field.getName();
            String fieldType = field.getType();
            String search_limits = field.getSearch_limits();

            int index = -1;
            // With a null list, index stays -1 and nothing is restored; with a list, indexOfField
            // never returns -1.
            if(list != null){
                index = indexOfField(list, field.getField_id());
            }

            // Options are split on commas, and an empty option string still gives one empty
            // element.
            String[] options = fields.get(i).getOptions().split(",");
            switch (fieldType){
                case "TEXT":
                case "TEXTAREA":
                case "URL":
                    // Only TEXT gets a min/max row; TEXTAREA and URL with search limits fall
                    // through to a single input.
                    if(search_limits.equals("1")){
                        if(fieldType.equals("TEXT")) {

                            //parent linear layout
                            LinearLayout max_min_linear = new LinearLayout(this);
                            max_min_linear.setPadding(0, AppUtils.dpToPx(this, 10), 0, 0);
                            max_min_linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            max_min_linear.setOrientation(LinearLayout.HORIZONTAL);


                            // Integer.parseInt throws NumberFormatException if the field id is not
                            // numeric.
                            final int minId= Integer.parseInt(id);
                            EditText tv_min = (EditText)LayoutInflater.from(this).inflate(com.cydatec.app.R.layout.input_field_search_limit,null);
                            tv_min.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                            tv_min.setHint("حداقل "+fieldTitle);
                            tv_min.setId(minId);

                            EditText tv_max = (EditText)LayoutInflater.from(this).inflate(com.cydatec.app.R.layout.input_field_search,null);
                            tv_max.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                            tv_max.setHint("حداکثر "+fieldTitle);
                            // the max input gets twice the field id, read back in collectCustomFields
                            tv_max.setId(minId+minId);


                            max_min_linear.addView(tv_min);
                            max_min_linear.addView(tv_max);


                            // The whole row counts as one container child, keeping one child per
                            // field.
                            categoriesFieldsContainer.addView(max_min_linear);

                            break;
                        }
                    }

                    LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    editTextParams.setMargins(0, AppUtils.dpToPx(this, 10), 0, 0);

                    EditText editText = (EditText)LayoutInflater.from(this).inflate(com.cydatec.app.R.layout.input_field_search,null);
                    editText.setHint(fieldTitle);
                    // Plain inputs take the 1-based position i + 1 as their id, not the field id.
                    editText.setId(i + 1);
                    editText.setLayoutParams(editTextParams);

                    categoriesFieldsContainer.addView(editText);
                    if(fieldType.equals("TEXTAREA")){
                        // Text areas are multi-line and 100dp high, with no enter action on the
                        // keyboard.
                        editText.setHeight(AppUtils.dpToPx(this,100));
                        editText.setSingleLine(false);
                        editText.setGravity(Gravity.TOP);
                        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    }else if(fieldType.equals("URL")){
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                    }
                    if(index != -1){
                        editText.setText(list.get(index).getValue());
                    }
                    break;
                // DROPDOWN and RADIO are both shown as a spinner inside a vertical layout, and
                // collectCustomFields reads the spinner as child 0 of that layout.
                case "DROPDOWN":
                case "RADIO":
                    String[] dropdownOptions = fields.get(i).getOptions().split(",");
                    // The field title becomes item 0, which collectCustomFields treats as no
                    // choice.
                    String[] spinnerItems = concatArrays(new String[] { fieldTitle },dropdownOptions);

                    LinearLayout spinnerLayout = new LinearLayout(this);
                    spinnerLayout.setOrientation(LinearLayout.VERTICAL);
                    spinnerLayout.setId(i + 1);
                    spinnerLayout.setLayoutParams(layoutParams);

                    Spinner spinner = new Spinner(this);
                    spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    spinner.setPadding(0,0,0,0);
                    spinner.setId(i + 1);
                    spinner.setBackgroundColor(getResources().getColor(R.color.white));
                    spinner.setMinimumHeight(AppUtils.dpToPx(this,50));

                    spinner.setAdapter(createOptionAdapter(spinnerItems));
                    spinnerLayout.addView(spinner);
                    categoriesFieldsContainer.addView(spinnerLayout);

                    if(index != -1){
                        // Restoring compares the saved value with the raw option strings,
                        // including the title at position 0.
                        for(int j = 0, itemCount = spinnerItems.length; j < itemCount;j++){
                            if(spinnerItems[j].equals(list.get(index).getValue())){
                                spinner.setSelection(j);
                                break;
                            }
                        }

                    }
                    break;
                case "CHECKBOX":
                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setId(i + 1);
                    checkBox.setPadding(0, AppUtils.dpToPx(this, 5),0, AppUtils.dpToPx(this, 5));
                    checkBox.setText(createTypefaceText(fieldTitle));
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    categoriesFieldsContainer.addView(checkBox);
                    if(index != -1){
                        // A saved "1" ticks the box, matching how collectCustomFields encodes it.
                        checkBox.setChecked(list.get(index).getValue().equals("1"));
                    }
                    break;
                case "MULTI_CHECKBOX":
                    // The title TextView is child 0 and the MultiSelectView child 1, the positions
                    // collectCustomFields reads.
                    LinearLayout layout = new LinearLayout(this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setId(i + 1);
                    layout.setLayoutParams(layoutParams);

                    TextView textView = new TextView(this);
                    textView.setId(i + 1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setText(createTypefaceText(fieldTitle));

                    MultiSelectView multiSelectView = new MultiSelectView(this);
                    multiSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    multiSelectView.setPadding(0, 0, 0, 0);
                    multiSelectView.setId(i + 1);
                    multiSelectView.setBackgroundColor(getResources().getColor(R.color.white));
                    multiSelectView.setMinimumHeight(AppUtils.dpToPx(this,50));

                    multiSelectView.setTitle(fieldTitle);

                    // Items start with none selected; saved values in list are not applied to this
                    // type.
                    ArrayList<OptionItem> items = parseSelectedOptions(options, "");
                    multiSelectView.setItems(items);


                    layout.addView(textView);
                    layout.addView(multiSelectView);

                    categoriesFieldsContainer.addView(layout);
                    break;
                // Radio ids are 0 to n-1, and the first option is checked by default. With no
                // options, radioButtons[0] throws.
                case "RADIO1":

                    // The group itself is the container child, so collectCustomFields reaches it
                    // through the RadioGroup branch; the title TextView is its first child.
                    RadioGroup radioGroup = new RadioGroup(this);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);
                    radioGroup.setPadding(0, 20, 0, 20);

                    TextView textLinearIcon = new TextView(this);
                    textLinearIcon.setPadding(20, 0, 0, 0);
                    textLinearIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    textLinearIcon.setTextColor(getResources().getColor(R.color.black));
                    textLinearIcon.setText(createTypefaceText(fieldTitle));

                    radioGroup.addView(textLinearIcon);

                    int optionCount = options.length;
                    RadioButton[] radioButtons = new RadioButton[optionCount];

                    for (int j = 0; j < optionCount; j++ ){
                        radioButtons[j] = new RadioButton(this);
                        radioButtons[j].setId(j);
                        radioButtons[j].setText(createTypefaceText(options[j]));
                        radioGroup.addView(radioButtons[j]);
                    }
                    radioButtons[0].setChecked(true);

                    categoriesFieldsContainer.addView(radioGroup);

                    if(index != -1){
                        // Restoring compares the saved value with the raw option text and checks
                        // the button with the matching id; within the group this unchecks the
                        // default first button.
                        for(int j = 0; j < optionCount; j++){
                            if(options[j].equals(list.get(index).getValue())){
                                RadioButton savedButton = (RadioButton) radioGroup.findViewById(j);
                                savedButton.setChecked(true);
                                break;
                            }
                        }
                    }
                    break;
            }
            i++;
        }
    }

}
