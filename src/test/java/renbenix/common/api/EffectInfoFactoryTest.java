/*
 * Checks that EffectInfoFactory.search resolves effect parameter strings to their EffectInfo. It
 * covers a member of an effect class, an entry of the main list, and parameters built by
 * EffectParamFactory, and it expects a scene photo's parameter to throw. It checks that
 * obtainEffectClass returns a member list only for an "effect_class=" parameter. It also checks
 * that the picker adapter gives each kind of effect its own EffectType.
 */
package renbenix.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mineRio.Android.Camera360Olympics.Device;
import mineRio.Android.Camera360Olympics.EffectParamFactory;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector.EffectAdapter;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector.EffectAdapter.EffectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renbenix.common.api.EffectInfoFactory.EffectSearchRuslt;

@RunWith(RobolectricTestRunner.class)
public class EffectInfoFactoryTest {
	/**
	 * JUnit builds a new instance for each test method, so Device.start() runs once per test,
	 * under the Robolectric runner.
	 */
	private final Context context = Device.start();

	@Test
	public void findsAStoredEffectInItsClassOrInTheMainList() throws Exception {
		// The number after the comma is the member's place in its class, so 3 must come back as
		// clsIndex.
		EffectSearchRuslt member = EffectInfoFactory.search("effect=lomo_class,3", context);
		assertEquals(context.getString(R.string.ei_lomo_class_name), member.eftInfo.name);
		assertEquals(3, member.clsIndex);
		assertEquals(context.getString(R.string.lomo_shi_shang), member.currClassEftInfo.name);
		// The member found must be the same entry as the one at that index of the returned class
		// list.
		assertEquals(member.currClassEftInfo, member.eftClass.get(3));

		// With no comma index the parameter names a main-list effect, so no class list comes back.
		EffectSearchRuslt main = EffectInfoFactory.search("effect=dream", context);
		assertNull(main.eftClass);
		assertEquals(context.getString(R.string.ei_dream_class_name), main.eftInfo.name);

		// the ghost and tilt-shift params are made at each shot
		assertEquals(context.getString(R.string.ei_ghost_name),
				EffectInfoFactory.search(EffectParamFactory.MakeGhostParam(1, context), context).eftInfo.name);
		// Parameters built at shot time must still resolve to the named effect, not only the
		// stored strings.
		assertEquals(context.getString(R.string.camode_TiltShift),
				EffectInfoFactory.search(EffectParamFactory.MakeTiltShiftParam(1, 30, 10), context).eftInfo.name);

		// a scene photo has no effect to edit
		try {
			// fail() throws an AssertionError, which catch (Exception) does not catch, so the test
			// fails if search returns normally.
			EffectInfoFactory.search(SandBox.SCENE, context);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void givesAClassItsMembersAndNothingForAnyOtherParam() {
		ArrayList<EffectInfo> skin = EffectInfoFactory.obtainEffectClass(context, "effect_class=skin_class");
		// The skin class has nine members, and member i carries the parameter
		// "effect=skin_class,i", counting from 0.
		assertEquals(9, skin.size());
		assertEquals("effect=skin_class,0", skin.get(0).param);
		assertEquals(context.getString(R.string.skin_zi_ran_mei_fu), skin.get(0).name);
		// A member's parameter or an unrelated string gives null, not an empty list.
		assertNull(EffectInfoFactory.obtainEffectClass(context, "effect=skin_class,0"));
		assertNull(EffectInfoFactory.obtainEffectClass(context, "random"));
	}

	@Test
	public void theEffectPickerTellsTheKindsOfEffectApart() {
		EffectAdapter picker = EffectAdapter.newAdapter(context);
		Map<String, EffectType> kinds = new HashMap<String, EffectType>();
		for (int i = 0; i < picker.getCount(); i++) {
			// Keyed by display name, so a name shown twice keeps only its last type.
			kinds.put(picker.getEffectName(i), picker.getEffectType(i));
		}
		assertEquals(EffectType.funny, kinds.get(context.getString(R.string.ei_funny_class_name)));
		assertEquals(EffectType.ghost, kinds.get(context.getString(R.string.ei_ghost_name)));
		assertEquals(EffectType.tilf_shift, kinds.get(context.getString(R.string.camode_TiltShift)));
		// A class such as skin counts as a plain effect, while the funny class has a type of its
		// own.
		assertEquals(EffectType.effect, kinds.get(context.getString(R.string.ei_skin_class_name)));
	}
}
