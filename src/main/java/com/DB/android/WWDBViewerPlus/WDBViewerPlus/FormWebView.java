/*
 * Shows a form field's value in a WebView inside a scroll view, either as an address resolved
 * against the field's prefix or, for rich-text fields, as HTML rendered directly. setText stores
 * the value and picks what to render, and loadUrl and getPrefix turn it into what the WebView
 * loads. Touches on both views feed one gesture detector. A double-tap either hands rich text to
 * the registered GlobalActionListener or opens a dialog to edit, preview or open the address.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.TextBoxInfo;

import java.net.URLEncoder;

class FormWebView extends ScrollView {
	/**
	 * Matched against Info.ContentType; RICHTEXT makes the value render as HTML rather than load
	 * as an address.
	 */
	public static int WEBVIEW = 7;
	public static int RICHTEXT = 8;
	public String Text;
	private AutoCompleteTextView ed;
	/**
	 * Kept apart from the view's own enabled state; only setEnabled writes it and isEnabled reads
	 * it.
	 */
	boolean isEnable = true;
	private Context ctx;
	private WebView web;
	public TextBoxInfo Info;
	private GestureDetector gd;
	private String prefix;
	private GlobalActionListener globeActions;

	FormWebView(Context ctx, TextBoxInfo Info, final int w, final int h) {
		super(ctx);
		try {
			this.ctx = ctx;
			this.Info = Info;
			prefix = Info.Prefix;
			enableView();

			// A null prefix becomes empty, which getPrefix treats as leaving addresses unchanged.
			if (prefix == null)
				prefix = "";
			this.setBackgroundColor(Color.WHITE);

			web = new WebView(ctx);

			web.setLayoutParams(new FrameLayout.LayoutParams (FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

			web.setMinimumHeight(h);
			web.setMinimumWidth(w);
			web.getSettings().setJavaScriptEnabled(true);
			web.getSettings().setSupportZoom(true);
			web.getSettings().setAllowFileAccess(true);

			// Returning true from shouldOverrideUrlLoading stops link clicks from navigating
			// inside the field, so it keeps the page that setText chose.
			web.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}

			});

			// One detector serves both touch listeners below, so a double-tap on either view
			// reaches ScrollViewGesture.
			gd = new GestureDetector(new ScrollViewGesture());
			
			this.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gd.onTouchEvent(event);
				}
			});

			
			web.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gd.onTouchEvent(event);
				}
			});
            this.addView(web);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FWV.FWV>" + e.toString());
		}

	}
	
	public void setGlobalActionListener(GlobalActionListener globeAction) {
		globeActions = globeAction;
	}
	
	public String getPrefix(String url) {
		if (prefix.length() > 0) {
			if (url.indexOf(":/") == -1) {
				return prefix + url;
			} else {
				int pos = url.indexOf(":/");
				String x = url.substring(0, pos);
				if (x.length() == 0) {
					if (prefix.indexOf(":/") == -1) {
						return url;
					} else {
						// borrow the scheme from the prefix
						pos = prefix.indexOf(":/");
						x = prefix.substring(0, pos);
						return x + url;
					}
				} else {
					if (prefix.indexOf(x + ":/") != -1) {

					} 
					String s1 = url.substring(pos + 2);
					return x + ":/" + s1; 
				}
			}
		} else {
			return url;
		}

	}

	/**
	 * For RICHTEXT the argument is the HTML itself, loaded with no base URL; otherwise it is an
	 * address passed through getPrefix.
	 */
	public void loadUrl(String url) {
		if (Info.ContentType == RICHTEXT)
			web.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		else
			web.loadUrl(getPrefix(url));
	}
	
	public void stopLoading() {
		web.stopLoading();
	}

	public String getText() {
		return Text;
	}

	public String getPDFData() {
		return "<html><body><center></br>Press to show PDF</center></body></html>";
	}
	
	public String getLoadData() {
		return "<html><body><center></br>.</center></body></html>";
	}

	/**
	 * The RICHTEXT test comes first, so markup ending in '.pdf' is still rendered. Other values
	 * ending in '.pdf' or '.PDF' show a placeholder page, and an empty value shows a near-blank
	 * page. A null value for a non-rich field throws inside the try and is only logged.
	 */
	public void setText(String text) {
		try {
			Text = text;
			web.stopLoading();
			web.clearView();
			if (Info.ContentType == RICHTEXT)
				loadUrl(this.Text);
			else if (text.endsWith(".pdf") || text.endsWith(".PDF"))
				web.loadData(getPDFData(), "text/html", null); 
			else if (Text.length() == 0)
				web.loadData(getLoadData(), "text/html", null);
			else
				loadUrl(this.Text);
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<FWV.ST>" + e.toString());
			}

	}


	public void setCordinates(int w, int h) {
		layout(0, 0, w, h);
		setLayoutParams(new LinearLayout.LayoutParams(w, h));
	}

	public void enableView() {
		super.setEnabled(true);
	}

	/**
	 * Skips the superclass, so the view's real enabled state stays as enableView set it; the flag
	 * only shapes the dialog and the double-tap mode.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		isEnable = (enabled);
	}

	@Override
	public boolean isEnabled() {
		return isEnable;
	}

	/**
	 * Each call builds a new field and new buttons around the current Text. Nothing changes until
	 * Ok, which sends the edited text through setText, while Cancel discards it.
	 */
	public void ShowDialog() {
		try {
			LinearLayout mainL = new LinearLayout(this.ctx);
			mainL.setOrientation(LinearLayout.VERTICAL);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mainL.setLayoutParams(lp);
			mainL.setPadding(10, 0, 10, 0);

			ed = new AutoCompleteTextView(this.ctx);
			ed.setText(Text);
			ed.setSingleLine();

			// When disabled, TYPE_NULL keeps the keyboard from editing the field.
			if (isEnabled() == false)
				ed.setInputType(InputType.TYPE_NULL);

			mainL.addView(ed);

			// Uses contains, unlike setText's endsWith, so 'doc.pdf?v=1' gets the PDF buttons here
			// while setText would load it as an address.
			if (ed.getText().toString().contains(".pdf")
					|| ed.getText().toString().contains(".PDF")) {
				Button btn = new Button(this.ctx);
				btn.setText("Open as Google Docs");

				mainL.addView(btn);

				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The prefixed address is URL-encoded as a query parameter for an external
						// document viewer; the second button passes it unencoded.
						Uri uri = Uri.parse("http://docs.google.com/viewer?url=" + URLEncoder.encode(getPrefix(ed.getText().toString())));
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
						ctx.startActivity(viewIntent);

					}
				});
				
				Button btnDownload = new Button(this.ctx);
				btnDownload.setText("Open as Default PDF");				
				mainL.addView(btnDownload);
				
				btnDownload.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = ed.getText().toString();
						Uri uri = Uri.parse(getPrefix(url));
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
						ctx.startActivity(viewIntent);
					}
				});
				
			} else {
				Button btn = new Button(this.ctx);
				btn.setText("Preview");

				mainL.addView(btn);

				final WebView previewWeb = new WebView(this.ctx);

				previewWeb.getSettings().setJavaScriptEnabled(true);
				previewWeb.getSettings().setAllowFileAccess(true);
				previewWeb.getSettings().setSupportZoom(true);
				previewWeb.getSettings().setBuiltInZoomControls(true);
				previewWeb.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}

				});
				
				// The preview loads the current address as soon as the dialog is built; the
				// Preview button reloads it from the edited text.
				String url = ed.getText().toString();
				previewWeb.loadUrl(getPrefix(url));

				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = ed.getText().toString();
						previewWeb.loadUrl(getPrefix(url));

					}
				});

				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = ed.getText().toString();
						previewWeb.loadUrl(getPrefix(url));

					}
				});

				mainL.addView(previewWeb);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

			builder.setTitle("Example Viewer");

			builder.setIcon(R.drawable.wdbvpo);

			builder.setView(mainL);

			builder.setCancelable(true);

			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					setText(ed.getText().toString());
				}
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog msgDialog = builder.create();
			msgDialog.show();
		} catch (Exception e1) {

			logHandler.getInstance().appendLogEntry("<FWV.SOTL>" + e1.toString());
		}
	}

	class ScrollViewGesture extends GestureDetector.SimpleOnGestureListener {

		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			
			// Rich text goes to globeActions, which must be set through setGlobalActionListener
			// first, with an empty field name and '2' when enabled or '1' when not; other types
			// open the edit dialog.
			if (Info.ContentType == RICHTEXT)
				globeActions.ExecuteGlobalAction(FormWebView.this, GlobalActionListener.SHOWRICHTEXT, "", (isEnabled() ? "2" : "1"));
			else
				ShowDialog();
			
					
			return true;
		}

	}
	

}
