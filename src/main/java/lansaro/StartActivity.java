/*
 * Home screen that sends taps to DP categories, statuses, sticker categories, app sharing, the
 * developer store page or the store rating page. Back presses are counted: with no fragments on
 * the back stack, the first press either shows a rating dialog or a toast, and the next press
 * finishes. The rating dialog shows only while the "isRate" preference is empty; "Rate now" stores
 * "Y" and "No thanks" stores "N". "Remind me later" stores nothing, so the dialog returns on a
 * later first back press.
 */
package lansaro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.DpCategoryFrag;
import com.cyrelia.lansaro.activity.MainActivity;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Once set to false it stays false for this activity instance, so every later back press with
     * an empty back stack finishes.
     */
    private boolean isFirstBack = true;

    /**
     * Closes the app without storing a choice, so "isRate" stays empty and the prompt comes back.
     */
    private void onRemindLaterClicked(DialogInterface dialog, int which) {

        dialog.dismiss();

        finish();
    }

    /**
     * commit writes synchronously, so "N" is saved before finish runs.
     */
    private void onNoThanksClicked(SharedPreferences.Editor editor, DialogInterface dialog, int which) {

        dialog.dismiss();

        editor.putString("isRate", "N");
        editor.commit();

        finish();
    }

    private void openDpCategories() {


        startActivity(new Intent(getApplicationContext(), DpCategoryFrag.class));

    }

    /**
     * Stores "Y" asynchronously with apply and opens the store listing; this activity stays open.
     */
    private void onRateNowClicked(SharedPreferences.Editor editor, DialogInterface dialog, int which) {

        dialog.dismiss();

        editor.putString("isRate", "Y");
        editor.apply();

        openPlayStore();
    }

    private void openStatusActivity() {

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    private void openStickerCategories() {

        startActivity(new Intent(getApplicationContext(), StickerMainCat.class));
    }

    private void showRateDialog() {

        // Rate dialog
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        AlertDialog rateDialog = new AlertDialog.Builder(this).create();
        rateDialog.setTitle("Rate This app");
        rateDialog.setMessage("Hii, take a minutes to rate this app and help support to improve more features. ;)");

        // The lambdas capture one editor, so whichever button is pressed writes through it.
        rateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "RATE NOW", (dialog, which) -> onRateNowClicked(editor, dialog, which));
        rateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO, THANKS", (dialog, which) -> onNoThanksClicked(editor, dialog, which));
        rateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "REMIND ME LATER", (dialog, which) -> onRemindLaterClicked(dialog, which));

        rateDialog.show();
    }

    /**
     * Opens the store app's page for this package through the market scheme; a toast shows when no
     * app handles it.
     */
    private void openPlayStore() {

        try {

            Uri uri = Uri.parse("market://details?id=" + getPackageName());

            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this.getApplicationContext(), getString(R.string.not_found), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * With fragments on the back stack it pops one. Otherwise the first press prompts for a rating
     * or warns, and the second press finishes.
     */
    public void handleBackPress() {

        int fragCount = getSupportFragmentManager().getBackStackEntryCount();

        if (fragCount < 1) {

            if (isFirstBack) {


                SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                String isRate = sharedPreferences.getString("isRate", "");

                // Only the empty default, meaning no choice stored yet, triggers the dialog; "Y"
                // or "N" fall to the toast.
                switch (isRate) {

                    case "":
                        showRateDialog();
                        break;

                    default:
                        Toast.makeText(getApplicationContext(), "Press again to exit.", Toast.LENGTH_SHORT).show();
                        break;
                }
                isFirstBack = false;


            } else {

                finish();
            }
        } else {

            getSupportFragmentManager().popBackStack();
        }

    }

    @Override
    public void onBackPressed() {

        handleBackPress();
    }


    @Override
    public void onClick(View v) {

        // Each case matches one of the six image views wired in onCreate.
        switch (v.getId()) {

            case R.id.dp:

                openDpCategories();
                break;

            case R.id.status:

                openStatusActivity();
                break;

            case R.id.sticker:

                openStickerCategories();
                break;

            case R.id.share:

                try {

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    // The shared text links to this app's store page, built from getPackageName.
                    i.putExtra(Intent.EXTRA_TEXT, "Hey guys look at this awesome app for DP and Status, Please download and review it.==>  https://play.google.com/store/apps/details?id=" + getPackageName());
                    i.setType("text/plain");
                    startActivity(i);

                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplicationContext(), getString(R.string.not_found), Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.morehome:

                try {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));

                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplicationContext(), getString(R.string.not_found), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.star:

                openPlayStore();
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_start_activity);

        ImageView dp = findViewById(R.id.dp);
        ImageView status = findViewById(R.id.status);
        ImageView sticker = findViewById(R.id.sticker);
        ImageView share = findViewById(R.id.share);
        ImageView morehome = findViewById(R.id.morehome);
        ImageView star = findViewById(R.id.star);

        morehome.setOnClickListener(this);
        star.setOnClickListener(this);
        share.setOnClickListener(this);
        dp.setOnClickListener(this);
        status.setOnClickListener(this);
        // All six views share this activity as listener, and onClick tells them apart by ID.
        sticker.setOnClickListener(this);


    }

}
