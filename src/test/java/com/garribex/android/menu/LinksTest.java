/*
 * Drives the app's outward links through Robolectric: sharing, the WhatsApp chat from both the
 * menu and Contact Us, the floating button's three social links, mail from Contact Us, and the
 * About screen. setUp registers two activities that accept https VIEW intents so that link intents
 * can resolve. player() signs in user "1" and waits until the URL settings hold a phone number,
 * and each test then reads the expected links back from those stored settings. The last test stops
 * the server to check the error toast on every link, and calls Host.server() in finally.
 */
package com.garribex.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Layout;
import android.widget.TextView;

import com.garribex.android.Host;
import com.garribex.android.PlayerActivity;
import com.garribex.android.R;
import com.garribex.android.entity.UrlSettings;
import com.garribex.android.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * Must match the app's toast text exactly, character for character.
     */
    private static final String ERROR = "We're facing some issue in doing this. Sorry!";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host has WhatsApp and a browser installed. */
    @Before
    public void setUp() {
        Host.prefs();
        // Both accept https links, so the intent addressed to com.whatsapp and plain browser links
        // can resolve once activity checks are on.
        install(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
        install(new ComponentName("org.example.browser", "org.example.browser.Browser"));
    }

    /**
     * A VIEW filter in the default category for https data is what an implicit link intent needs
     * to resolve to this activity.
     */
    private void install(ComponentName activity) {
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        // Added first so that the filter on the next line has an activity to attach to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, links);
    }

    /** The player of a signed-in user, once it has stored the stand-in's settings. */
    private PlayerActivity player() throws Exception {
        Host.server();
        Host.signIn("1");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Expected links are built from the stored settings, so the test waits for the phone
        // number; otherwise they would be compared against null.
        Host.until(() -> SharedPrefUtils.get(app).getUrlSettings().phoneno != null);
        return player;
    }

    /**
     * Pops the next started intent, so each call consumes one; it gives null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareOpensAChooserWithTheStoredStoreLink() throws Exception {
        PlayerActivity player = player();
        // The menu item only starts ShareActivity; the chooser is started by ShareActivity itself,
        // which is built from that intent below.
        shadowOf(player).clickMenuItem(R.id.share);
        Intent share = next(player);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).create().get();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The text must end with a space and the stored store URL; any text before it goes
        // unchecked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + SharedPrefUtils.get(app).getUrlSettings().playStoreUrl));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whatsappOpensTheChatWithTheStoredNumberFromTheMenuAndContactUs() throws Exception {
        PlayerActivity player = player();
        String chat = "https://api.whatsapp.com/send?phone=" + SharedPrefUtils.get(app).getUrlSettings().phoneno
                + "&text=Hello%21";
        shadowOf(player).clickMenuItem(R.id.whatsapp);
        Intent open = next(player);
        // The intent names WhatsApp's package, so it goes to that app and not to the browser.
        assertEquals("com.whatsapp", open.getPackage());
        assertEquals(chat, open.getDataString());

        // Contact Us must build the very same URL as the menu item.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.img_whatsapp).performClick();
        assertEquals(chat, next(contact).getDataString());
    }

    @Test
    public void fabMenuOpensAndClosesAndOpensTheSocialLinks() throws Exception {
        PlayerActivity player = player();
        UrlSettings settings = SharedPrefUtils.get(app).getUrlSettings();
        // Only activities that resolve start, as on a device.
        shadowOf(app).checkActivities(true);
        // The fab shows the menu, including the third link, and clicking the dimmed background
        // hides it again.
        player.findViewById(R.id.fab).performClick();
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.fabLayout3).getVisibility());
        player.findViewById(R.id.fabBGLayout).performClick();
        assertEquals(android.view.View.GONE, player.findViewById(R.id.fabBGLayout).getVisibility());

        int[] links = {R.id.fabLayout1, R.id.fabLayout2, R.id.fabLayout3};
        String[] urls = {settings.fbUrl, settings.youTubeUrl, settings.instaUrl};
        // Each pass clicks the fab before the link, as a user would, then checks that the VIEW
        // intent carries the stored URL at the same index.
        for (int i = 0; i < links.length; i++) {
            player.findViewById(R.id.fab).performClick();
            player.findViewById(links[i]).performClick();
            Intent open = next(player);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(urls[i], open.getDataString());
        }
        // Instagram's own app isn't installed, so the link went to any app that takes it.
        assertEquals(null, next(player));
    }

    @Test
    public void contactUsMailsTheStoredAddressAndGoesBack() throws Exception {
        // player() signs in and waits for the settings, and its context is then used to read the
        // stored address.
        String email = SharedPrefUtils.get(player()).getUrlSettings().email;
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.img_mail).performClick();
        // The started intent is a chooser that wraps the SENDTO intent, so the mail intent is
        // taken from EXTRA_INTENT.
        Intent mail = next(contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // In a mailto URI, the address is the scheme-specific part.
        assertEquals(email, mail.getData().getSchemeSpecificPart());
        assertEquals("Hey!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        contact.findViewById(R.id.backArrow).performClick();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void aboutShowsItsTextJustifiedAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView text = about.findViewById(R.id.text);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
        // Inter-word justification stretches the spaces so that both margins line up.
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, text.getJustificationMode());
        about.findViewById(R.id.backArrow).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void missingSettingsShowTheErrorToast() throws Exception {
        // Stopped before sign-in, so the player starts with no server to fetch settings from.
        Host.stopServer();
        try {
            Host.signIn("1");
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
            int[] links = {R.id.fabLayout1, R.id.fabLayout2, R.id.fabLayout3};
            for (int link : links) {
                // Reset before each click so the check sees only this click's toast and none left
                // from an earlier one.
                ShadowToast.reset();
                player.findViewById(link).performClick();
                assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
            }
            ShadowToast.reset();
            shadowOf(player).clickMenuItem(R.id.whatsapp);
            assertEquals(ERROR, ShadowToast.getTextOfLatestToast());

            ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
            int[] icons = {R.id.img_mail, R.id.img_whatsapp};
            for (int icon : icons) {
                ShadowToast.reset();
                contact.findViewById(icon).performClick();
                assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
            }
            // No intent may start from Contact Us without settings.
            assertEquals(null, next(contact));
        } finally {
            // Runs even when an assertion fails, so the tests after this one get a server again.
            Host.server();
        }
    }
}
