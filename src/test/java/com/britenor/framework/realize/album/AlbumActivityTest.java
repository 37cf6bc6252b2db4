/*
 * Drives the album picker as the star page opens it, over three photos: red and blue in Camera,
 * green in Screenshots, listed newest first as green, blue, red. One test picks an album and then
 * a photo, and checks the intent for the crop screen. The other checks where the camera and video
 * tiles lead, and that a photo-only picker has no video tile.
 */
package com.britenor.framework.realize.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.framework.realize.FakeMediaStore;
import com.britenor.framework.realize.album.bean.PhotoUpImageBucket;
import com.britenor.framework.realize.album.bean.PhotoUpImageItem;
import com.britenor.framework.realize.camera.CameraActivity;
import com.britenor.framework.realize.cutting.CuttingActivity;
import com.seltario.frame.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	private String red, blue, green;

	@Before
	public void phoneWithPhotos() throws Exception {
		// install clears whatever the previous test left in the static lists before new photos are
		// added.
		FakeMediaStore.install(Files.createTempDirectory("album").toFile());
		red = FakeMediaStore.addPhoto("Camera", "red", 400, 300, Color.RED);
		blue = FakeMediaStore.addPhoto("Camera", "blue", 300, 400, Color.BLUE);
		green = FakeMediaStore.addPhoto("Screenshots", "green", 300, 300, Color.GREEN);
	}

	/** As StarCommentActivity's "发话题" opens it. */
	private AlbumActivity openFromStarPage(String isVideo) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class);
		i.putExtra("starId", "501");
		i.putExtra("isVideo", isVideo);
		i.putExtra("welfareId", "0");
		i.putExtra("Return", "com.britenor.xxz.activity.numberstar.CommentTopicActivity");
		// setup() takes the activity through create, start and resume; idling the main looper then
		// runs the tasks it posted, so the grid is filled before any assertion.
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	private static String path(GridView grid, int position) {
		// Tile items carry no path, so this returns null for the camera and video tiles.
		return ((PhotoUpImageItem) grid.getAdapter().getItem(position)).getImagePath();
	}

	@Test
	public void choosingAnAlbumAndAPhotoOpensTheCropScreenWithThatPhoto() {
		AlbumActivity a = openFromStarPage("true");
		GridView grid = (GridView) a.findViewById(R.id.album_item_gridv);
		// camera tile, video tile, then every photo, newest first
		assertEquals(5, grid.getAdapter().getCount());
		assertNull(path(grid, 0));
		assertNull(path(grid, 1));
		assertEquals(green, path(grid, 2));

		TextView title = (TextView) a.findViewById(R.id.abum_item_open);
		assertEquals("相机胶卷", title.getText().toString());
		title.performClick();
		View box = a.findViewById(R.id.ablum_listview_box);
		assertEquals(View.VISIBLE, box.getVisibility());
		ListView albums = (ListView) a.findViewById(R.id.ablum_listview);
		// There are three entries, and the one at position 2 is Camera, holding red and blue.
		assertEquals(3, albums.getAdapter().getCount());
		PhotoUpImageBucket camera = (PhotoUpImageBucket) albums.getAdapter().getItem(2);
		assertEquals("Camera", camera.getBucketName());
		assertEquals(2, camera.getCount());

		albums.performItemClick(null, 2, 2);
		// Idling one more second lets delayed work from the click run before the title and grid
		// are checked.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("Camera", title.getText().toString());
		assertEquals(View.GONE, box.getVisibility());
		// Two tiles plus Camera's two photos make four items; position 2 is blue and position 3 is
		// red.
		assertEquals(4, grid.getAdapter().getCount());

		grid.performItemClick(null, 3, 3);
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CuttingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(red, next.getStringExtra("Path"));
		assertEquals("501", next.getStringExtra("starId"));
		assertEquals("0", next.getStringExtra("welfareId"));
		assertEquals("com.britenor.xxz.activity.numberstar.CommentTopicActivity", next.getStringExtra("Return"));
		// The forward-result flag makes the crop screen reply to whatever opened the album, and
		// the album finishes straight away.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void theTilesLeadToTheCameraAndTheVideoCameraAndPhotoOnlyPickersHaveNoVideoTile() {
		AlbumActivity a = openFromStarPage("true");
		GridView grid = (GridView) a.findViewById(R.id.album_item_gridv);
		grid.performItemClick(null, 0, 0);
		Intent photo = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CuttingActivity.class.getName(), photo.getComponent().getClassName());
		// The camera tile leads to the crop screen with an empty path, not to CameraActivity.
		assertEquals("", photo.getStringExtra("Path"));

		a = openFromStarPage("true");
		grid = (GridView) a.findViewById(R.id.album_item_gridv);
		grid.performItemClick(null, 1, 1);
		Intent video = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("501", video.getStringExtra("starId"));

		a = openFromStarPage("false");
		grid = (GridView) a.findViewById(R.id.album_item_gridv);
		// With isVideo "false" only the camera tile remains, so position 1 is the newest photo,
		// green.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent first = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CuttingActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(green, first.getStringExtra("Path"));
	}
}
