/*
 * Runs the app's entry screens under Robolectric against a local StubServer, whose address each
 * test writes into the api.url system property so the app's requests reach it. Each test builds an
 * activity, fills its fields, clicks a button, then uses Wait.until to run the main looper until a
 * toast, a finishing activity or a started intent appears, because the server's answers arrive
 * asynchronously. Results are read back from toasts, from the intents started, from
 * PreferencesNorralix and, for sent mail, from the server's state.
 */
package com.norralix.leti2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;
import android.widget.TextView;

import com.linkedin.platform.LISessionManager;
import com.sun.net.httpserver.HttpServer;
import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.sqlite.EventDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The entry flow against the server stand-in: the launcher's choice, sign-in (e-mail and password,
 * LinkedIn), register, forgotten password and the hash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        // Clearing the database singleton gives each test a new instance. The LinkedIn sign-out
        // leaves no profile, which the LinkedIn test relies on for its first click.
        EventDatabase.mInstance = null;
        LISessionManager.signOut();
        // A new server is started for every test, and its reported port goes into api.url, which
        // the app uses to address its requests.
        server = StubServer.start(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a later test from reaching this test's stopped server.
        System.clearProperty("api.url");
    }

    @Test
    public void startOpensSignInWithoutTokenAndEventsWithOne() {
        // This marks the first start as done, so the launcher skips the slides that SlidesTest
        // shows on a first start and goes straight to its choice.
        PreferencesNorralix.setFirstTime(1, context);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertStarted(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());

        // Only the stored token differs between the two launches, so the token alone moves the
        // launcher from sign-in to the events list.
        PreferencesNorralix.setToken(context, "ana-token");
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertStarted(splash, EventsActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginWrongPasswordShowsServerErrorThenRightOneSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginEmail, "ana@leti.example");
        type(login, R.id.loginPassword, "wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        // The refusal arrives asynchronously, so the looper is run until a toast exists before its
        // text is checked.
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed sign-in starts no screen and leaves the token unset, which reads back as the
        // empty string.
        assertEquals("", PreferencesNorralix.getToken(context));

        type(login, R.id.loginPassword, "ana123");
        login.findViewById(R.id.buttonLogin).performClick();
        // Success shows as the activity finishing, and only then is the started intent checked.
        // The stored id reads back as text.
        assertTrue(Wait.until(login::isFinishing));
        assertStarted(login, EventsActivity.class);
        assertFalse(PreferencesNorralix.getToken(context).isEmpty());
        assertEquals("1", PreferencesNorralix.getId(context));
    }

    @Test
    public void loginWithoutNetworkShowsNoInternet() throws Exception {
        // With the server stopped before the click, the request cannot connect. The app then shows
        // its no-internet string and keeps the sign-in screen open.
        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginEmail, "ana@leti.example");
        type(login, R.id.loginPassword, "ana123");
        login.findViewById(R.id.buttonLogin).performClick();
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginAnswerThatIsNotJsonShowsNoInternetAndTheSameLoginCanBeRetried() throws Exception {
        // A second server on a free loopback port answers every path with an HTML page and status
        // 200, so the request succeeds but its body is not JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html>Down for maintenance</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        System.setProperty("api.url", "http://127.0.0.1:" + page.getAddress().getPort());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginEmail, "ana@leti.example");
        type(login, R.id.loginPassword, "ana123");
        login.findViewById(R.id.buttonLogin).performClick();
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
        page.stop(0);
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // The latest dialog, opened while the request ran, must not be left showing after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Pointing api.url back at the StubServer and clicking again without retyping shows two
        // things: the typed fields survive the failure, and the next request uses the new address.
        System.setProperty("api.url", "http://127.0.0.1:" + server.port());
        login.findViewById(R.id.buttonLogin).performClick();
        assertTrue(Wait.until(login::isFinishing));
        assertStarted(login, EventsActivity.class);
    }

    @Test
    public void registerSignsInAndRefusesTakenMailOrEmptyField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This button only starts RegisterActivity. The register helper builds its own instances
        // and does not launch that intent.
        login.findViewById(R.id.buttonToRegister).performClick();
        assertStarted(login, RegisterActivity.class);

        register("Cleo", "", "cleo@leti.example", "cleo123");
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
        RegisterActivity taken = register("Ana", "Ruiz", "ana@leti.example", "other1");
        // A toast already exists from the first attempt, so waiting for a non-null toast would
        // pass at once. Waiting for the count to reach two waits for the second answer.
        assertTrue(Wait.until(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("That e-mail is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(taken.isFinishing());

        // A new mail signs in: the new account's id, 7 here, and a token are stored, and the
        // events list is started.
        RegisterActivity ok = register("Cleo", "Diaz", "cleo@leti.example", "cleo123");
        assertTrue(Wait.until(ok::isFinishing));
        assertStarted(ok, EventsActivity.class);
        assertEquals("7", PreferencesNorralix.getId(context));
        assertFalse(PreferencesNorralix.getToken(context).isEmpty());
    }

    @Test
    public void forgotPasswordShowsServerAnswer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textForgotPw).performClick();
        assertStarted(login, ForgotPasswordActivity.class);

        // The intent checked above is only taken off the queue, not launched, so the screen is
        // built directly.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.forgotEmail, "nobody@leti.example");
        forgot.findViewById(R.id.buttonForgotPw).performClick();
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("No account uses that e-mail", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.forgotEmail, "ben@leti.example");
        forgot.findViewById(R.id.buttonForgotPw).performClick();
        assertTrue(Wait.until(forgot::isFinishing));
        // For a known mail the screen finishes and the toast names the mail. The server records
        // that mail as the first entry of mails_sent.
        assertEquals("We have sent an e-mail to ben@leti.example to reset your password", ShadowToast.getTextOfLatestToast());
        assertEquals("ben@leti.example", server.state().getAsJsonArray("mails_sent").get(0).getAsString());
    }

    @Test
    public void linkedinFailsWithoutProfileAndSignsInWithOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.linkedinLogin).performClick();
        // With no LinkedIn profile, the toast is checked right after the click with no wait, and
        // no screen is started.
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Signing the LinkedIn session in with a seeded account's mail lets the same button sign
        // in as that account, whose id is 2.
        LISessionManager.signIn("ben@leti.example");
        login.findViewById(R.id.linkedinLogin).performClick();
        assertTrue(Wait.until(login::isFinishing));
        assertStarted(login, EventsActivity.class);
        assertEquals("2", PreferencesNorralix.getId(context));
    }

    @Test
    public void generateHashShowsPackageAndKey() throws Exception {
        // The installed app's signing certificate (Robolectric installs it unsigned).
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // The key expected below is tied to these signature bytes, so changing one means changing
        // the other. installPackage replaces the package info that GenerateHash then reads.
        info.signatures = new Signature[]{new Signature("0a1b2c3d")};
        shadowOf(context.getPackageManager()).installPackage(info);

        GenerateHash hash = Robolectric.buildActivity(GenerateHash.class).setup().get();
        assertEquals("com.norralix.leti2018", ((TextView) hash.findViewById(R.id.package_name)).getText().toString());
        assertEquals("GPujiFO5KulcG1eIQpCpZStmx7A=", ((TextView) hash.findViewById(R.id.hash_key)).getText().toString());
    }

    /**
     * Builds a new RegisterActivity, fills all four fields and clicks register. It returns the
     * activity so the caller can wait on its toast or on it finishing.
     */
    private RegisterActivity register(String name, String lastName, String mail, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.registerName, name);
        type(register, R.id.registerLastName, lastName);
        type(register, R.id.registerEmail, mail);
        type(register, R.id.registerPassword, password);
        register.findViewById(R.id.buttonRegister).performClick();
        return register;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the next started intent off the shadow's queue, so repeated calls check successive
     * starts. If nothing was started, the intent is null and the call fails with a
     * NullPointerException rather than an assertion message.
     */
    private static void assertStarted(Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
