/*
 * Decodes the photo at the item's path, makes a new bitmap turned 90 degrees on each rotate tap,
 * and on any other click writes the current bitmap as a JPEG and returns the updated item. The
 * file at the original path is never written; each save makes a new file named by the current
 * time.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片编辑: turns the photo of the "item" extra a quarter at a time. Done saves it as a new file
 * under "genPath" and returns the item, with that path, and the "pos" it came with.
 */
public class EditActivity extends Activity implements View.OnClickListener {
    private ImageItem item;
    private Bitmap photo;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        item = getIntent().getParcelableExtra("item");
        // decodeFile gives null for a file it cannot read, which is handled the same way as a
        // missing item.
        photo = item == null ? null : BitmapFactory.decodeFile(item.path);
        if (photo == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            // Returning stops onCreate before any view or listener is set up.
            return;
        }
        photoView = (ImageView) findViewById(R.id.iv_edit_photo);
        photoView.setImageBitmap(photo);
        findViewById(R.id.btn_edit_rotate).setOnClickListener(this);
        findViewById(R.id.btn_edit_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than rotate saves; only the rotate and done buttons have this listener.
        if (v.getId() == R.id.btn_edit_rotate) {
            Matrix matrix = new Matrix();
            // Each tap turns the photo a quarter clockwise and swaps its sides, so an 800x600
            // photo becomes 600x800, and four taps bring back the starting orientation.
            matrix.postRotate(90);
            // The true flag filters the pixels while the bitmap is transformed.
            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            photoView.setImageBitmap(photo);
        } else {
            save();
        }
    }

    private void save() {
        File file = new File(getIntent().getStringExtra("genPath"), System.currentTimeMillis() + ".jpg");
        // Creates the genPath folder if it does not exist yet.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 of 100; compress reports failure through its result, which is turned into
            // an IOException so both kinds of failure take the same path.
            boolean ok = photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            if (!ok) {
                throw new IOException("JPEG encoding failed");
            }
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            // On failure the screen stays open and the item's path is unchanged.
            return;
        }
        // The path is changed only after the file has been written.
        item.path = file.getPath();
        Intent data = new Intent();
        // The position is passed back as given, or -1 when the intent had none.
        data.putExtra("pos", getIntent().getIntExtra("pos", -1));
        data.putExtra("item", item);
        setResult(RESULT_OK, data);
        finish();
    }
}
