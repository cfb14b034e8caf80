package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;

/**
 * Shows application information and links.
 */
public class AboutActivity extends ActivityCompat
	{
		/**
		 * Root view of the screen; onCreate creates it before calling initialize, which adds the
		 * table to it, so that order must be kept.
		 */
		private LinearLayout aboutLayout;

		@Override
		/**
		 * Builds the about screen.
		 */
		public void onCreate(Bundle savedInstanceState)
			{
				// The ActivityCompat onCreate requests the custom title feature here, and that
				// request has to come before any setContentView call.
				super.onCreate(savedInstanceState);
				try
					{
						aboutLayout = new LinearLayout(this);
						aboutLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
						aboutLayout.setOrientation(LinearLayout.VERTICAL);
						aboutLayout.setBackgroundColor(Color.WHITE);
						// initialize must run before setContentView so the content view already
						// holds the table when it is shown.
						initialize();
						// The ActivityCompat override also fills the custom title bar, so the
						// title appears only after this call.
						setContentView(aboutLayout);
					}
				catch (Exception e)
					{
						// If building fails, the exception is only logged, and setContentView is
						// skipped when the failure comes before it.
						logHandler.getInstance().appendLogEntry("<SLA.SLA>" + e.toString());
					}
			}

		/**
		 * Sets up the user interface. 
		 */
		private void initialize()
			{
				// Every text size below is multiplied by this density; with a density of 1.5 the
				// name gets 20 * 1.5 = 30 and the other rows get 15 * 1.5 = 22.5.
				float ratio = getResources().getDisplayMetrics().density;
				TableLayout baseTable = new TableLayout(this);
				// Both -1 values are the match-parent size, so the table fills its parent in width
				// and height.
				baseTable.setLayoutParams(new TableLayout.LayoutParams(-1, -1));
				// Letting every column shrink makes long text wrap inside the screen width instead
				// of widening the table.
				baseTable.setShrinkAllColumns(true);
				baseTable.setBackgroundColor(Color.WHITE);
				baseTable.setPadding(0, 10, 0, 10);

				// tempRow is reused for each row: it is replaced with a new TableRow, given one
				// centered view, and added to the table.
				TableRow tempRow = new TableRow(this);

				ImageView icon = new ImageView(this);
				icon.setImageResource(R.drawable.wdbvpo);
				tempRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tempRow.addView(icon);
				baseTable.addView(tempRow);

				tempRow = new TableRow(this);
				TextView name = new TextView(this);
				String strAppName = "  DataPad Viewer";

				PackageManager pMgr = getPackageManager();
				PackageInfo pInfo = null;
				try
					{
						// Flags of 0 ask only for the basic package information, which includes
						// versionName.
						pInfo = pMgr.getPackageInfo(getPackageName(), 0);
					}
				catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
				// The version and build strings are joined into one gray line by the row below.
				String version = "Version : " + pInfo.versionName;
				String build = "  Build : " + CSSUtilities.getBuild();

				name.setText(strAppName);
				name.setTextSize(20 * ratio);
				name.setGravity(Gravity.CENTER_HORIZONTAL);
				name.setTextColor(Color.BLACK);
				tempRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tempRow.addView(name);
				baseTable.addView(tempRow);

				tempRow = new TableRow(this);
				TextView appVersions = new TextView(this);
				appVersions.setText(version + build);
				appVersions.setGravity(Gravity.CENTER_HORIZONTAL);
				appVersions.setTextColor(Color.GRAY);
				appVersions.setTextSize(15 * ratio);
				tempRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tempRow.setPadding(0, 0, 0, 0);
				tempRow.addView(appVersions);
				baseTable.addView(tempRow);

				tempRow = new TableRow(this);
				TextView copyRigt = new TextView(this);
				copyRigt.setText("Acme Soft Ltd" + "\n" + "Copyright (C) 2013 All rights reserved.");
				copyRigt.setGravity(Gravity.CENTER_HORIZONTAL);
				copyRigt.setTextColor(Color.BLACK);
				copyRigt.setTextSize(15 * ratio);
				tempRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tempRow.setPadding(0, 50, 0, 0);
				tempRow.addView(copyRigt);
				baseTable.addView(tempRow);

				tempRow = new TableRow(this);
				TextView deskVersText = new TextView(this);
				deskVersText.setText("Desktop side application link");
				deskVersText.setGravity(Gravity.CENTER_HORIZONTAL);
				deskVersText.setTextColor(Color.BLACK);
				deskVersText.setTextSize(15 * ratio);
				tempRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tempRow.setPadding(0, 50, 0, 0);
				tempRow.addView(deskVersText);
				baseTable.addView(tempRow);

				tempRow = new TableRow(this);
				TextView prodVersLnk = new TextView(this);
				SpannableStringBuilder prodVersNum = new SpannableStringBuilder();
				prodVersNum.append("http://www.vendor.example/DownloadforAndroid.html");

				// The clickable span covers the whole text, from 0 to its length, so a tap
				// anywhere on it opens the address in a viewing activity.
				prodVersNum.setSpan(new ClickableSpan()
					{
						@Override
						public void onClick(View widget)
							{
								Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.vendor.example/DownloadforAndroid.html"));
								startActivity(i);
							}
					}, 0, prodVersNum.length(), 0);
				// Blue color and an underline make the text look like a link; spans override the
				// black color set on the view.
				prodVersNum.setSpan(new ForegroundColorSpan(Color.BLUE), 0, prodVersNum.length(), 0);
				prodVersNum.setSpan(new UnderlineSpan(), 0, prodVersNum.length(), 0);

				prodVersLnk.setText(prodVersNum);
				// Linkify marks the web address in the text as a link and enables tapping on the
				// view, which lets the clickable span receive taps.
				Linkify.addLinks(prodVersLnk, Linkify.ALL);
				prodVersLnk.setGravity(Gravity.CENTER_HORIZONTAL);
				prodVersLnk.setTextColor(Color.BLACK);
				prodVersLnk.setTextSize(15 * ratio);
				tempRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tempRow.addView(prodVersLnk);
				baseTable.addView(tempRow);

				tempRow = new TableRow(this);
				TextView appVersText = new TextView(this);
				appVersText.setText("Product home page");
				appVersText.setGravity(Gravity.CENTER_HORIZONTAL);
				appVersText.setTextColor(Color.BLACK);
				appVersText.setTextSize(15 * ratio);
				tempRow.setGravity(Gravity.CENTER_HORIZONTAL);
				// The 40 pixel top padding separates the second link block from the first.
				tempRow.setPadding(0, 40, 0, 0);
				tempRow.addView(appVersText);
				baseTable.addView(tempRow);

				tempRow = new TableRow(this);
				TextView Product = new TextView(this);
				SpannableStringBuilder prod = new SpannableStringBuilder();
				prod.append("http://www.vendor.example/internet.html");

				// Same link pattern as above, for the second address.
				prod.setSpan(new ClickableSpan()
					{
						@Override
						public void onClick(View widget)
							{
								Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.vendor.example/internet.html"));
								startActivity(i);
							}
					}, 0, prod.length(), 0);
				prod.setSpan(new ForegroundColorSpan(Color.BLUE), 0, prod.length(), 0);
				prod.setSpan(new UnderlineSpan(), 0, prod.length(), 0);

				Product.setText(prod);
				Linkify.addLinks(Product, Linkify.ALL);
				Product.setGravity(Gravity.CENTER_HORIZONTAL);
				Product.setTextColor(Color.BLACK);
				Product.setTextSize(15 * ratio);
				tempRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tempRow.addView(Product);
				baseTable.addView(tempRow);

				// The finished table is the only child of the root layout, and onCreate sets the
				// root as the content view after this returns.
				aboutLayout.addView(baseTable);
			}
	}
