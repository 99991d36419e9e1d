/*
 * Shows a swipeable pager of images from a list of URLs, with a current/total label and a button
 * that saves the image on screen. The adapter creates one ImageView per page and lets ImageLoader
 * fill it, and the page listener keeps the label in step with swipes. Saving loads the image's
 * bitmap again through ImageLoader and writes it as a JPEG into the app's picture directory.
 */
package cn.brivara.global.umap39;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 大图浏览：extra url为图片地址列表，extra index为当前位置；保存当前图片到图片目录
 */
public class SaveimagesActivity extends Activity {
    /**
     * Read once from the "url" extra and shared by the adapter, the label and the save button.
     */
    private ArrayList<String> urls;
    private ViewPager pager;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saveimages);
        urls = getIntent().getStringArrayListExtra("url");
        pager = findViewById(R.id.vp_images);
        indexText = findViewById(R.id.tv_image_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(SaveimagesActivity.this);
                // ImageLoader fills the view asynchronously, so the view is added before its image
                // arrives.
                ImageLoader.getInstance().displayImage(urls.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Defaults to the first image.
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index);
        // Called directly because onPageSelected does not fire for the starting item, for example
        // index 0.
        showIndex(index);
        findViewById(R.id.btn_save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager's current item rather than a stored index, so the saved image is
                // the one shown.
                saveImage(urls.get(pager.getCurrentItem()));
            }
        });
    }

    private void showIndex(int position) {
        // Positions are shown from 1, for example position 2 of 5 reads "3/5".
        indexText.setText((position + 1) + "/" + urls.size());
    }

    private void saveImage(String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                File dir = new File(UMAPApp.FILE_DIR_PICTURE);
                dir.mkdirs();
                // Timestamped names keep earlier saves, unless two saves fall in the same
                // millisecond.
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // 100 is the highest JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    Toast.makeText(SaveimagesActivity.this, "图片已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(SaveimagesActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
