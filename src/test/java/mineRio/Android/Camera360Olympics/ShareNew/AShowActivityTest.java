/*
 * One Robolectric test walks the friend picker end to end. A share screen bound to a Sina account
 * with three followed accounts opens the picker, search narrows the list, and a pull-down refresh
 * adds a friend followed meanwhile. The two picks then return to the share screen and go out in
 * the share request. ShareWorld and SignInSites provide the sites, accounts and server that the
 * screens talk to.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import renbenix.common.api.SandBox;
import standin.SignInSites;

@RunWith(RobolectricTestRunner.class)
public class AShowActivityTest {

	/**
	 * Reads nicks in display order from the AttentionAdapter kept as the list's tag; before the
	 * tag is set this throws, so callers wait for the tag first.
	 */
	private static List<String> shown(ListView list) {
		List<String> nicks = new ArrayList<String>();
		for (AttentionBean friend : ((AttentionAdapter) list.getTag()).getList()) {
			nicks.add(friend.getNick());
		}
		return nicks;
	}

	/**
	 * Sends one touch at x = 10, using from for ACTION_DOWN and to for any other action, so DOWN
	 * at 0 followed by MOVE and UP at 300 makes a 300-pixel drag down.
	 */
	private static void pull(ListView list, float from, float to, int action) {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, action, 10, action == MotionEvent.ACTION_DOWN ? from : to, 0));
	}

	@Test
	public void picksFollowedFriendsFoundBySearchAndRefreshed() throws Exception {
		ShareWorld world = ShareWorld.start();
		final Share_Main screen = world.shareScreen(new SandBox.PhotoProject()).get();
		SignInSites.Account me = world.bindByPassword(screen, "sina", "Sina Weibo");
		String zhang = world.sites.addAccount("sina", ShareWorld.unique("zw"), "-", "张伟").name;
		String bob = world.sites.addAccount("sina", ShareWorld.unique("bob"), "-", "Bob").name;
		me.follows.add(zhang);
		me.follows.add(bob);
		me.follows.add(world.sites.addAccount("sina", ShareWorld.unique("an"), "-", "安娜").name);

		screen.findViewById(R.id.plus_share_a_b).performClick();
		Intent open = shadowOf(screen).peekNextStartedActivityForResult().intent;
		AShowActivity friends = Robolectric.buildActivity(AShowActivity.class, open).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.a_attention_sina).findViewById(R.id.attention_lv);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getTag() != null;
			}
		});
		// app_sina is followed on binding; the rest in the order of their nicks' pinyin
		assertEquals(java.util.Arrays.asList("安娜", "App", "Bob", "张伟"), shown(list));

		EditText search = (EditText) friends.findViewById(R.id.ashow_search_et);
		search.setText("Bo");
		assertEquals(java.util.Arrays.asList("Bob"), shown(list));
		// Position 1 picks Bob, the only row shown; since the final result holds Bob and 张伟, list
		// positions run one past the index in shown(), and position 5 below is 张伟.
		list.performItemClick(null, 1, 1);
		search.setText("");
		assertEquals(4, shown(list).size());

		// a friend followed meanwhile shows after pulling the list down; the pick stays
		me.follows.add(world.sites.addAccount("sina", ShareWorld.unique("cy"), "-", "陈阳").name);
		pull(list, 0, 0, MotionEvent.ACTION_DOWN);
		pull(list, 0, 300, MotionEvent.ACTION_MOVE);
		pull(list, 0, 300, MotionEvent.ACTION_UP);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getTag() != null && shown(list).size() == 5;
			}
		});
		// In pinyin order 陈阳 falls between Bob and 张伟, at index 3.
		assertEquals("陈阳", shown(list).get(3));
		list.performItemClick(null, 5, 5);

		// The result is the site prefix followed by both picks joined by a comma, in either order,
		// which the next assertion accepts.
		friends.finisha(null);
		Intent picked = shadowOf(friends).getResultIntent();
		String value = picked.getStringExtra("value");
		assertTrue(value, value.equals("sina_" + bob + "," + zhang) || value.equals("sina_" + zhang + "," + bob));
		// Robolectric does not deliver activity results by itself, so the picker's result is
		// handed to the share screen here.
		shadowOf(screen).receiveResult(open, shadowOf(friends).getResultCode(), picked);
		TextView count = (TextView) screen.findViewById(R.id.plus_share_count_tv);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());

		// The dialog already up before Share is pressed, passed to ShareWorld.dialog with the
		// Share click.
		android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.plus_share_share).performClick();
		ShareWorld.dialog(before);
		// The At field of the last recorded share must carry the picked value unchanged.
		assertEquals(value, world.server.shares.get(world.server.shares.size() - 1).get("At"));
	}
}
