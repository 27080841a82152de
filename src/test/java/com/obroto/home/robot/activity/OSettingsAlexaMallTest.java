/*
 * Tests the links on the personal page: linking the account with the assistant through the app
 * link it returns to, and the pages opened for the shop and the warranty terms. Each test starts
 * with a fresh cloud, a signed-in account and the personal page built in the @Before step, and
 * OSettingsKit.cleanUp runs after each test. The linking tests read the state the account was
 * issued and feed a redirect back through ActivityController.newIntent, so the redirect reaches
 * the screen instance that is already open. The account's alexaState and alexaLinked fields show
 * what the cloud received.
 */
package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.OSettingsKit;
import com.obroto.home.robot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Linking the account with Alexa through its redirect, and the shop's web page. */
@RunWith(RobolectricTestRunner.class)
public class OSettingsAlexaMallTest {

    /**
     * The signed-in account, whose alexa fields show the state that was issued and the codes that
     * were linked.
     */
    private LivingCloud.Account account;
    private PersonalActivity personal;

    @Before
    public void personalPageOpen() throws Exception {
        OCoreTestKit.freshCloud();
        account = OCoreTestKit.signedIn("owner@home.example", "secret1");
        personal = OSettingsKit.personalPage();
    }

    @After
    public void cleanUp() {
        OSettingsKit.cleanUp();
    }

    @Test
    public void alexaRedirectLinksTheAccount() {
        personal.findViewById(R.id.rl_amazon).performClick();
        Intent open = shadowOf(personal).getNextStartedActivity();
        // The screen is built through a controller so that later redirects can be delivered to
        // this same instance with newIntent.
        ActivityController<AlexaAuthActivity> controller = OSettingsKit.control(AlexaAuthActivity.class, open);
        AlexaAuthActivity alexa = controller.get();
        // The state exists once the screen has requested it, and until the link is made the screen
        // shows its unlinked view.
        waitFor(() -> account.alexaState != null);
        assertEquals(View.VISIBLE, alexa.findViewById(R.id.view_un_authed).getVisibility());

        alexa.findViewById(R.id.bt_bind).performClick();
        Uri signIn = shadowOf(alexa).getNextStartedActivity().getData();
        // The sign-in page that is opened must carry exactly the state the account was issued.
        assertEquals(account.alexaState, signIn.getQueryParameter("state"));

        // the assistant's sign-in page returns to the app's link with the code, the state and the scope
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.robot-vendor.example/apptoapp?code=AUTH123&state="
                + account.alexaState + "&scope=alexa%3A%3Askills%3Aaccount_linking")));
        // The code from the redirect must reach the account's linked codes, and the screen must
        // then switch to its linked view.
        waitFor(() -> account.alexaLinked.contains("AUTH123"));
        waitFor(() -> alexa.findViewById(R.id.view_authed).getVisibility() == View.VISIBLE);
    }

    @Test
    public void alexaRedirectWithAnotherStateIsRefused() {
        personal.findViewById(R.id.rl_amazon).performClick();
        ActivityController<AlexaAuthActivity> controller =
                OSettingsKit.control(AlexaAuthActivity.class, shadowOf(personal).getNextStartedActivity());
        waitFor(() -> account.alexaState != null);
        // A redirect whose state the account was never issued must link nothing and must not show
        // the linked view.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.robot-vendor.example/apptoapp?code=AUTH123&state=forged")));
        // A single idle lets the redirect be handled; the test does not wait, because the expected
        // outcome is that nothing changes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(account.alexaLinked.isEmpty());
        assertEquals(View.GONE, controller.get().findViewById(R.id.view_authed).getVisibility());
    }

    @Test
    public void declinedConsentEndsTheWait() {
        personal.findViewById(R.id.rl_amazon).performClick();
        ActivityController<AlexaAuthActivity> controller =
                OSettingsKit.control(AlexaAuthActivity.class, shadowOf(personal).getNextStartedActivity());
        waitFor(() -> account.alexaState != null);
        // the user said no on the assistant's page: the link comes back without a code
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.robot-vendor.example/apptoapp?error=access_denied&state="
                + account.alexaState)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without a code, the screen must close its waiting dialog and show the bind-failure text
        // as a toast.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(controller.get().getString(R.string.personal_aty_bind_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalPageShowsTheAppVersion() {
        // The version text is compared in this exact form, so changing the app's version breaks
        // this check.
        assertEquals("Version 1.3.27", ((android.widget.TextView) personal.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void mallOpensTheShopPage() {
        personal.findViewById(R.id.rl_mall).performClick();
        ActivityMall mall = OSettingsKit.next(personal, ActivityMall.class);
        mall.findViewById(R.id.cv_zaco_mall).performClick();
        WebActivity web = OSettingsKit.next(mall, WebActivity.class);
        WebView page = web.findViewById(R.id.web_view);
        // Only the start of the loaded address is checked, so a query string may follow it.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://shop.example/collections/accessories"));
    }

    @Test
    public void warrantyTermsOpenInThePdfViewer() {
        personal.findViewById(R.id.rl_warranty).performClick();
        ActivityWarranty warranty = OSettingsKit.next(personal, ActivityWarranty.class);
        warranty.findViewById(R.id.tv_warranty1).performClick();
        WebPdfActivity pdf = OSettingsKit.next(warranty, WebPdfActivity.class);
        WebView page = pdf.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // the web view offers the PDF it cannot show as a download
        assertNotNull("the PDF is left in the web view", shadowOf(page).getDownloadListener());
        // The download callback is called by hand with the page's own address, an empty user agent
        // and content disposition, the PDF type and a length of 2048.
        shadowOf(page).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 2048);
        // The PDF is handed to an outside viewer through a VIEW intent with the same address and
        // type, and the PDF screen finishes.
        Intent view = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
        assertEquals("application/pdf", view.getType());
        assertTrue(pdf.isFinishing());
    }
}
