/*
 * Builds one CategoryListFragment page per language in the list, passing each language's name and
 * id to the fragment and using the name as the tab title.
 */
package lansaro;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class LanguagePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<MainActivity.LanguageItem> items = new ArrayList<MainActivity.LanguageItem>();

    public LanguagePagerAdapter(FragmentManager fm, ArrayList<MainActivity.LanguageItem> items) {
        super(fm);
        // The caller's list is stored as is, so the page count follows that list.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        CategoryListFragment categoryListFragment = new CategoryListFragment();
        // The fragment reads these arguments under the keys "LangName" and "Lang_id".
        Bundle bundle = new Bundle();
        bundle.putString("LangName", items.get(position).name);
        bundle.putString("Lang_id", items.get(position).id);
        categoryListFragment.setArguments(bundle);
        return categoryListFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes every page be rebuilt from the current list after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
