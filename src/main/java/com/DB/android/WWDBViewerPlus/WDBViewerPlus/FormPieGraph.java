/*
 * Draws a pie chart of up to ten slices from a profile's database rows. Each slice is labelled
 * with its percentage, and a centre disc shows either the grand total or a tapped slice's name and
 * value. refreshData shows a progress dialog and starts ThreadForData, which posts a "Refresh"
 * message and then a "finish" message to StartupHandler. The handler loads the rows through
 * initialize and setRecordData, renders the chart once live, caches that image in bitmap via
 * viewToBitmap, then dismisses the dialog. Later draws blit the cached bitmap while isFirst is
 * false. Taps sample the cached bitmap's pixel and map its blue channel back to a slice index
 * through checkColor, so the palette and that mapping must stay in step.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.GraphInfo;

import java.text.DecimalFormat;

class FormPieGraph extends View {

    public Context context;
    private String profileName, strColName, yColumn;
    /**
     * index is the selected slice that draw shows in the centre disc, or -1 for none; b keeps the
     * blue value of the last sampled pixel.
     */
    private int radius, b = 0, index = -1;
    /**
     * shortRadius is the distance from the centre at which percentage labels are drawn.
     */
    private float shortRadius, centerX, centerY;
    public int tabId;
    private int[] color;
    /**
     * Cached image from viewToBitmap, used both for redraws and for tap hit-testing; null until
     * the first refresh has run.
     */
    private Bitmap bitmap;
    private double totalTableRow;
    /**
     * Ten slots: up to nine rows plus an "Other" slice.
     */
    private double[] value = new double[10];
    private String[] label = new String[10], percent = new String[10];
    /**
     * When true, the next draw renders the chart live and clears the flag; when false, draw blits
     * the cached bitmap.
     */
    private boolean isFirst = true;
    /**
     * nRecords is the number of slices in use, from 0 to 10.
     */
    private int nRecords ,dest;
    private float width;
    private float height;
    /**
     * top, left, right and bottom bound the square the pie is drawn in.
     */
    private float top;
    private float left;
    private float right;
    private float bottom;
    private GestureDetector gestureScanner ;
    private ProgressDialog progressBar;
    private ThreadForData thForData;
    private Paint mBgPaints ,mLinePaints ,smallCirclePaint;
    private String logStr;

    public FormPieGraph(Context context, String profileName,GraphInfo gInfo, float width, float height , int TabID) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.profileName = profileName;
        this.strColName = gInfo.xColumn;
        this.yColumn = gInfo.yColumn;
        this.tabId = TabID;
        this.dest = DBProfileHandler.getProfileDest(profileName);

        // Fits a square, inset 3px, to the shorter side and centres it on the longer one; for
        // example, 400×300 gives left 53, top 3, right 347, bottom 297, a 294px square.
        float tempHeight = height / 2;
        float tempWidth = width / 2;
        if (height < width) {
            top = 3;
            left = tempWidth - tempHeight + 3;
            right = tempWidth + tempHeight - 3;
            bottom = height - 3;
        } else {
            top = tempHeight - tempWidth + 3;
            left = 3;
            right = width - 3;
            bottom = tempHeight + tempWidth - 3;
        }
        try {
            mBgPaints = new Paint();
            mBgPaints.setAntiAlias(true);
            mBgPaints.setStyle(Paint.Style.FILL);
            mBgPaints.setTextSize(20);
            mBgPaints.setFilterBitmap(true);

            mLinePaints = new Paint();
            mLinePaints.setAntiAlias(true);
            mLinePaints.setStyle(Paint.Style.STROKE);
            mLinePaints.setTextAlign(Paint.Align.CENTER);
            mLinePaints.setTextSize(12);

            smallCirclePaint = new Paint();
            smallCirclePaint.setAntiAlias(true);
            smallCirclePaint.setColor(Color.argb(210, 255, 255, 255));
            smallCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);

            setColor();
            // Only the view on tab 0 loads its data at construction; other views wait for
            // refreshData.
            if (tabId == 0)
                refreshData();

        } catch (Exception e){
            logHandler.getInstance().appendLogEntry("<FPG>" + e.toString());
        }

        gestureScanner  = new GestureDetector( new PieGraphGestureDetector());
        // The listener consumes every event and hands it to the gesture detector, which drives
        // taps, double taps and long presses.
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                gestureScanner.onTouchEvent(event);
                return true;
            }
        });

    }

    class PieGraphGestureDetector extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent me) {
            // Picks the slice under the finger from the cached bitmap, then forces a live redraw
            // so the centre disc shows that slice.
            getPixelColor((int) me.getX(), (int) me.getY());
            isFirst = true;
            invalidate();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Opens PieGraphActivity, passing the profile and both column names as extras.
            final Intent intent = new Intent(context, PieGraphActivity.class);
            final Bundle b = new Bundle();
            b.putString("profile", profileName);
            b.putString("strColumnName", strColName);
            b.putString("numColumnName", yColumn);
            intent.putExtras(b);
            context.startActivity(intent);
            return true;
        }

        public void onLongPress(MotionEvent e) {
            try {
                // A one-item menu whose only entry reruns refreshData.
                final CharSequence[] items = { "Refresh Data"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Cellica Database");
                builder.setIcon(R.drawable.wdbvpo);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch(item){
                            case 0 : refreshData();
                                break;
                        }
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception an) {
                logHandler.getInstance().appendLogEntry("<PGFD.OLP>" + an.toString());
            }

        }

    }

    public void viewToBitmap(){
        try{
            // Renders the view through draw into an offscreen bitmap of the constructor's size;
            // with isFirst true this draws the chart live and leaves isFirst false.
            bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
            Canvas c= new Canvas(bitmap);
            this.draw(c);
            BitmapDrawable TileMe = new BitmapDrawable(bitmap);
            TileMe.setTileModeX(Shader.TileMode.CLAMP);
            TileMe.setTileModeY(Shader.TileMode.CLAMP);
        } catch (Exception e){
            logHandler.getInstance().appendLogEntry("<FPG.VTB>" + e.toString());
        }
    }

    public void refreshData(){
        // The dialog can't be cancelled by the user; it is dismissed when StartupHandler receives
        // the "finish" message, which the worker posts after "Refresh".
        progressBar = new ProgressDialog(this.context);
        progressBar.setCancelable(false);
        progressBar.setMessage("Loading ..");
        progressBar.show();
        thForData= new ThreadForData();
        thForData.start();
    }

    //if the device detect touch presses in its screen
    public boolean onTouchEvent(MotionEvent me) {

        // On finger release, does the same hit-test and redraw as onSingleTapUp.
        int action = me.getAction();
        //if user release
        if(action==MotionEvent.ACTION_UP){
            getPixelColor((int) me.getX(), (int) me.getY());
            isFirst = true;
            invalidate();
        }
        return true;
    }

    private void initialize()
    {

        try {
            logStr = "a";
            centerX = (left + right) / 2;
            centerY = (bottom + top) / 2;
            setRecordData();
            // radius is 35% of the square's side, and labels sit 10% beyond it: a 294px square
            // gives radius 102 and shortRadius 112.2. That is still inside the arcs, which fill
            // the whole square (half-side 147).
            float mRadius = Math.min(Math.abs(right - left), Math.abs(bottom- top));
            radius = (int) (mRadius * 0.35);
            shortRadius = radius * 1.1F;
            logStr = "c";
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<FPG.init>" + logStr + ": " + e.toString());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("ParserError")
    public void draw(Canvas canvas) {
        super.draw(canvas);
        try {

            if(isFirst == true) {
                isFirst =  false;
                centerX = (left + right) / 2;
                centerY = (bottom + top) / 2;
                Paint rectPaint = new Paint();
                rectPaint.setAntiAlias(true);
                rectPaint.setStyle(Paint.Style.STROKE);
                rectPaint.setColor(Color.rgb(100, 100, 100));
                rectPaint.setStrokeWidth(3.0f);
                rectPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

                canvas.drawCircle(centerX, centerY, right - centerX, rectPaint);
                mBgPaints.setColor(Color.WHITE);
                canvas.drawCircle(centerX, centerY, (right - centerX) - 1, mBgPaints);
                float angle, currentAngle = 0;
                RectF outerRect = new RectF(left, top, right, bottom);
                mLinePaints.setColor(Color.WHITE);
                double rAngle, sinValue, cosValue;
                float x1, y1;
                for (int i = 0; i < nRecords; i++) {
                    // Each slice's sweep is its share of 360 degrees, and its label goes at the
                    // slice's mid-angle. Because sin(90°−θ) = cos θ, x and y work out to the
                    // centre plus shortRadius times (cos, sin) of the mid-angle, which matches
                    // drawArc's clockwise-from-3-o'clock angles. For example, a first slice of 25%
                    // spans 0–90° and its label lands at 45°, lower right.
                    angle = (float) ((value[i] / totalTableRow) * 360);
                    rAngle = Math.toRadians(90 - ((angle / 2) + currentAngle));
                    sinValue = Math.sin(rAngle);
                    cosValue = Math.cos(rAngle);
                    x1 = Math.round(centerX + (float) (shortRadius * sinValue));
                    y1 = Math.round(centerY + (float) (shortRadius * cosValue));
                    mBgPaints.setColor(color[i]);
                    int c[] = new int[]{Color.WHITE, color[i]};
                    // The gradient runs from white at the centre to the slice colour at 65px and
                    // clamps beyond that, so pixels further out hold the exact palette colour that
                    // checkColor recognises.
                    mBgPaints.setShader(new RadialGradient(centerX, centerY, 65, c, null, Shader.TileMode.CLAMP));
                    // Sweeping 0.1 degree short leaves a thin gap between neighbouring slices.
                    canvas.drawArc(outerRect, currentAngle, (float) (angle - 0.1), true, mBgPaints);
                    // Slices under 11 degrees (about 3%) get no percentage label.
                    if (angle > 11)
                        canvas.drawText(percent[i], x1, y1, mLinePaints);
                    currentAngle += angle;
                }

                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                df.setMinimumFractionDigits(0);

                // A valid selection shows that slice's label and value in its own colour;
                // otherwise the disc shows the total in black, with values formatted to at most
                // two decimals.
                if (index != -1 && index <10) {
                    canvas.drawCircle(centerX, centerY, 50, smallCirclePaint);
                    mLinePaints.setColor(color[index]);
                    canvas.drawText(label[index], width / 2, centerY - 5, mLinePaints);
                    canvas.drawText(df.format(value[index]), centerX, centerY + 15, mLinePaints);
                } else {
                    canvas.drawCircle(centerX, centerY, 50, smallCirclePaint);
                    mLinePaints.setColor(Color.BLACK);
                    canvas.drawText("Total", centerX, centerY - 5, mLinePaints);
                    canvas.drawText(df.format(totalTableRow), centerX, centerY + 15, mLinePaints);
                }
            }
            else{
                // Outside a live render, the cached image is reused; if none exists yet, the
                // exception is swallowed and nothing is drawn.
                canvas.drawBitmap(bitmap,0,0,mBgPaints);
            }
        } catch (Exception e) {
        }
    }

    public void setRecordData() {
        try {
            // The total is the sum of the whole value column and is the denominator for every
            // slice, so rows beyond the first nine end up in "Other".
            totalTableRow = DBProfileHandler.getRowSumValue(yColumn, profileName, dest);
            Cursor cursor = DBProfileHandler.getRecordCursorForPieChart(strColName, yColumn,profileName, dest);
            nRecords = cursor.getCount();
            // Only the first nine rows the cursor returns become slices of their own.
            if(nRecords >9)
                nRecords = 9;
            cursor.moveToFirst();
            int i;
            for ( i = 0; i < nRecords; i++) {
                label[i] = cursor.getString(1);
                value[i] = cursor.getDouble(2);
                // Negative values are drawn as empty slices.
                if( value[i] < 0)
                    value[i] = 0;

                cursor.moveToNext();
            }
            if(cursor!=null)
                cursor.close();
            // When nine rows were taken, a tenth "Other" slice holds the rest of the total; for
            // example, 12 rows summing to 100 with the first nine at 80 give Other 20 and nRecords
            // 10.
            if (nRecords > 8) {
                double subTotal = 0;
                for ( i = 0; i < nRecords; i++) {
                    subTotal += value[i];
                }
                value[9] = totalTableRow - subTotal;
                label[9] = "Other";
                nRecords++;
            }
            for (i = 0; i < nRecords ; i++) {
                // Percentages are truncated, not rounded: a share of 0.339 shows as 33%.
                percent[i] = String.valueOf((int) ((value[i] / totalTableRow) * 100)) + "%";
            }
        }catch(Exception e){
            logHandler.getInstance().appendLogEntry("<FPG.SRD>" + e.toString());
        }

    }

    public void setColor()
    {
        int j = 0;
        // Ten slice colours, one per data slot, each with a different blue component so checkColor
        // can identify a slice from blue alone; changing a colour means changing its case there
        // too.
        color = new int[10];
        color[j++] = Color.rgb(109, 109, 109);
        color[j++] = Color.rgb(255, 157, 30);
        color[j++] = Color.rgb(255, 44, 87);
        color[j++] = Color.rgb(50, 221, 93);
        color[j++] = Color.rgb(54, 194, 221);
        color[j++] = Color.rgb(231, 225, 69);
        color[j++] = Color.rgb(164, 115, 197);
        color[j++] = Color.rgb(231, 115, 150);
        color[j++] = Color.rgb(145, 201, 76);
        color[j++] = Color.rgb(97, 113, 211);
    }

    public void getPixelColor(int x, int y) {
        try {
            if (bitmap != null) {
                // getPixel throws for coordinates outside the bitmap, which lands in the catch and
                // clears the selection.
                int color = bitmap.getPixel(x, y);
                b = Color.blue(color);
                index = checkColor(b);
            }
        } catch (Exception e) {
            index = -1;
        }
    }

    // maps the blue component of a slice colour back to its slice index
    public int checkColor(int color) {
        // Blue values outside the palette, such as the white background (255) or the grey outline
        // (100), return -1.
        switch (color) {
            case 109:
                return 0;
            case 30:
                return 1;
            case 87:
                return 2;
            case 93:
                return 3;
            case 221:
                return 4;
            case 69:
                return 5;
            case 197:
                return 6;
            case 150:
                return 7;
            case 76:
                return 8;
            case 211:
                return 9;
            default:
                return -1;
        }
    }

    public void showMessage(String msg){
        Toast toast = Toast.makeText(context,msg, Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * Built without a Looper argument, this handler runs its messages on the thread that creates
     * the view, so the database load in initialize happens there rather than on the worker.
     */
    Handler StartupHandler =new Handler() {
        public void handleMessage(Message msg) {

            String str=msg.getData().getString("msg");
            if ( str.equalsIgnoreCase("Refresh")) {
                initialize();
                isFirst = true;
                invalidate();
                // isFirst is set again so that viewToBitmap's draw renders live; that draw clears
                // the flag, so the redraw queued by invalidate then shows the cached image.
                isFirst = true;
                viewToBitmap();
            }else{
                // Any message other than "Refresh" closes the progress dialog.
                progressBar.dismiss();
            }
        }
    };

    class ThreadForData extends Thread {
        public void run() {

            try {
                // Waits 100ms before posting; the handler processes the two messages in order, so
                // the data is loaded and cached before the dialog closes.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            Bundle bd = new Bundle();
            bd.putString("msg", "Refresh"); // put data
            msg.setData(bd);
            StartupHandler.sendMessage(msg);

            msg = new Message();
            bd = new Bundle();
            bd.putString("msg", "finish"); // put data

            msg.setData(bd);
            StartupHandler.sendMessage(msg);

        }

    }

}
