/*
 * Checks the two background jobs started through SerachFile.startSynchronize and
 * RepairMotoBug.startRepair, on files and database rows prepared directly. Each test polls for up
 * to 20 seconds for a sign that the job is done and asserts afterwards, so a timeout shows up as a
 * failed assertion with the actual value. The first test moves one saved photo and deletes
 * another; the second writes an older-schema database with a broken original.
 */
package mineRio.Android.GPhoto.synchronize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mineRio.Android.Camera360Olympics.Shots;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renbenix.common.api.SandBox;
import renbenix.common.api.SandBox.PhotoProject;

/** What the camera screen starts when it opens: SerachFile and RepairMotoBug. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {
	/**
	 * Token millis that key both the database rows and the SandBox.ROOT + token folders.
	 */
	private static final long MOVED = 1300000000000L, GONE = 1300000060000L, OLD = 1200000000000L;

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Shots.startApp();
	}

	/**
	 * Missing parent folders are created first, since the system and sandbox paths may not exist
	 * yet.
	 */
	private static void write(File file, byte[] data) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	@Test
	public void findsAMovedPhotoByNameAndForgetsOneThatIsGone() throws Exception {
		// scene shots are finished as soon as they are saved
		byte[] jpeg = Shots.takePicture();
		PhotoProject moved = Shots.project(MOVED, 1, SandBox.SCENE);
		Shots.save(context, moved, jpeg, SandBox.SCENE);
		PhotoProject gone = Shots.project(GONE, 1, SandBox.SCENE);
		Shots.save(context, gone, jpeg, SandBox.SCENE);
		File photo = new File(moved.getEffectPhotoSavePath());
		// The photo moves into a folder named Trip beside its own, keeping its file name, which is
		// what the sync matches on.
		File trip = new File(photo.getParentFile().getParentFile(), "Trip/" + photo.getName());
		trip.getParentFile().mkdirs();
		assertTrue(photo.renameTo(trip));
		assertTrue(new File(gone.getEffectPhotoSavePath()).delete());

		SerachFile.startSynchronize(context);
		// The loop ends when the row points at the new path or after 20 seconds; the assertion
		// below then reports the actual path.
		long end = System.currentTimeMillis() + 20000;
		while (!trip.getPath().equals(Shots.row(context, MOVED).getEffectPhotoSavePath())
				&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}

		assertEquals(trip.getPath(), Shots.row(context, MOVED).getEffectPhotoSavePath());
		// The photo whose file is gone loses both its row and its sandbox folder, while the moved
		// one keeps its sandbox files.
		assertNull(Shots.row(context, GONE));
		assertFalse(new File(SandBox.ROOT + GONE).exists());
		assertTrue(Shots.file(moved, SandBox.Type.share_org).exists());
	}

	@Test
	public void anOlderDatabaseKeepsItsPhotosAndABrokenOriginalIsRestoredFromTheSandbox() throws Exception {
		// a photo of an older version: its row lacks the later columns, its original is broken
		byte[] jpeg = Shots.takePicture();
		File photo = new File(SandBox.getSysemPath(OLD));
		write(photo, jpeg);
		write(new File(SandBox.getSysemOrgPath(OLD)), "not a picture".getBytes());
		write(new File(SandBox.getSandBoxPath(SandBox.Type.photo_org, OLD)), jpeg);
		// The database is written before startRepair runs, so the repair meets a photoproject
		// table without the newer columns, marked as version 3.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(SandBox.DB_PATH, null);
		old.execSQL("create table photoproject(id integer primary key autoincrement, cameraModeIndex int, eftIndex int,"
				+ " eftClassIndex int, tokenMillis long, lat double, lon double, eftParam varchar, failCount int,"
				+ " exif varchar, projectState varchar, direct int, width int, height int, costMillis long,"
				+ " model varchar(50), effectPhotoSavePath varchar)");
		old.execSQL("insert into photoproject(cameraModeIndex, tokenMillis, eftParam, projectState, effectPhotoSavePath)"
				+ " values(0, ?, 'effect=dream', 'finished', ?)", new Object[] { OLD, photo.getPath() });
		old.setVersion(3);
		old.close();

		RepairMotoBug.startRepair(context);
		// Expected repair output beside the effect photo, with _org_repair.jpg in place of .jpg.
		File repaired = new File(photo.getPath().replace(".jpg", "_org_repair.jpg"));
		long end = System.currentTimeMillis() + 20000;
		// File.length() is 0 while the file is missing, so this waits for it to appear and reach
		// the full size.
		while (repaired.length() < jpeg.length && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}

		assertArrayEquals(jpeg, Files.readAllBytes(repaired.toPath()));
		PhotoProject row = Shots.row(context, OLD);
		assertEquals("effect=dream", row.getEftParam());
		assertEquals(PhotoProject.ProjectState.finished, row.getProjectStateForEnum());
		// new shots are kept in the upgraded table beside it
		assertNotNull(Shots.save(context, Shots.project(MOVED, 0, "effect=dream"), jpeg, "effect=dream"));
		assertNotNull(Shots.row(context, MOVED));
	}
}
