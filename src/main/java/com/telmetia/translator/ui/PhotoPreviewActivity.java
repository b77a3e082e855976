/*
 * Builds a list of image files, either one file or every entry of a folder, and pages through them
 * in a ViewPager of zoomable views. onCreate checks the path, fills photos, sets the title and
 * adapter, and then posts PageIndicatorUpdater to move to the start position. PageCounterListener
 * keeps the index label in step after that. ImagePagerAdapter makes a ZoomImageView for each page
 * when the pager asks and removes it when the page is destroyed, with photos as the shared data
 * for both.
 */
package com.telmetia.translator.ui;

import app.support.ImageLoaderRegistrar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aresmob.scantranslator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.BackClickListener;
import app.listeners.PageIndicatorUpdater;
import app.listeners.PageCounterListener;
import photoview.ZoomImageView;

/**
 * Pages through the files of the folder given by "resourcePath", starting at "position". The title
 * is the file name from "zip_file". A single picture comes as "imageUrl".
 */
public class PhotoPreviewActivity extends AppCompatActivity {
    /**
     * Raw list of File objects; instantiateItem casts each entry back to File.
     */
    public ArrayList photos = new ArrayList<>();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        // Starting page index; it defaults to the first page.
        int position = getIntent().getIntExtra("position", 0);
        // A single-photo record passes its file as "imageUrl": that file is the only page and its title.
        String imageUrl = getIntent().getStringExtra("imageUrl");
        String stringExtra = imageUrl != null ? imageUrl : getIntent().getStringExtra("resourcePath");
        String zipFilePath = imageUrl != null ? imageUrl : getIntent().getStringExtra("zip_file");
        // An empty or missing path closes the screen and returns before any view setup.
        if (TextUtils.isEmpty(stringExtra) || !new File(stringExtra).exists()) {
            onBackPressed();
            return;
        }
        File file = new File(stringExtra);
        // File.listFiles makes no promise about order, so the page order follows whatever the file
        // system returns.
        this.photos.addAll(imageUrl != null ? Arrays.asList(file) : Arrays.asList(file.listFiles()));
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        // Only the last path component is shown, e.g. "/a/b/book.zip" gives "book.zip".
        mTitle.setText(new File(zipFilePath).getName());
        TextView textIndex = (TextView) findViewById(R.id.toolbar_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Queued on the UI thread so it runs after onCreate returns and the adapter is attached.
        viewPager.post(new PageIndicatorUpdater(this, viewPager, position, textIndex));
        viewPager.addOnPageChangeListener(new PageCounterListener(this, textIndex));
    }

    public final class ImagePagerAdapter extends PagerAdapter {
        /**
         * @inheritDoc
         */
        @Override
        public final int getCount() {
            return photos.size();
        }

        /**
         * @inheritDoc
         */
        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // A new view is made for every page the pager asks for; destroyItem removes it again,
            // and no views are reused.
            ZoomImageView imageView = new ZoomImageView(PhotoPreviewActivity.this);
            imageView.zoomEnabled = true;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            File file = (File) photos.get(position);
            // A file deleted after listing still gets a page, which stays blank.
            if (file.exists()) {
                ImageLoaderRegistrar.loadImageInto(PhotoPreviewActivity.this, imageView, file.getAbsolutePath());
            }
            viewGroup.addView(imageView);
            return imageView;
        }

        /**
         * @inheritDoc
         */
        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object paramObject) {
            viewGroup.removeView((View) paramObject);
        }

        /**
         * @inheritDoc
         */
        @Override
        public final boolean isViewFromObject(View view, Object paramObject) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == paramObject;
        }
    }
}
