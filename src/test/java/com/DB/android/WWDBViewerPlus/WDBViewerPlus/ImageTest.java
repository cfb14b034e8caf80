/*
 * Drives a record's image from the form to the Images table and back, under Robolectric. The first
 * list row on the home screen opens FormScreen, and a click on its FormImage starts ImageActivity
 * for a result. The test then feeds that activity a cancelled pick, a gallery pick and a camera
 * pick, and checks each against what DBProfileHandler reads back for record 1. Helpers render the
 * options menu as a title string, answer the image-source dialog, write red PNG files and read the
 * stored size or byte count. A second test opens ImageActivity with search extras and checks the
 * title it shows.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The image of a record on the sample form, shown by ImageActivity and kept in the Images table. */
public class ImageTest extends AppTest
	{
		/** The menu as the screen shows it now. */
		static String menu(Activity a)
			{
				// RoboMenu collects items without inflating a real menu. Both create and prepare
				// are called so that any items onPrepareOptionsMenu hides or retitles appear as
				// they would on screen.
				Menu menu = new RoboMenu(a);
				a.onCreateOptionsMenu(menu);
				a.onPrepareOptionsMenu(menu);
				// Each title gets a trailing semicolon, so two items give "Add Image;More;" and an
				// empty menu gives "".
				String titles = "";
				for (int i = 0; i < menu.size(); i++)
					titles += menu.getItem(i).getTitle() + ";";
				return titles;
			}

		/** Picks Change (or Add) Image, then Gallery (0) or Camera (1); gives the intent that goes out. */
		static Intent pick(ImageActivity a, int source)
			{
				// Only the item id reaches onOptionsItemSelected, so a blank item with id 1 is
				// enough to open the image-source dialog.
				a.onOptionsItemSelected(new RoboMenu(a).add(0, 1, 0, ""));
				// The source dialog is the latest alert dialog, and its entry is clicked by index
				// rather than by label.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
				// The getNext call takes the intent off the shadow's queue, so each pick consumes
				// exactly one started intent.
				return shadowOf(a).getNextStartedActivityForResult().intent;
			}

		static void png(File f, int w, int h) throws Exception
			{
				// A plain red ARGB_8888 bitmap whose size is what stored() later reports; for
				// example, 4 and 3 give "4x3".
				Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				b.eraseColor(Color.RED);
				// The media store or camera path may name a folder that does not exist yet in the
				// test file system.
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				// PNG is lossless and ignores the quality value, so the file keeps the exact
				// pixels and size.
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}

		static String stored()
			{
				// These are the same arguments that storeImage gets further down, so both calls
				// address one stored image.
				Bitmap b = DBProfileHandler.getImage(1, 1, 0, "Image_SalesPerson");
				// Gives null when nothing is stored, and otherwise the size as "width x height",
				// so results compare as strings.
				return b == null ? null : b.getWidth() + "x" + b.getHeight();
			}

		static int storedBytes()
			{
				// SQLite's length() of the Image blob gives the stored byte count; getSingleValue
				// returns it as a string, which is parsed to an int.
				return Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select length(Image) from Images", 0));
			}

		@Test
		public void formImageIsAddedFromGalleryChangedByCameraAndDeleted() throws Exception
			{
				homeScreen home = start();
				home.getTabHost().setCurrentTab(0);
				// The click only queues an intent, which the next line builds into the FormScreen.
				shadowOf(find(home.getWindow().getDecorView(), ListView.class)).performItemClick(0);
				FormScreen form = Robolectric.buildActivity(FormScreen.class, shadowOf((Activity) home).getNextStartedActivity()).setup().get();
				// Forty rounds of idling with 25 ms sleeps, about one second in all, let the
				// form's loading post its results before the image view is looked up.
				for (int n = 0; n < 40; n++)
					{
						idle();
						Thread.sleep(25);
					}
				FormImage image = find(form.getWindow().getDecorView(), FormImage.class);
				image.performClick();
				// This intent is reused later, both to hand ImageActivity's result back to the
				// form and to reopen the activity.
				Intent view = shadowOf((Activity) form).getNextStartedActivityForResult().intent;
				ImageActivity a = Robolectric.buildActivity(ImageActivity.class, view).setup().get();
				assertEquals("Add Image;More;", menu(a));
				// A pick that is cancelled stores nothing.
				Intent gallery = pick(a, 0);
				assertEquals(Intent.ACTION_PICK, gallery.getAction());
				// A cancelled result carries no data, and the table must stay empty.
				shadowOf(a).receiveResult(gallery, Activity.RESULT_CANCELED, null);
				assertNull(stored());
				// The gallery's photo: its row in the media store and its file.
				ContentValues photo = new ContentValues();
				photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
				photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				// Inserting into the URI that the gallery intent carries gives a content URI that
				// getPath maps to a file. The PNG is written there so the activity can decode it.
				Uri uri = a.getContentResolver().insert(gallery.getData(), photo);
				png(new File(a.getPath(uri)), 4, 3);
				shadowOf(a).receiveResult(pick(a, 0), Activity.RESULT_OK, new Intent().setData(uri));
				assertEquals("4x3", stored());
				// The viewer shows the new picture: its intrinsic width is the 4 px of the file.
				assertEquals(4, find(a.getWindow().getDecorView(), ImageViewTouch.class).getDrawable().getIntrinsicWidth());
				// Stored as JPEG at the Image Quality setting: red, give or take the format's rounding.
				assertEquals(Color.RED & 0xF0F0F0, DBProfileHandler.getImage(1, 1, 0, "Image_SalesPerson").getPixel(1, 1) & 0xF0F0F0);
				assertEquals("Change Image;Delete Image;More;", menu(a));
				// The camera writes its picture to the file that the intent names.
				Intent camera = pick(a, 1);
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
				// The camera result carries no data, so the picture must already sit at the
				// EXTRA_OUTPUT path before the result arrives.
				png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 2, 5);
				shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
				assertEquals("2x5", stored());
				// Back: the form shows the record's new image.
				a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				// Robolectric does not route results between activities built separately, so the
				// form gets ImageActivity's result code and intent by hand.
				shadowOf((Activity) form).receiveResult(view, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				// Width 2 comes from the camera's 2x5 file, which shows the form reloaded the
				// newest image.
				assertEquals(2, image.bitmap.getWidth());
				// Delete Image removes it from the table.
				a = Robolectric.buildActivity(ImageActivity.class, view).setup().get();
				a.onOptionsItemSelected(new RoboMenu(a).add(0, 2, 0, ""));
				assertNull(stored());
				assertEquals("Add Image;More;", menu(a));

				// A lower Image Quality stores a detailed picture in fewer bytes.
				Bitmap noise = Bitmap.createBitmap(new Random(1).ints(256).toArray(), 16, 16, Bitmap.Config.ARGB_8888);
				DBProfileHandler.storeImage(1, 1, 0, "Image_SalesPerson", noise);
				int bytes = storedBytes();
				SyncSettings.getInstance().setImageQuality(10);
				DBProfileHandler.storeImage(1, 1, 0, "Image_SalesPerson", noise);
				// The message shows both sizes if the check fails.
				assertTrue(storedBytes() + " < " + bytes, storedBytes() < bytes);
			}

		@Test
		public void aDateSearchComparesTheDatesOfADateColumn()
			{
				start();
				// The extras a search would send: one column, one value, advanced search with data
				// type mode 2 and the "=" operator.
				Intent searched = new Intent().putExtra("FormTitle", "SampleOrders_Form").putExtra("Mode", "Searched").putExtra("ColumnName", new String[] { "OrderDate" })
						.putExtra("ColumnValue", new String[] { "2012-03-12" }).putExtra("AdvanceSearch", true).putExtra("AdvanceSearchDataTypeMode", 2).putExtra("AdvanceSearchOperator", "=");
				ImageActivity a = Robolectric.buildActivity(ImageActivity.class, searched).setup().get();
				// The bracket gives the position and the number of matching records, so [1/1]
				// means exactly one order matched.
				assertEquals("SampleOrders_Form [1/1]", a.getTitle().toString());
			}
	}
