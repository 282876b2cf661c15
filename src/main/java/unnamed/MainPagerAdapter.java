package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The home screen's pages in the order of the "TAB_ORDER" setting: "new" and "premium" are ads
 * lists of that type, "cat" is the category list.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public String[] tabs;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        // When the setting is missing, the order is new, cat, premium. Names are compared exactly
        // as split, so spaces around the commas stop them from matching.
        tabs = SettingsStore.readString(context, "TAB_ORDER", "new,cat,premium").split(",");
    }

    @Override
    public Fragment getItem(int position) {
        if (tabs[position].equals("cat")) {
            // A new fragment is made on each call. The pager only calls this for a page it does
            // not hold yet.
            return new CategoryFragment();
        }
        // Any name other than "cat" is passed to AdsFragment as the ads type.
        return AdsFragment.newInstance(tabs[position]);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (tabs[position]) {
            case "new":
                return "جدیدترین";
            case "cat":
                return "دسته بندی ها";
            case "premium":
                return "ویژه";
            default:
                // An unknown name is shown as its own title.
                return tabs[position];
        }
    }
}
