/*
 * Lists every image in external media storage, newest modified first, in a grid where taps toggle
 * selection up to a limit; the OK button returns the selection together with the original-size
 * checkbox state. The images list is filled once in onCreate, and the selected list is shared by
 * the tap handler, the adapter's checkboxes and the button label.
 */
package cn.brivara.global.umap39.imgselect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.umap39.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册多选：extra selnum为最多可选张数；返回extras op（是否原图）、imgnum（张数）、imgselect（ImageModel列表）
 */
public class ImgSelectActivity extends Activity {
    private final ArrayList<ImageModel> images = new ArrayList<ImageModel>();
    /**
     * contains and remove match by identity, which works because every model here comes from
     * images and is the same object on each tap.
     */
    private final ArrayList<ImageModel> selected = new ArrayList<ImageModel>();
    private int selnum;
    private TextView btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_select);
        // Defaults to a single image when the extra is absent.
        selnum = getIntent().getIntExtra("selnum", 1);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The DATA column holds the image's file path, later loaded as a File.
                images.add(new ImageModel(cursor.getString(0)));
            }
            cursor.close();
        }
        final CheckBox cbOriginal = (CheckBox) findViewById(R.id.cb_original);
        btnOk = (TextView) findViewById(R.id.tv_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("op", cbOriginal.isChecked());
                data.putExtra("imgnum", selected.size());
                // An ArrayList of Serializable models travels as one Serializable extra.
                data.putExtra("imgselect", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.gv_images);
        final ImageAdapter adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageModel image = images.get(position);
                // Tapping a selected image always deselects it, even at the limit; a new pick is
                // refused only once the count equals selnum, for example with selnum 3 and 3
                // chosen a fourth tap shows the toast.
                if (selected.contains(image)) {
                    selected.remove(image);
                } else if (selected.size() < selnum) {
                    selected.add(image);
                } else {
                    Toast.makeText(ImgSelectActivity.this, "最多选择" + selnum + "张", Toast.LENGTH_SHORT).show();
                }
                btnOk.setText("完成(" + selected.size() + "/" + selnum + ")");
                // Redraws the grid so each cell's checkbox follows the new selection.
                adapter.notifyDataSetChanged();
            }
        });
        // Label before any tap, for example with selnum 3 it reads 0/3.
        btnOk.setText("完成(0/" + selnum + ")");
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so only a cell's first use inflates the layout.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_img_select, parent, false);
            }
            ImageModel image = images.get(position);
            Glide.with(ImgSelectActivity.this).load(new File(image.getPath()))
                    .into((ImageView) convertView.findViewById(R.id.iv_image));
            ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(selected.contains(image));
            return convertView;
        }
    }
}
