/*
 * Binds a list of LanguageItem to plain TextViews built in code, one per language. Each bind gives
 * the row a click listener. The listener builds a CategoryListFragment with the language's name
 * and id, swaps it into the activity's frag_container, and then dismisses
 * MainActivity.languageDialog, a static dialog that must exist whenever a row is tapped.
 */
package com.cyrelia.lansaro;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.MainActivity;

import java.util.ArrayList;

import lansaro.CategoryListFragment;
import models.LanguageItem;

/**
 * The language dialog's grid of names. A tap shows that language's categories in frag_container
 * and closes the dialog.
 */
public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<LanguageItem> languages;
    /**
     * Cast to AppCompatActivity on each tap, so the adapter must be given one.
     */
    private final Activity activity;

    public LanguageAdapter(ArrayList<LanguageItem> languages, Activity activity) {
        this.languages = languages;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        name.setGravity(Gravity.CENTER);
        name.setPadding(16, 32, 16, 32);
        name.setTextSize(18);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the TextView
        // is reached later through itemView.
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageItem language = languages.get(position);
        ((TextView) holder.itemView).setText(language.name);
        // The listener captures this row's item, and a recycled view gets a new listener on each
        // bind, so a tap always matches the text shown.
        holder.itemView.setOnClickListener(v -> showLanguage(language));
    }

    private void showLanguage(LanguageItem language) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        // The receiving fragment has to read these exact keys, "LangName" and "Lang_id".
        bundle.putString("LangName", language.name);
        bundle.putString("Lang_id", language.id);
        fragment.setArguments(bundle);
        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.frag_container, fragment)
                .commit();
        // Runs after commit, which only schedules the swap; the dialog closes as the new fragment
        // is put in place.
        MainActivity.languageDialog.dismiss();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
