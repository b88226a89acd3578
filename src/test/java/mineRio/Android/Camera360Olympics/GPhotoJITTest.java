package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import renbenix.image.render.GRenderJNI;
import renbenix.image.render.MyOpenGLView;
import standin.robolectric.ShadowGRenderJNI;

/** The live effect preview: each camera frame drawn by the GL view through the renderer with the chosen effect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GPhotoJITTest.SeenFrames.class)
public class GPhotoJITTest {
	/** The renderer stand-in, noting the frames that reach it. */
	@Implements(GRenderJNI.class)
	public static class SeenFrames extends ShadowGRenderJNI {
		/**
		 * Static, because the shadowed method is static; setUp resets count for each test, while
		 * width and effect keep the values from the last call.
		 */
		static int count;
		static int width;
		static int effect;

		@Implementation
		protected static boolean RenderYUV2GLView(byte[] yuvData, int width, int height, int renderTypeIndex) {
			count++;
			SeenFrames.width = width;
			effect = renderTypeIndex;
			return ShadowGRenderJNI.RenderYUV2GLView(yuvData, width, height, renderTypeIndex);
		}
	}

	@Before
	public void setUp() throws Exception {
		CameraScreen.newProcess();
		SeenFrames.count = 0;
	}

	@After
	public void tearDown() throws Exception {
		CameraScreen.endProcess();
	}

	/** What the GL thread of the display does: draws each frame the view asks for. */
	private static void draw(GLSurfaceView view) {
		// GLSurfaceView has no public getter for its renderer, so the private field is read by
		// reflection; one frame is then drawn with no GL object.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		renderer.onDrawFrame(null);
	}

	@Test
	public void previewFramesGoThroughTheRendererWithTheChosenEffect() {
		CameraScreen<GPhotoJIT> camera = CameraScreen.open(GPhotoJIT.class, null);
		camera.closeIntroduction();
		MyOpenGLView gl = camera.activity.mJitSurface;
		assertEquals(View.VISIBLE, gl.getVisibility());
		assertTrue(gl.getParent() == camera.view(R.id.camera_root_body));
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(gl, "mRenderer");
		// Surface setup must come before the first draw, in the order a GL thread would call it.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
		draw(gl);
		for (int i = 0; i < 5; i++) {
			camera.run(150);
			draw(gl);
		}
		// At least three of the six draws must have reached the renderer, with the frame width
		// equal to the camera's preview width and the default effect index 2.
		assertTrue(SeenFrames.count >= 3);
		Camera.Size preview = camera.activity.getCamera().getParameters().getPreviewSize();
		assertEquals(preview.width, SeenFrames.width);
		assertEquals(2, SeenFrames.effect);

		// a class effect: its popup's member is the renderer's effect
		camera.tap(R.id.ctl_effects);
		GridView grid = camera.activity.mWindowEffects.getLayout().eftGrid;
		int lomo = CameraShotTest.effectAt((EffectSelector.EffectAdapter) grid.getAdapter(), "effect_class=lomo_class");
		grid.performItemClick(grid.getChildAt(lomo), lomo, lomo);
		camera.run(500);
		// The lomo class is picked in the grid; its class popup is then opened and its fourth
		// member (child 3) is tapped.
		camera.tap(camera.activity.taking.btnEftClassControl);
		camera.tap(((ViewGroup) camera.activity.mWindowJitEftClass.popWindow.getContentView()
				.findViewById(R.id.cjechl_holder)).getChildAt(3));
		// The first draw after the tap still carries a frame taken before it, so one more run and
		// draw are needed before the index must equal entry 3 of lomo_class_render_index.
		draw(gl); // the frame taken before the tap
		camera.run(150);
		draw(gl);
		assertEquals(camera.activity.getResources().getIntArray(R.array.lomo_class_render_index)[3], SeenFrames.effect);
		// The activity is torn down here, before endProcess runs in tearDown.
		camera.controller.pause().stop().destroy();
	}
}
