package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base activity that sets up the custom title bar.
 */
public class ActivityCompat extends Activity
	{
		// my title bar
		private ImageView mMenuBar;
		private TextView mTitle;
		private boolean isSkipTitleBar;

		/**
		 * Window features must be requested before any content view is set. Subclasses therefore
		 * call this before setContentView.
		 */
		public void onCreate(Bundle savedInstanceState)
			{
				try
					{
						super.onCreate(savedInstanceState);
						// ComboDialogActivity gets no custom title. With the flag set,
						// prepareTitleBar does nothing and mTitle stays null.
						if (this instanceof ComboDialogActivity)
							{
								isSkipTitleBar = true;
							}
						else
							{
								requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
							}
					}
				catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("ACT_CRT | " + e.toString());
					}
			}

		@Override
		public void setContentView(int layoutResId)
			{
				super.setContentView(layoutResId);
				prepareTitleBar();
			}

		@Override
		public void setContentView(View view)
			{
				super.setContentView(view);
				prepareTitleBar();
			}

		/**
		 * Custom Title-bar preparation, used for the menu-bar
		 */
		private void prepareTitleBar()
			{
				try
					{
						if (!isSkipTitleBar)
							{
								// The custom title layout can only be installed after the content
								// view exists. That is why both setContentView overloads call this
								// afterwards.
								getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);
								mTitle = (TextView) findViewById(R.id.menu_title);
								mMenuBar = (ImageView) findViewById(R.id.menu_image);
								if (mMenuBar != null)
									{
										mMenuBar.setOnClickListener(new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
													{
														// pressing the
														// custom menu, will
														// open the usual
														// options-menu
														openOptionsMenu();
													}
											});
									}
								// Copies the activity's current title into the custom title view.
								setTitle(getTitle().toString());
							}
					}
				catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("ACT_TTL | " + e.toString());
					}
			}

		/**
		 * This method sets title in the title bar. Takes as input the String which should be set as the title.
		 * 
		 * @param title
		 *            - The String to be set as title
		 */
		public void setTitle(String title)
			{
				// The activity keeps the title, so prepareTitleBar shows one set before the bar
				// exists. This overload is chosen only for String arguments. A CharSequence
				// argument reaches the framework's setTitle instead.
				super.setTitle(title);
				if (mTitle != null)
					{
						mTitle.setText(title);
					}
			}
	}
