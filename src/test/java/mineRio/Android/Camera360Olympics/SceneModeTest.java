/*
 * Follows scene mode across two activities. From the camera screen the effects window starts the
 * scene picker. The test builds that picker from the captured intent, picks the first used
 * template, and hands the result back to the camera through comeBack. The camera then shows a
 * blended preview sized to the template and saves a picture composed at the template's mid size.
 * CameraScreen holds the camera activity for the whole test, between newProcess in setUp and
 * endProcess in tearDown.
 */
package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import mineRio.Android.Camera360Olympics.scenemodel.activity.SceneModelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import renbenix.common.api.SandBox;

/** Scene mode: a template picked on the scene screen, the live blended preview, the composed picture. */
@RunWith(RobolectricTestRunner.class)
public class SceneModeTest {
	private CameraScreen<GPhotoMain> camera;

	@Before
	public void setUp() throws Exception {
		CameraScreen.newProcess();
		camera = CameraScreen.open();
		camera.closeIntroduction();
	}

	@After
	public void tearDown() throws Exception {
		CameraScreen.endProcess();
	}

	@Test
	public void aPickedTemplateIsBlendedIntoThePreviewAndThePicture() throws Exception {
		camera.tap(R.id.ctl_effects);
		// The scene entry lives in the effects window that the first tap opens; tapping it only
		// records an intent to start the picker.
		camera.tap(camera.activity.mWindowEffects.getLayout().textSenceCam);
		Intent started = shadowOf(camera.activity).getNextStartedActivity();
		assertEquals(SceneModelActivity.class.getName(), started.getComponent().getClassName());
		// The camera is left before the picker is built, and comeBack later delivers the picker's
		// result to it.
		camera.leave();

		// the scene screen offers the built-in template among the used ones
		SceneModelActivity picker = Robolectric.buildActivity(SceneModelActivity.class, started).setup().get();
		final GridView used = (GridView) picker.findViewById(R.id.mLocalTemplate);
		// The used-templates grid is filled later, so the test waits up to 10 seconds for a
		// non-empty adapter.
		camera.waitUntil("the used templates", new CameraScreen.Check() {
			public boolean holds() {
				return used.getAdapter() != null && used.getAdapter().getCount() > 0;
			}
		}, 10000);
		used.performItemClick((View) used.getAdapter().getItem(0), 0, 0);
		// Picking a template finishes the picker with code 100, and that code and intent go back
		// to the camera unchanged.
		assertEquals(100, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		camera.comeBack(started, 100, picked);

		final GPhotoMainLogic.SceneFrameView scene = ReflectionHelpers.getField(camera.activity, "mSceneView");
		camera.waitUntil("the blended preview", new CameraScreen.Check() {
			public boolean holds() {
				return scene.isShown() && scene.mImgData != null;
			}
		}, 10000);
		// The blended preview takes the template's preview width.
		assertEquals(camera.activity.mSceneTemp.mPrevWidth, scene.mWidth);

		camera.shoot();
		final SandBox.PhotoProject project = camera.save();
		// Scene mode is camera mode index 1; the project is saved finished, but its composed file
		// appears only later, hence the wait.
		assertEquals(1, project.getCameraModeIndex());
		assertEquals(SandBox.PhotoProject.ProjectState.finished, project.getProjectStateForEnum());
		camera.waitUntil("the composed picture", new CameraScreen.Check() {
			public boolean holds() {
				return new File(project.getEffectPhotoSavePath()).isFile();
			}
		}, 10000);
		Bitmap composed = BitmapFactory.decodeFile(project.getEffectPhotoSavePath());
		// The composed picture has the template's mid width and height, not the preview size.
		assertEquals(camera.activity.mSceneTemp.mMidWidth, composed.getWidth());
		assertEquals(camera.activity.mSceneTemp.mMidHeight, composed.getHeight());
	}
}
