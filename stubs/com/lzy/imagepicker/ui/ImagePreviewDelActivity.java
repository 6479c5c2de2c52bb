// Stand-in for the lzy ImagePicker library: shows the images under "extra_image_items" from "selected_image_position" on (a tap shows the next), deletes the shown one, and on back returns what is left with result code 1005.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Unlike the library's swipeable pager, this stub shows one image at a time. A tap moves to the
 * next image and wraps to the first after the last. Delete removes the shown image at once, and
 * back returns what is left.
 */
public class ImagePreviewDelActivity extends Activity {

    private static final int RESULT_CODE_BACK = 1005;

    private ArrayList<ImageItem> items;
    private int position;
    private ImageView imageView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        if (items == null) {
            items = new ArrayList<>();
        }
        position = getIntent().getIntExtra("selected_image_position", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(v -> {
            if (!items.isEmpty()) {
                items.remove(position);
                showImage();
            }
        });
        imageView = new ImageView(this);
        imageView.setOnClickListener(v -> {
            position++;
            showImage();
        });
        root.addView(delete);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showImage();
    }

    private void showImage() {
        if (items.isEmpty()) {
            imageView.setImageDrawable(null);
            return;
        }
        if (position < 0 || position >= items.size()) {
            position = 0;
        }
        imageView.setImageURI(Uri.fromFile(new File(items.get(position).path)));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_BACK, new Intent().putExtra("extra_image_items", items));
        finish();
    }
}
