/*
 * Robolectric test of PrivacyDialog's text. The text must carry exactly two clickable spans: the
 * second opens WebActivity with the privacy policy title and page address, and the first opens it
 * with the user agreement title. Each span is clicked by calling its onClick directly, and the
 * resulting intent is read from the application's start queue. A WebActivity built with no intent
 * shows an empty title and loads nothing.
 */
package app.privacy.dialog;

import static com.landatro.xxwadg.AppTestSupport.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.webview.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy dialog's two links open the web page with their title and address. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    private static String title(WebActivity page) {
        return ((TextView) page.findViewById(R.id.base_title_text)).getText().toString();
    }

    @Test
    public void linksOpenWebPage() {
        // A plain Activity is enough to host the dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog dialog = PrivacyDialog.create(host);
        dialog.show();
        TextView text = dialog.findViewById(R.id.dialog_provacy_text);
        // Spans are collected over the whole text length, so both links are found wherever they
        // sit.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[1].onClick(text);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // Building the page from this intent checks that the title and url extras reach the title
        // bar and the WebView.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals("隐私政策", title(page));
        assertEquals("http://docs.example/upload/privacy.html", shadowOf(page.webView).getLastLoadedUrl());

        links[0].onClick(text);
        // For the first link only the title extra is checked.
        assertEquals("用户协议", shadowOf(app()).getNextStartedActivity().getStringExtra("title"));
        // no extras: an empty title and nothing loaded
        WebActivity bare = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("", title(bare));
        assertNull(shadowOf(bare.webView).getLastLoadedUrl());
    }
}
