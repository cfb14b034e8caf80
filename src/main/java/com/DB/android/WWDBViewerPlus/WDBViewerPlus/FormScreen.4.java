package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TabInfo;
import java.io.File;
import java.io.FileOutputStream;

public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener , ValueChangeListener, SubFormListener , ActionListener, CSSConstants, ComboBoxActionListener,BarcodeScanListener ,SearchTextListener , GlobalActionListener{
	private TabHost tabHost;

	public TabInfo[] tabInfo;

	/**
	 * Nothing in this class sets this true. Each wait loop below spins in 20 ms steps until it
	 * becomes true, so a step that never sets it stalls the worker thread for good.
	 */
	protected boolean proceed;


	/**
	 * This receives Bundles keyed by "msg": "setfocus" carries "TabID", "capture" has no extras,
	 * and "print" carries "isprint" and "path".
	 */
	Handler StartupHandler ;
	private View v1;
	/**
	 * This is 0 until CaptureScreenShots sets it, and it is shared by every instance.
	 */
	private static float ScreenHeight;
	/**
	 * Because this is static, the location update runs at most once per process while it stays
	 * true.
	 */
	public static boolean isLocationUpdated = false;

	/* Focuses every tab in turn, returns to the current tab and then asks the handler to capture */
	public void RefreshSceenBufferBeforeCapture(){
		// The waits run on a separate thread so the caller returns at once. All UI work goes
		// through StartupHandler messages.
		Thread mythread = new Thread(){
			@Override
			public void run(){
				// The tab shown before the loop is remembered so it can be restored after every
				// tab has been visited.
				int currentTabIndex = tabHost.getCurrentTab();

				// Tabs are visited one at a time in index order, using tabInfo.length rather than
				// the tab host's count. The next message is not sent until proceed turns true.
				for(int TabID = 0; TabID < tabInfo.length ; TabID++){
					try {
						Bundle bd = new Bundle();
						bd.putString("msg", "setfocus");
						bd.putInt("TabID", TabID);
						Message msg = new Message();
						msg.setData(bd);
						proceed = false;
						StartupHandler.sendMessage(msg);
						while(!proceed)
							sleep(20);
					} catch (Exception e) {
					}
				}

				try {
					Bundle bd = new Bundle();
					bd.putString("msg", "setfocus");
					bd.putInt("TabID", currentTabIndex);
					Message msg = new Message();
					msg.setData(bd);
					proceed = false;
					StartupHandler.sendMessage(msg);
					while(!proceed)
						sleep(20);
				} catch (Exception e) {
				}
				try {
					Bundle bd = new Bundle();
					bd.putString("msg", "capture");

					Message msg = new Message();
					msg.setData(bd);
					// Nothing waits after this last message, so the thread ends as soon as the
					// message is sent.
					proceed = false;
					StartupHandler.sendMessage(msg);

				} catch (Exception e) {
				}
			}
		};
		mythread.start();
	}

	public void showMessage(String msg, String title){
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		bldr.setIcon(R.drawable.wdbvpo);
		bldr.setMessage(msg);
		// An empty title leaves the dialog untitled. A null title throws here.
		if (title.length() > 0){
			bldr.setTitle(title);
		}
		bldr.setPositiveButton("Ok",
		new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				}
		});
	bldr.show();
	}

	public void PrintPDF(){

		
		String[] array = { "Print", "Save as PDF", "Send as PDF"};

		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, array);

		adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setIcon(R.drawable.wdbvpo)
		.setAdapter(adp, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

					// Each case number is the position in the array above, so reordering the array
					// changes which action runs.
					switch(which){
					case 0:	
					{
						// All printer-app choices write to this same fixed file at the root of
						// external storage.
						final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Print.pdf";
						try{
							
							String[] array = { "Epson iPrint", "Hp ePrint", "Print Share", "Google- Cloud Print", "Other"};
							ArrayAdapter<String> adp = new ArrayAdapter<String>(FormScreen.this,
									android.R.layout.simple_dropdown_item_1line, array);
							adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
							AlertDialog dlg = new AlertDialog.Builder(FormScreen.this)
							.setTitle("Cellica Database")
							.setIcon(R.drawable.wdbvpo)
							.setAdapter(adp, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Each printer app gets its own code from 1 to 5. A caught
									// exception offers the matching store page, if there is one.
									switch(which){
									case 0:
										// Epson iPrint
										try{
											RefreshSceenBufferBeforeCapture(1,path);
										}catch(Exception ex){
											handleScannerNotFound("market://details?id=epson.print");
										}
										break;
									case 1:
										// HP ePrint
										try{
											RefreshSceenBufferBeforeCapture(2,path);
										}catch(Exception ex){
											handleScannerNotFound("market://details?id=com.hp.android.print");
										}
										break;
									case 2:
										// PS
										try{
											RefreshSceenBufferBeforeCapture(3,path);
										}catch(Exception ex){
											handleScannerNotFound("market://details?id=com.dynamixsoftware.printershare");
										}
										break;
									case 3:
										// Google Cloud Print
										try{
											RefreshSceenBufferBeforeCapture(4,path);
										}catch(Exception ex){}
										break;
									case 4: 
										// Other Applcations
										try{
											RefreshSceenBufferBeforeCapture(5,path);
										}catch(Exception ex){}
										break;
									}
								}
							}).create();
							dlg.show();
						}catch(Exception ex){
							System.out.print("Error"+ ex.toString());
						}
						break;
					}
					case 1:


						final EditText txtGotoInput = new EditText(FormScreen.this);
						LinearLayout layout = new LinearLayout(FormScreen.this);
						layout.setPadding(10, 5, 10, 5);
						txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						layout.addView(txtGotoInput);

						new AlertDialog.Builder(FormScreen.this)
						.setTitle("Enter file name")
						.setView(layout)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty name is rejected with a message, and nothing is
								// captured.
								if (txtGotoInput.getText().toString().length() >= 1){
									try{
										{
											String fName = txtGotoInput.getText().toString();

											// The check ignores case, so "report" becomes
											// "report.PDF" and "a.pdf" is kept as it is.
											if (!(fName.toUpperCase().endsWith(".PDF"))){
												fName = fName + ".PDF";
											}

											File root = Environment.getExternalStorageDirectory();
											// The name is resolved relative to the root of
											// external storage.
											final File imagefile = new File(root , fName);
											if (imagefile.exists()){
												new AlertDialog.Builder(FormScreen.this)
												.setTitle("Cellica Database")
												.setIcon(R.drawable.wdbvpo)
												.setMessage("File already exists.")
												.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                    dialog.dismiss();
                                                                                            }
												})
												.setPositiveButton("Replace",  new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                    RefreshSceenBufferBeforeCapture(7,imagefile.getAbsolutePath());												}
												}).show();
											}else{
												RefreshSceenBufferBeforeCapture(7,imagefile.getAbsolutePath());
											}
										}
									}catch(Exception ex){
										showMessage("Invalid filename.");
									}
								}else{
									showMessage("Invalid filename.");
								}
							}
						}).show();

						break;
					case 2:
					{
						// Share PDF Files
						String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Print.pdf";
						// Sharing uses code 6 and the same fixed Print.pdf path as printing.
						RefreshSceenBufferBeforeCapture(6, path);
						break;
					}
					}
				}
		}).create();
		dlg.show();

	}

	/**
	 * This offers to open the given store URI in a viewer and logs any failure to build the
	 * dialog.
	 */
	public  void handleScannerNotFound(final String googleMarketPath){
		try{
			new AlertDialog.Builder(FormScreen.this)
			.setTitle("Cellica Database")
			.setIcon(R.drawable.wdbvpo)
			.setMessage("Application is missing. You will need this application to use this feature.")
			.setPositiveButton("Install It",  
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent goToMarket;
					goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse(googleMarketPath));
					startActivity(goToMarket);
				}
			}).setNegativeButton("Later", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

		}catch (Exception ex){
			logHandler.getInstance().appendLogEntry("<FS.HSF1>" + ex.toString());
		}
	}


	/* Focuses every tab in turn, returns to the current tab and then asks the handler to print */
	public void RefreshSceenBufferBeforeCapture(final int printVal, final String path){
		// Dialog 99 is shown before the worker starts switching tabs.
		showDialog(99);
		Thread mythread = new Thread(){
			@Override
			public void run(){
				int currentTabIndex = tabHost.getCurrentTab();

				for(int TabID = 0; TabID < tabInfo.length ; TabID++){
					try {
						Bundle bd = new Bundle();
						bd.putString("msg", "setfocus");
						bd.putInt("TabID", TabID);
						Message msg = new Message();
						msg.setData(bd);
						proceed = false;
						StartupHandler.sendMessage(msg);
						while(!proceed)
							sleep(20);
					} catch (Exception e) {
					}
				}

				try {
					Bundle bd = new Bundle();
					bd.putString("msg", "setfocus");
					bd.putInt("TabID", currentTabIndex);
					Message msg = new Message();
					msg.setData(bd);
					proceed = false;
					StartupHandler.sendMessage(msg);
					while(!proceed)
						sleep(20);
				} catch (Exception e) {
				}
				try {
					Bundle bd = new Bundle();
					// The caller's code goes in "isprint" and the target file in "path". The
					// PrintPDF and generatePDF dialogs pass 1 to 7.
					bd.putString("msg", "print");
					bd.putInt("isprint", printVal);
					bd.putString("path", path);

					Message msg = new Message();
					msg.setData(bd);
					proceed = false;
					StartupHandler.sendMessage(msg);

				} catch (Exception e) {
				}
			}
		};
		mythread.start();
	}


	/* Utility Function to obtain the bitmap of a View */
	public Bitmap getOrizinalBitmap (View orig){
		Bitmap returnedBitmap;
		try
		{

			// Measuring at the current width with an UNSPECIFIED height yields the full content
			// height, so the bitmap also covers content scrolled off screen.
			orig.measure(View.MeasureSpec.makeMeasureSpec(orig.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
		              0, View.MeasureSpec.UNSPECIFIED));

			// Content shorter than the screen is measured again to exactly the screen height, so
			// the image is at least one screen tall. For example, 600 px of content on a 1280 px
			// screen gives a 1280 px bitmap. While ScreenHeight is still 0 this branch never runs.
			if(  orig.getMeasuredHeight() < ScreenHeight ){
	             orig.measure(View.MeasureSpec.makeMeasureSpec(orig.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
	            		 (int) ScreenHeight, View.MeasureSpec.EXACTLY));
	         }

			 // ARGB_8888 takes 4 bytes per pixel, so a 720 x 3000 view needs about 8.6 MB. A zero
			 // width or height makes createBitmap throw, and the catch then returns null.
			 returnedBitmap = Bitmap.createBitmap(orig.getMeasuredWidth(), 
					 orig.getMeasuredHeight(),Bitmap.Config.ARGB_8888);

			 Canvas c = new Canvas(returnedBitmap);
		   
			 // This lays the view out at the measured size, which changes its on-screen layout.
			 // CaptureScreenShots posts a relayout afterwards to undo that.
			 orig.layout(0, 0, orig.getMeasuredWidth(), orig.getMeasuredHeight());
			 orig.draw(c);

		} catch (Exception e1) {
			logHandler.getInstance().appendLogEntry("<FS.GOB>" + e1.toString());
			returnedBitmap  = null ;
		}
		// This returns null on failure, and callers pass the result on without checking.
		return returnedBitmap;
	}

	public void invalidateUI(){
		tabHost.invalidate();
	}


	/* Make a <Save View As>/ Email View Dialog options */
	public void SaveOrSendImage(final Bitmap bm){
		try{
			String[] list = { "Save as Image",  "Send as Email" } ;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The -1 means no item is preselected. Tapping an item acts at once and closes the
			// list.
			builder.setTitle("Cellica Database").setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

					if(which==0) {
						final EditText txtGotoInput = new EditText(FormScreen.this);
						LinearLayout layout = new LinearLayout(FormScreen.this);
						layout.setPadding(10, 5, 10, 5);
						txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						layout.addView(txtGotoInput);

						new AlertDialog.Builder(FormScreen.this)
						.setTitle("Enter file name")
						.setView(layout)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (txtGotoInput.getText().toString().length() >= 1){
									try{
										{
											File root = Environment.getExternalStorageDirectory();
											// ".png" is always appended. An input of "a.png"
											// therefore becomes "a.png.png", and the file lives at
											// the root of external storage.
											final File imagefile = new File(root,txtGotoInput.getText().toString() + ".png");
											// In this dialog the positive button keeps the
											// existing file and the negative button overwrites it,
											// which is the reverse of the PDF dialogs.
											if (imagefile.exists()){
												new AlertDialog.Builder(FormScreen.this)
												.setTitle("Cellica Database")
												.setIcon(R.drawable.wdbvpo)
												.setMessage("File already exists.")
												.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												})
												.setNegativeButton("Replace",  new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														try {
															imagefile.delete();
															imagefile.createNewFile();
															FileOutputStream out = new FileOutputStream(imagefile);
															bm.compress(Bitmap.CompressFormat.PNG, 100 , out);
															out.flush();
															out.close();


														} catch (Exception e) {
															e.printStackTrace();
														}



													}
												}).show();
											}else{
												try {
													imagefile.delete();
													imagefile.createNewFile();
													FileOutputStream out = new FileOutputStream(imagefile);
													bm.compress(Bitmap.CompressFormat.PNG, 100 , out);
													out.flush();
													out.close();


												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}catch(Exception ex){
										showMessage("Invalid filename.");
									}
								}else{
									showMessage("Invalid filename.");
								}
							}
						}).show();
					}else if(which==1)	{
						// The attachment is written to external storage, so sending requires that
						// storage to be mounted.
						if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
							showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
						else{
							try {
								// When no email package is found, the helper's activity is started
								// instead of a send intent.
								if(!CSSUtilities.isEmailPackageExisted(FormScreen.this)){
									StartEmailActivityHelper.startActivity(FormScreen.this);
								}
								else{
									File root = Environment.getExternalStorageDirectory();
									// Save An image
									File imagefile = new File(root , "tempImage.png");
									FileOutputStream out = new FileOutputStream(imagefile);
									bm.compress(Bitmap.CompressFormat.PNG, 100 , out);
									out.flush();
									out.close();

									Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

									emailIntent.setType("jpeg/image");
									Uri uri = Uri.fromFile(new File(root,"tempImage.png"));
									emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
									// An empty setting leaves the choice of email app to the
									// chooser. Otherwise the intent is limited to the configured
									// package.
									if(!SyncSettings.getInstance().getDefaultEmailApplicationPackage().isEmpty()){
										emailIntent.setPackage(SyncSettings.getInstance().getDefaultEmailApplicationPackage());
									}
									startActivity(Intent.createChooser(emailIntent, "Send mail..."));


								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}


					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled the dialog
				}
			});
			builder.create();
			builder.show();
		}catch(Exception ex){
		}
	}

	// Function responsible to save form as a image
	public void CaptureScreenShots(){
		try{
			// This must be set before getOrizinalBitmap runs, because that method reads it as the
			// minimum image height.
			ScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

			// The root view covers the whole window, not only the current tab's content.
			v1 = getTabHost().getRootView();

			final Bitmap bm  = getOrizinalBitmap(v1);

			// This is posted only after the bitmap is drawn, so the tab host is invalidated and
			// laid out again at its normal size.
			v1.post(new Runnable() {
				@Override
				public void run() {
					invalidateUI();
					v1.requestLayout();
				}
			});

			ImageView image = new ImageView(this);
			image.setImageBitmap(bm);
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setTitle("Cellica Database");
			bld.setIcon(R.drawable.wdbvpo);
			bld.setView(image);
			bld.setPositiveButton("Save/Send Image", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					SaveOrSendImage(bm);	
				}
			});

			bld.setNeutralButton("Mulitab PDF", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					showTabList();	
				}
			});


			bld.setNegativeButton("More Options", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					generatePDF();
				}
			});

			bld.show();	
		}catch(Exception ex){}

	}

	public void generatePDF(){
		String[] array = { "Save as PDF", "Send as PDF"};
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, array);
		adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setIcon(R.drawable.wdbvpo)
		.setAdapter(adp, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Case numbers follow the array order: 0 saves under a user-given name with code
				// 7, and 1 sends the fixed Print.pdf.
				switch(which){
				case 0:

					final EditText txtGotoInput = new EditText(FormScreen.this);
					LinearLayout layout = new LinearLayout(FormScreen.this);
					layout.setPadding(10, 5, 10, 5);
					txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					layout.addView(txtGotoInput);

					new AlertDialog.Builder(FormScreen.this)
					.setTitle("Enter file name")
					.setView(layout)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (txtGotoInput.getText().toString().length() >= 1){
								try{
									{
										String fName = txtGotoInput.getText().toString();

										if (!(fName.toUpperCase().endsWith(".PDF"))){
											fName = fName + ".PDF";
										}

										File root = Environment.getExternalStorageDirectory();
										final File imagefile = new File(root , fName);
										if (imagefile.exists()){
											new AlertDialog.Builder(FormScreen.this)
											.setTitle("Cellica Database")
											.setIcon(R.drawable.wdbvpo)
											.setMessage("File already exists.")
											.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                    dialog.dismiss();
                                                                                            }
											})
											.setPositiveButton("Replace",  new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                    RefreshSceenBufferBeforeCapture(7,imagefile.getAbsolutePath());												}
											})
											.show();
										}else{
											RefreshSceenBufferBeforeCapture(7,imagefile.getAbsolutePath());
										}
									}
								}catch(Exception ex){
									showMessage("Invalid filename.");
								}
							}else{
								showMessage("Invalid filename.");
							}
						}
					}).show();

					break;
				case 1:
					// Share PDF Files
					String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Print.pdf";
					RefreshSceenBufferBeforeCapture(3, path);
					break;
				}
			}
		}).create();
		dlg.show();
	}

	public static void updateLocation(){
		// This flag is checked and set without locking.
		if(isLocationUpdated == false){
			CSSUtilities.UpdateLocation();
			isLocationUpdated = true;
		}
	}
	

}
