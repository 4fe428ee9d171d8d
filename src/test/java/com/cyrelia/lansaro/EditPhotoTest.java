/*
 * Drives one quote from the Friendship list through the editor to the save-and-share screen,
 * checking the intent handed on at each step. The quote row's edit button passes the quote text as
 * the message extra, and the editor shows that text and accepts a changed one. On save, the editor
 * starts SaveShareStatus with a MediaStore uri whose file is non-empty. The share screen sends
 * that same uri to the WhatsApp package, offers a chooser, and shows not_found once unresolved
 * intents fail.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.EditPhotoActivity;
import com.cyrelia.lansaro.activity.ShayriFragment;
import com.cyrelia.lansaro.photoeditor.SaveShareStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lansaro.Splash;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

    @Before
    public void start() {
        // Splash is created before any quote screen so that the database it copies (see StartTest)
        // is in place when the lists query it.
        Robolectric.buildActivity(Splash.class).create();
        TestSupport.registerMediaStore();
    }

    @Test
    public void anEditedQuoteIsSavedAndSharedFromTheSaveScreen() {
        Intent intent = new Intent(TestSupport.app(), ShayriFragment.class)
                .putExtra("cat_name", "English").putExtra("cat_id", "2").putExtra("category", "Friendship");
        ShayriFragment quotes = Robolectric.buildActivity(ShayriFragment.class, intent).setup().get();
        RecyclerView list = quotes.findViewById(R.id.rv_recycleview);
        // Called before row 1 is looked up; the texts it returns are not checked here.
        TestSupport.texts(list, R.id.tx_quotes);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_edit).performClick();
        Intent edit = shadowOf(quotes).getNextStartedActivity();
        assertEquals("Friends are the family we choose.", edit.getStringExtra("message"));

        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.edit_text);
        assertEquals("Friends are the family we choose.", text.getText().toString());
        text.setText("Friends forever");
        editor.findViewById(R.id.edit_save).performClick();

        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveShareStatus.class.getName(), saved.getComponent().getClassName());
        Uri uri = saved.getParcelableExtra("uri");
        try (Cursor row = editor.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(new java.io.File(row.getString(0)).length() > 0);
        }

        SaveShareStatus share = Robolectric.buildActivity(SaveShareStatus.class, saved).setup().get();
        share.findViewById(R.id.ivWhats).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // From here on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves. The second tap must therefore end in the not_found toast rather than a started
        // intent.
        shadowOf(TestSupport.app()).checkActivities(true);
        share.findViewById(R.id.ivWhats).performClick();
        assertEquals(share.getString(R.string.not_found), ShadowToast.getTextOfLatestToast());
    }
}
