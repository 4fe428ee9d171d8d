/*
 * Shows one tab per language in a pager, with a tab strip above it. Each page comes from
 * LanguagePagerAdapter, which is built from the LanguageItem list filled in onCreate, and the list
 * order is the tab order.
 */
package lansaro;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import com.cyrelia.dpandstatus.R;

import java.util.ArrayList;

import pagerstrip.PagerSlidingTabStrip;

public class MainActivity extends AppCompatActivity {


    private ArrayList<LanguageItem> languages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.old_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Beast Status");

        ViewPager viewPager = findViewById(R.id.viewpager);
        // Each item pairs a tab name with an id string from one to nine; the constructor takes the
        // name first and the id second.
        languages.add(new LanguageItem("English", "1"));
        languages.add(new LanguageItem("Hindi", "2"));
        languages.add(new LanguageItem("Marathi", "3"));
        languages.add(new LanguageItem("Punjabi", "4"));
        languages.add(new LanguageItem("Gujarati", "5"));
        languages.add(new LanguageItem("Tamil", "6"));
        languages.add(new LanguageItem("Telugu", "7"));
        languages.add(new LanguageItem("Kannad", "8"));
        languages.add(new LanguageItem("Bangali", "9"));

        viewPager.setAdapter(new LanguagePagerAdapter(getSupportFragmentManager(), languages));
        // The limit equals the number of languages, so once a language page has been created the
        // pager keeps it alive instead of dropping the far ones.
        viewPager.setOffscreenPageLimit(languages.size());
        PagerSlidingTabStrip title_view = findViewById(R.id.pt_view);
        // Bound after setAdapter, so the strip attaches to a pager that already has its pages.
        title_view.setViewPager(viewPager);
    }

    public class LanguageItem {
        String id;
        String name;

        LanguageItem(String name, String id) {
            this.id = id;
            this.name = name;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts as back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
