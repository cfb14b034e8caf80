package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormulaHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.stubs.AdminServiceStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test starts as a new install in a new process: the device's data folder made anew, the
 * singletons and static screen state as a start leaves them, and the licence-server stand-in listening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class })
public abstract class AppTest
	{
		static final File DATA = new File("/data/data/com.DB.android.WWDBViewerPlus.WDBViewerPlus");

		@Before
		public void newInstall() throws Exception
			{
				AdminServiceStandIn.start();
				FormScreen.Mode = 1;
				GridScreen.isFirstTime = true;
				delete(DATA);
				new File(DATA, "databases").mkdirs();
				for (Class<?> c : new Class<?>[] { DatabaseHandler.class, SyncSettings.class, CSSUtilities.class, logHandler.class, FormHandler.class, FormulaHandler.class })
					for (Field f : c.getDeclaredFields())
						if (f.getType() == c)
							{
								f.setAccessible(true);
								f.set(null, null);
							}
			}

		@AfterClass
		public static void stopStandIn()
			{
				AdminServiceStandIn.stop();
			}

		static void delete(File f)
			{
				File[] children = f.listFiles();
				if (children != null)
					for (File c : children)
						delete(c);
				f.delete();
			}

		static void idle()
			{
				shadowOf(Looper.getMainLooper()).idle();
			}

		/** The first view of the class in the tree, depth first. */
		static <T> T find(View v, Class<T> c)
			{
				if (c.isInstance(v))
					return c.cast(v);
				for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
					{
						T t = find(((ViewGroup) v).getChildAt(i), c);
						if (t != null)
							return t;
					}
				return null;
			}

		/** The message of the dialog shown last. */
		static String message()
			{
				return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			}

		/** The top line of each row of a list, as the user reads it. */
		static List<String> rows(Adapter adapter)
			{
				List<String> rows = new ArrayList<String>();
				for (int i = 0; i < adapter.getCount(); i++)
					rows.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.toptext)).getText().toString());
				return rows;
			}

		/** The launcher, as the device starts it. */
		static homeScreen start()
			{
				homeScreen home = Robolectric.buildActivity(homeScreen.class).setup().get();
				idle();
				return home;
			}
	}
