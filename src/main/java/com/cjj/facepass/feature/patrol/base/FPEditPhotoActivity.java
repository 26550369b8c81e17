/*
 * Lets the user mark up a photo loaded from imagePath with freehand strokes, hollow circles and
 * text, then writes the edited image back over the same file as a JPEG. initDoodle decodes the
 * file and builds the drawing view, its controller and the touch detector. The tool methods, the
 * size seek bar and the color list all act on that one shared doodle object, so they return early
 * when it is null. The save callback lowers JPEG quality until the output fits maxSizeKb,
 * overwrites the file, sets RESULT_OK and finishes. The subclass assigns imagePath and the view
 * fields before it calls initViews.
 */
package com.cjj.facepass.feature.patrol.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.hzw.doodle.h;
import cn.hzw.doodle.k;
import cn.hzw.doodle.l;
import cn.hzw.doodle.m;
import cn.hzw.doodle.n;
import cn.hzw.doodle.o;

import com.cjj.facepass.R;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.DividerItemDecoration;
import com.dalbeto.control.ToastUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FPEditPhotoActivity extends FPBaseActivity
{
    FrameLayout container;
    TextView title;
    SeekBar sizeSeekBar;
    ImageView handWriteView;
    ImageView circleView;
    ImageView panTextView;
    RecyclerView colorList;
    String imagePath;

    /**
     * doodle and doodleView are assigned the same object together in initDoodle. They stay null
     * when imagePath is empty or the file cannot be decoded, which is why undo, redo, the tool
     * methods, the seek bar and the color clicks check doodle first.
     */
    private cn.hzw.doodle.a.a_2 doodle;
    private n doodleView;
    private cn.hzw.doodle.e doodleController;
    /**
     * The size limit is compared against the integer quotient of the byte count by 1024. Any
     * output under 1,049,600 bytes (1025 * 1024) passes; for example, 1,049,599 / 1024 is 1024,
     * which is not greater than the limit.
     */
    private int maxSizeKb = 1024;

    /**
     * Only the view at index is marked selected, in the fixed order hand-write 0, circle 1, text
     * 2, matching selectBrush, selectCircle and selectText. Any other index clears all three.
     */
    private void selectTool(int index){
        ImageView[] views = {handWriteView, circleView, panTextView};
        for (int i = 0; i < views.length; ++i){
            if (index == i){
                views[i].setSelected(true);
            }else{
                views[i].setSelected(false);
            }
        }
    }

    private void showTextInput(final l textItem, final float x,
                                              final float y) {
        // The dialog is skipped once the activity is finishing, so nothing is shown on a closing
        // window.
        if (isFinishing()) {
            return;
        }
        cn.hzw.doodle.b.c_2.a(this,
                textItem == null ? null : textItem.o(),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The text arrives as the clicked view's tag. String concatenation turns a
                        // null tag into the word null instead of throwing, so only an empty or
                        // all-whitespace tag is rejected below.
                        String text = ("" + v.getTag()).trim();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // In the shown callers textItem is always null, so a new text item is
                        // built at the tap point with the current size and color. Passing an item
                        // instead would replace that item's text.
                        if (textItem == null) {
                            l itemText = new l(doodle,
                                    text, doodle.getSize(),
                                    doodle.getColor().d(), x, y);
                            doodle.c(itemText);
                            doodleController.a(itemText);
                        } else {
                            textItem.a(text);
                        }
                        doodle.c();
                    }
                }, null);
    }

    void close(){
        finish();
    }

    void undo(){
        if (doodle == null) return;
        doodle.a();
    }

    void redo(){
        if (doodle == null) return;
        doodle.d();
    }

    void selectBrush(){
        if (doodle == null) return;
        // Brush and circle share the same setup and differ only in tool index and shape. Both call
        // setSize(6) and then setProgress(6); the seek bar listener then sees (int) getSize() == 6
        // and returns early.
        doodleController.a((cn.hzw.doodle.a.e) null);
        selectTool(0);
        doodle.setPen(h.BRUSH);
        doodle.setSize(6);
        sizeSeekBar.setProgress(6);
        doodle.setShape(k.HAND_WRITE);
    }

    void selectCircle(){
        if (doodle == null) return;
        doodleController.a((cn.hzw.doodle.a.e) null);
        selectTool(1);
        doodle.setPen(h.BRUSH);
        doodle.setSize(6);
        sizeSeekBar.setProgress(6);
        doodle.setShape(k.HOLLOW_CIRCLE);
    }

    /**
     * Unlike the shape tools, the text tool keeps the current shape and uses size 60. Once the pen
     * is TEXT, taps on the canvas open the text dialog through the controller callback set up in
     * initDoodle.
     */
    void selectText(){
        if (doodle == null) return;
        selectTool(2);
        doodle.setPen(h.TEXT);
        doodle.setSize(60);
        sizeSeekBar.setProgress(60);
    }

    void initViews(){
        initDoodle();
        initColorList();

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is pushed back to 1. That call re-enters this listener with 1, so the
                // brush size never drops below 1.
                if (progress <= 0){
                    sizeSeekBar.setProgress(1);
                    return;
                }

                if (doodle == null){
                    return;
                }
                // Values already applied are skipped, such as the setProgress calls that follow
                // setSize in the tool methods.
                if ((int)doodle.getSize() == progress){
                    return;
                }

                doodle.setSize(progress);
                if (doodleController.a() != null)
                    doodleController.a().a((float) progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    void initColorList(){
        // The swatches form one horizontal row, in the order they are added to the list below.
        colorList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        colorList.addItemDecoration(new DividerItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.divider_height)));
        ColorAdapter adapter = new ColorAdapter();
        adapter.a(false);
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Color.WHITE);
        list.add(Color.RED);
        list.add(Color.YELLOW);
        list.add(Color.GREEN);
        list.add(Color.BLUE);
        list.add(Color.rgb(158, 16, 255));
        adapter.a(list);
        colorList.setAdapter(adapter);
        colorList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
    }

    void initDoodle(){
        // With an empty path or an undecodable file, no drawing view is created. doodle,
        // doodleView and doodleController stay null and the container stays empty.
        if (TextUtils.isEmpty(imagePath)){
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null){
            return;
        }

        doodle = doodleView = new n(this, bmp, new o() {
            public void a(int code, String msg) {
                // This error callback shows the message as a long toast. The save path below
                // reuses it with code -2.
                ToastUtils2.showToast(msg, Toast.LENGTH_LONG);
            }

            @Override
            public void a(cn.hzw.doodle.a.a_2 view) {
                // This sets the slider range to 100 and the starting tool to a hand-written brush
                // of size 6, the same settings as selectBrush but without highlighting its icon.
                sizeSeekBar.setMax(Math.min(100, 100));
                doodle.setSize(6);
                sizeSeekBar.setProgress(6);
                doodle.setPen(h.BRUSH);
                doodle.setShape(k.HAND_WRITE);
            }

            @Override
            public void a(cn.hzw.doodle.a.a_2 view, Bitmap bitmap, Runnable r) {
                // The source file at imagePath is overwritten in place.
                File out = new File(imagePath);
                FileOutputStream fileOutputStream = null;
                //输出图片
                {

                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        int quality = 100;

                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                        // Lower the JPEG quality until the image fits into maxSizeKb
                        while (outputStream.toByteArray().length / 1024 > maxSizeKb && quality>=10){
                            // Each pass lowers quality by 10 from 100. After 10 it reaches 0,
                            // which is raised to 1, and the loop then stops because 1 is below 10.
                            // That makes at most ten recompressions (90 down to 10, then 1), and
                            // the result can still be above the limit.
                            outputStream.reset();
                            quality -= 10;
                            if (quality == 0){
                                quality = 1;
                            }

                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        }

                        // The file is opened only after compression has finished. A failure before
                        // this point leaves the original image untouched. Any exception reports
                        // code -2 through the toast callback and keeps the activity open.
                        fileOutputStream = new FileOutputStream(out);
                        fileOutputStream.write(outputStream.toByteArray());

                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        a(-2, "保存图片失败");
                    } finally {
                        // The finally block runs on both success and failure. fileOutputStream is
                        // still null if the error happened before the file was opened.
                        cn.forward.androids.b.e.a(fileOutputStream);
                    }
                }
            }
        }, null);
        doodleController = new cn.hzw.doodle.e(doodleView, new cn.hzw.doodle.e.a_2() {
            @Override
            public void a(cn.hzw.doodle.a.a_2 view, float euclidean, float fx) {
                // The two float arguments are used as the x and y position of a new text item, and
                // only while the text pen is active.
                if (doodle.getPen() == h.TEXT) {
                    showTextInput(null, euclidean, fx);
                }
            }

            @Override
            public void a(cn.hzw.doodle.a.a_2 view, cn.hzw.doodle.a.e item, boolean isDizzlyPlay) {
                // The current color and size, and the seek bar, are copied from the reported item
                // so that new drawing matches it.
                doodle.setColor(item.i());
                doodle.setSize(item.h());
                sizeSeekBar.setProgress((int)item.h());
            }
        });
        m touchDetector = new m(getApplicationContext(), doodleController);
        // Touches reach the controller through this detector. Drawing outside the image is
        // allowed, and zoom is limited to between 0.25x and 4x.
        doodleView.setDefaultTouchDetector(touchDetector);
        doodle.setIsDrawableOutside(true);
        container.addView(doodleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        doodle.setDoodleMinScale(0.25f);
        doodle.setDoodleMaxScale(4f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before any content view is set. The subclass calls
        // setContentView only after this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Each row shows one color as its background. The row whose color equals selectedColor also
     * gets the selection frame drawable.
     */
    class ColorAdapter extends com.a.a.a.a.b_2<Integer, com.a.a.a.a.c_2>{

        int selectedColor = Color.RED;
        public ColorAdapter() {
            super(R.layout.facepass_edit_photo_color_holder, null);
        }

        @Override
        protected void a(com.a.a.a.a.c_2 helper, final Integer color) {
            ImageView view = (ImageView) helper.c(R.id.ivImage);
            view.setBackgroundColor(color);
            // selectedColor is an int and color is an Integer, so Java unboxes color and compares
            // the values.
            view.setImageDrawable(selectedColor == color ? getResources().getDrawable(R.drawable.edit_photo_color_shaper):null);
            helper.c(R.id.ivImage).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (doodle == null){
                        return;
                    }
                    // The clicked color is stored so the next bind draws the frame around it, and
                    // it is applied to the doodle for new strokes.
                    selectedColor = color;
                    doodle.setColor(new cn.hzw.doodle.c_2(color.intValue()));
                    if (doodleController.a() != null){
                        cn.hzw.doodle.a.b_2 brush = doodleController.a().i();
                        if (brush instanceof cn.hzw.doodle.c_2){
                            ((cn.hzw.doodle.c_2)brush).a(color.intValue());
                        }
                    }
                    ColorAdapter.this.c();
                }
            });
        }
    }
}
