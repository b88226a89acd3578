/*
 * Robolectric tests bind share accounts on fake sites through each sign-in route the app offers.
 * These are a name-and-password dialog from the accounts list, a web sign-in page whose redirect
 * carries the result (QZone), and a page whose script hands back html holding a code (Tencent).
 * Successful binds are checked by what ShareInfoUtil stored for the site, what the fake server
 * recorded under bindings, and the app account the user now follows; failures are checked by their
 * toast and by nothing being stored. setUp builds a new world and share screen per test, and the
 * helpers open the accounts list and tap one of its rows by its visible label.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import renbenix.common.api.SandBox;
import standin.SignInSites;
import us.dormelia.android.share.WebSettingActivity;
import us.dormelia.android.share.WebViewActivity;
import us.dormelia.android.share.bind.Bind.WebSite;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.xml.WebSiteXml;

@RunWith(RobolectricTestRunner.class)
public class BindTest {
	private ShareWorld world;
	private Share_Main screen;

	@Before
	public void setUp() throws Exception {
		world = ShareWorld.start();
		screen = world.shareScreen(new SandBox.PhotoProject()).get();
	}

	/** The accounts list that the share screen's settings button opens. */
	private WebSettingActivity accounts() {
		screen.findViewById(R.id.plus_share_setting_count).performClick();
		// Peeking leaves the started intent queued, so a test can still take it with
		// getNextStartedActivityForResult when it hands the list's result back to the share
		// screen.
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		return Robolectric.buildActivity(WebSettingActivity.class, intent).setup().get();
	}

	/**
	 * Builds each row from the adapter and clicks the first whose site label matches; if no row
	 * matches it throws AssertionError, so a renamed label fails the test at once.
	 */
	private static void tapRow(WebSettingActivity list, String label) {
		ListView rows = (ListView) list.findViewById(R.id.share_listview);
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (label.equals(((TextView) row.findViewById(R.id.share_website)).getText().toString())) {
				rows.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(label + " is not listed");
	}

	/**
	 * Returns null when nothing is stored for the site, which the failure and unbind tests rely
	 * on.
	 */
	private WebSiteXml stored(WebSite site) {
		return ShareInfoUtil.getShareInfo(world.context).getWebSite(site);
	}

	/** The password reaches the site as the user typed it, spaces and signs included. */
	@Test
	public void kaixinBindsWithAPasswordOfSpacesAndSigns() throws Exception {
		// Spaces, & and + change meaning in URL form encoding, so a bind that succeeds with this
		// password shows it reached the site intact.
		SignInSites.Account bo = world.bindByPassword(screen, "kaixin", "Kaixin", "open sesame&1+1");
		assertEquals(bo.nick, stored(WebSite.kaixin).getNickname());
	}

	@Test
	public void bindsByNameAndPasswordThenUnbinds() throws Exception {
		final SignInSites.Account ann = world.sites.addAccount("sina", ShareWorld.unique("ann"), "pw", "Ann");
		WebSettingActivity list = accounts();
		((CheckBox) list.findViewById(R.id.share_checkbox)).setChecked(true);
		tapRow(list, "Sina Weibo");
		ShareWorld.signIn(ShareWorld.dialog(null), ann.name, "pw");
		// The bind finishes later, so the stored state is read only once the toast reads Bound.
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Bound.".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});

		WebSiteXml sina = stored(WebSite.sina);
		assertEquals("Ann", sina.getNickname());
		assertTrue(sina.getActivate());
		// The server keys a binding by site name plus account id and stores the nick under the
		// site name.
		assertEquals("Ann", world.server.bindings.get("sina" + ann.id).get("sina"));
		assertTrue(ann.follows.contains("app_sina"));
		// Back ends the list with a result, which is handed to the share screen by hand; only the
		// Sina cell should then be selected.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(screen.findViewById(R.id.supportSitesSina).isSelected());
		assertFalse(screen.findViewById(R.id.supportSitesTencent).isSelected());

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping a bound row asks to unbind, naming the site and nick in the message.
		tapRow(list, "Sina Weibo");
		AlertDialog ask = ShareWorld.dialog(before);
		assertTrue(shadowOf(ask).getMessage().toString().contains("Sina Weibo:Ann"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work posted by the confirm button before checking that the binding
		// is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(stored(WebSite.sina));
	}

	@Test
	public void refusedSignInShowsTheFailureAndStoresNothing() throws Exception {
		SignInSites.Account bob = world.sites.addAccount("sina", ShareWorld.unique("bob"), "right", "Bob");
		tapRow(accounts(), "Sina Weibo");
		// The wrong password makes the site refuse the sign-in.
		ShareWorld.signIn(ShareWorld.dialog(null), bob.name, "wrong");
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Wrong name or password.".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		assertNull(stored(WebSite.sina));
	}

	@Test
	public void gridCellBindsThroughTheSitesSignInPage() throws Exception {
		SignInSites.Account cat = world.sites.addAccount("qzone", ShareWorld.unique("cat"), "pw", "Cat");
		ShareWorld.tapSite(screen, "QZone");
		// The sign-in page is started after the tap rather than at once, so the test waits for its
		// intent.
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		final Intent page = shadowOf(screen).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.share_webview);
		// The web page must load the address passed in the path extra.
		assertEquals(page.getStringExtra("path"), shadowOf(view).getLastLoadedUrl());

		// authorize gives the address the site would redirect to after signing in; passing it to
		// onPageStarted lets the page's client see the redirect as a real page load would.
		String redirect = world.sites.authorize(page.getStringExtra("path"), cat.name, "pw");
		shadowOf(view).getWebViewClient().onPageStarted(view, redirect, null);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored(WebSite.qzone) != null;
			}
		});
		// Once bound, the sign-in page closes itself.
		assertTrue(web.isFinishing());
		assertEquals("Cat", stored(WebSite.qzone).getNickname());
		assertEquals("Cat", world.server.bindings.get("qzone" + cat.id).get("qzone"));
		GridView grid = (GridView) screen.findViewById(R.id.plus_share_share_gridview);
		int cell = 4; // facebook, flickr, qq, sina, qzone...
		// The cell's first child carries the selected state that marks a bound site.
		assertTrue(((ViewGroup) grid.getAdapter().getView(cell, null, grid)).getChildAt(0).isSelected());
		assertTrue(screen.findViewById(R.id.supportSitesQZone).isSelected());
	}

	@Test
	public void leavingTheSignInPageEndsTheBind() throws Exception {
		ShareWorld.tapSite(screen, "QZone");
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		// Leaving the page with back, with no sign-in done, must end in the failure toast and no
		// stored binding.
		web.onBackPressed();
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("Binding failed.", ShadowToast.getTextOfLatestToast());
		assertNull(stored(WebSite.qzone));
	}

	@Test
	public void tencentBindsWithTheCodeItsPageShows() throws Exception {
		SignInSites.Account dan = world.sites.addAccount("qq", ShareWorld.unique("dan"), "pw", "Dan");
		ShareWorld.tapSite(screen, "Tencent Weibo");
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent page = shadowOf(screen).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.share_webview);
		// the page after signing in shows the code; the page's script hands its html to the app
		String html = world.sites.authorize(page.getStringExtra("path"), dan.name, "pw");
		// The object registered under the name Methods is what the page's script calls; reflection
		// with setAccessible reaches getHTML whatever its visibility.
		Object methods = shadowOf(view).getJavascriptInterface("Methods");
		java.lang.reflect.Method getHTML = methods.getClass().getDeclaredMethod("getHTML", String.class);
		getHTML.setAccessible(true);
		getHTML.invoke(methods, html);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored(WebSite.qq) != null;
			}
		});
		assertEquals("Dan", stored(WebSite.qq).getNickname());
		// For qq the server key is the site plus the account's name, not its id as for sina and
		// qzone.
		assertEquals("Dan", world.server.bindings.get("qq" + dan.name).get("qq"));
		assertTrue(dan.follows.contains("app_qq"));
	}
}
